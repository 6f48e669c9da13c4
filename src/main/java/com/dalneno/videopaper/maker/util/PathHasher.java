/*
 * Names a path by the MD5 of its UTF-8 bytes, written as 32 lowercase hex digits; if no digest can
 * be made, its decimal hashCode is used.
 */
package com.dalneno.videopaper.maker.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a path or name into a stable file name: the MD5 of its text, in hex.
 */
public class PathHasher {

    private PathHasher() {
    }

    public static String hash(String path) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps a byte such as -1 from sign-extending, so it prints as the two
                // digits ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return String.valueOf(path.hashCode());
        }
    }
}
