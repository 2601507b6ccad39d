package art.com.hmpm.part.integralShop.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import org.json.JSONObject;

/**
 * Outcome of a hall trade. Query: integral (count), issuerId, tradeType (0 buy, 1 transfer), price
 * (the row price).
 */
public class RequestTradeModel extends BaseModel {

    public static class Input implements IBaseInput {

        private final JSONObject body;

        /**
         * The map is copied at once, so the caller may reuse it for the next request.
         */
        private Input(Map<String, Object> query) {
            body = new JSONObject(query);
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
            return "api/integral/hall/trade";
        }
    }
}
