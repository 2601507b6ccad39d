package art.com.hmpm.part.integralShop.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the user's demands of an issuer. Query: id (issuer), page, and the optional filters
 * status and demandType.
 */
public class ApplyRecordModel extends BaseModel {

    public List<ApplyRecord> list;
    public int currPage, totalPage;

    public static class Input implements IBaseInput {

        private final JSONObject body;

        /**
         * The map is copied at once, so the caller may reuse it for the next request.
         */
        private Input(Map<String, Object> query) {
            body = new JSONObject(query);
            try {
                body.put("size", 30);
            } catch (JSONException e) {
            }
        }

        public static Input buildInput(Map<String, Object> query) {
            return new Input(query);
        }

        @Override
        public JSONObject createJsonRequestParams() {
            return body;
        }

        @Override
        public Map getRequestParams() {
            return null;
        }

        @Override
        public String getRequestUrl() {
            return "api/integral/apply/list";
        }
    }
}
