package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.IBaseInput;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the request inputs of the user area: a relative URL and a JSON body built from key/value
 * pairs (a null value leaves its key out).
 */
public class UserInput implements IBaseInput {

    /** Rows per page of every paged list of this area. */
    public static final int PAGE_SIZE = 20;

    private final String url;
    private final JSONObject json;

    protected UserInput(String url, Object... keyValues) {
        this(url, new JSONObject(), keyValues);
    }

    /** Starts from the given body (null for none) and adds the pairs. */
    protected UserInput(String url, JSONObject body, Object... keyValues) {
        this.url = url;
        JSONObject params = new JSONObject();
        try {
            if (body != null) {
                params = new JSONObject(body.toString());
            }
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.json = params;
    }

    /** The object's fields as a JSON body, e.g. an Address or a Bank. */
    protected static JSONObject toJson(Object o) {
        try {
            return new JSONObject(new Gson().toJson(o));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public JSONObject createJsonRequestParams() {
        return json;
    }

    @Override
    public Map getRequestParams() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return url;
    }
}
