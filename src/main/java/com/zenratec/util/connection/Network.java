package com.zenratec.util.connection;

/**
 * Networks a transfer may use; the names are the values of the server's settings.
 */
public enum Network {
    ALL,
    WIFI
}
