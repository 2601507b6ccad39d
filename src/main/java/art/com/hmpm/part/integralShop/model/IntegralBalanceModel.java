/*
 * Parses the user's balance for one issuer into data. Its Input sends the issuerId in a JSON body
 * to the balance path.
 */
package art.com.hmpm.part.integralShop.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's integral and money for one issuer.
 */
public class IntegralBalanceModel extends BaseModel {

    public IntegralBalance data;

    public static class Input implements IBaseInput {

        /**
         * Only the id is stored. The JSON body is built when the request asks for it.
         */
        private String issuerId;

        private Input(String issuerId) {
            this.issuerId = issuerId;
        }

        public static Input buildInput(String issuerId) {
            return new Input(issuerId);
        }

        @Override
        public JSONObject createJsonRequestParams() {
            // A new JSONObject is made on each call, so a caller that edits the returned body does
            // not affect later calls.
            JSONObject o = new JSONObject();
            try {
                // A null issuerId is dropped by put, so the body is sent with no keys.
                o.put("issuerId", issuerId);
            } catch (JSONException e) {
            }
            return o;
        }

        @Override
        public Map getRequestParams() {
            return null;
        }

        @Override
        public String getRequestUrl() {
            return "api/integral/balance";
        }
    }
}
