package com.mivaren.apis.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * SHA-256 helpers for hashed user ids and user signatures.
 */
public final class TLDigest {
    private static final Pattern SHA256_HEX = Pattern.compile("[0-9a-fA-F]{64}");

    private TLDigest() {
    }

    /**
     * Lower-case hex SHA-256 of the UTF-8 bytes of value.
     */
    public static String Sha256(String value) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when value is a SHA-256 in hex form: 64 hex characters.
     */
    public static boolean ValidSha256(String value) {
        return value != null && SHA256_HEX.matcher(value).matches();
    }
}
