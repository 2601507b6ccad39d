package art.com.hmpm.utils.http.base;

/**
 * Base of the controllers that issue the HTTP requests of one area.
 */
public abstract class BaseController {

    protected BaseController() {
    }
}
