/*
 * Hashes a string with SHA-256 and renders the digest as hex text, with no state kept between
 * calls.
 */
package com.gartavia.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JuHeSHA256 {
    /** SHA-256 of the UTF-8 bytes, as 64 lower-case hex digits. */
    public static String shaEncrypt(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Masking with 0xFF keeps negative bytes from sign-extending, and %02x pads to two
            // digits, so byte 0x0a becomes "0a" and the 32 digest bytes become 64 characters.
            for (byte b : digest) hex.append(String.format("%02x", b & 0xFF));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so the checked exception is rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
