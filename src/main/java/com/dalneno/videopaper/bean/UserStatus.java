/*
 * Keeps the backend's status bits as an int; hasFlag is true only when every bit of the given mask
 * is set.
 */
package com.dalneno.videopaper.bean;

/**
 * A user's status flags as the backend gives them, one bit each (8: banned from posting).
 */
public class UserStatus {
    public int flags;

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }
}
