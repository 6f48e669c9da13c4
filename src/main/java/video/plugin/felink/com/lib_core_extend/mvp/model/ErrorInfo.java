/*
 * A mutable pair of error code and message. Both fields are public and can be changed after
 * construction.
 */
package video.plugin.felink.com.lib_core_extend.mvp.model;

/**
 * Why a load failed: an error code and a message.
 */
public class ErrorInfo {

    public int code;
    public String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
