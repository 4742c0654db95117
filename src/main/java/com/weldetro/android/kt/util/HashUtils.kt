package com.weldetro.android.kt.util

import java.security.MessageDigest

object HashUtils {

    /**
     * The SHA-1 of the UTF-8 bytes, as 40 lower-case hex digits.
     */
    fun sha1(input: String): String {
        return MessageDigest.getInstance("SHA-1")
                .digest(input.toByteArray(Charsets.UTF_8))
                .joinToString("") { String.format("%02x", it) }
    }
}
