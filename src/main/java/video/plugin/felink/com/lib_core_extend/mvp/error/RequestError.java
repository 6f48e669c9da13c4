/*
 * An exception that carries a numeric error code alongside its message.
 */
package video.plugin.felink.com.lib_core_extend.mvp.error;

/**
 * A failed request as a presenter hands it to its view: the backend's (or a local) error code
 * and message.
 */
public class RequestError extends Exception {

    /**
     * Public and final: set once in the constructor and read directly by its users.
     */
    public final int code;

    public RequestError(int code, String message) {
        super(message);
        this.code = code;
    }
}
