package com.zenratec.util.connection;

public final class R {
}
