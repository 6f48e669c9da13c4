/*
 * Plain holder of code and msg; isSuccess only tests code for 0, so a default Status counts as
 * success.
 */
package com.dalneno.corelib.net.model;

/**
 * The backend's answer status: code 0 is success, any other code a failure with its message.
 */
public class Status {
    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }
}
