package art.com.hmpm.utils.http.base;

/**
 * Fields every reply carries: result is 1 on success, message the server's text.
 */
public class BaseModel {

    public int result;
    public String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }
}
