package com.zenratec.adtag.adtagEnum;

/**
 * Enum to indicate the feed status
 */
public enum FEED_STATUS {
	/**
	 * Indicates that the feed is in progress
	 */
	IN_PROGRESS,

	/**
	 * Indicates that the backend send an error
	 */
	BACKEND_ERROR,

	/**
	 * Indicates that there is no network available
	 */
	NO_NETWORK_ERROR,

	/**
	 * Indicates that the backend sent well a retour
	 */
	BACKEND_SUCCESS,

	/**
	 * Indicates that there is no data
	 */
	NO_CONTENT

}
