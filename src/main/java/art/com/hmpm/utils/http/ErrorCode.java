package art.com.hmpm.utils.http;

/**
 * Why a request got no reply: an I/O error, an HTTP status other than 200, or a body that is not
 * the expected JSON.
 */
public class ErrorCode {

    public int code;
    public String message;

    public ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
