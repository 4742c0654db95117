package com.zenratec.connectplace.common.utils;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * True when both lists hold equal elements, in any order. Two null lists are equal; a null list
     * never equals a non-null one.
     */
    public static boolean isEquals(List<?> first, List<?> second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.size() == second.size() && first.containsAll(second) && second.containsAll(first);
    }
}
