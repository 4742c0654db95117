package com.zenratec.util.file;

public final class R {
}
