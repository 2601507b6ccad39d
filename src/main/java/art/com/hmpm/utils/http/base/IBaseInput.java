package art.com.hmpm.utils.http.base;

import java.util.Map;

import org.json.JSONObject;

/**
 * The body and the relative URL of one API request. The body is sent as JSON.
 */
public interface IBaseInput {

    JSONObject createJsonRequestParams();

    Map getRequestParams();

    String getRequestUrl();
}
