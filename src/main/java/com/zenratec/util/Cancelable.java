/*
 * Lets long-running work poll whether it has been cancelled.
 */
package com.zenratec.util;

public interface Cancelable {
	boolean isCancelled();
}
