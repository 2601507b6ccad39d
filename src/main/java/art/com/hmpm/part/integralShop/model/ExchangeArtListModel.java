package art.com.hmpm.part.integralShop.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the items an issuer offers for integral. Query: id (issuer), page.
 */
public class ExchangeArtListModel extends BaseModel {

    public List<IntegralCommodity> list;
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
            return "api/integral/exchange/list";
        }
    }
}
