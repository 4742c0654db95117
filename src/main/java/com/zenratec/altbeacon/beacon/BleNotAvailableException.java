package com.zenratec.altbeacon.beacon;

/**
 * Thrown when Bluetooth is not available
 */
public class BleNotAvailableException extends RuntimeException {
	/**
	 * A fixed serial ID keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 2242747823097637729L;

	/**
     * Constructs a new BleNotAvailableException with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public BleNotAvailableException(String detailMessage) {
        // This exception is unchecked, so callers are not forced to catch it.
        super(detailMessage);
    }
}
