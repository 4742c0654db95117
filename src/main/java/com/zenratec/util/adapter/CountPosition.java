package com.zenratec.util.adapter;

/**
 * One section of an {@link ArrayAdapter}: the positions from start to end, the first being the
 * section's header row when hasHeader.
 */
public class CountPosition {
    public int start;
    public int end;
    public boolean hasHeader;
}
