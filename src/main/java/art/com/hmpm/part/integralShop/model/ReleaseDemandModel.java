/*
 * Has no fields of its own beyond BaseModel, so the server's answer is read through the inherited
 * fields. Its Input puts issuer, side, integral count and price into one JSON body, once, in the
 * constructor.
 */
package art.com.hmpm.part.integralShop.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of publishing a demand: demandType 1 transfers integral, 2 buys it.
 */
public class ReleaseDemandModel extends BaseModel {

    public static class Input implements IBaseInput {

        private final JSONObject body = new JSONObject();

        /**
         * price stays a string, so it goes out exactly as given. For example, "12.50" is sent as
         * that text rather than as a number.
         */
        private Input(String issuerId, int demandType, int integral, String price) {
            try {
                body.put("issuerId", issuerId);
                // Any int is accepted here. Only 1 and 2 have the meanings given in the class
                // note.
                body.put("demandType", demandType);
                body.put("integral", integral);
                // The names are non-null literals and none of the values is a double, so put has
                // no reason to throw here.
                body.put("price", price);
            } catch (JSONException e) {
            }
        }

        public static Input buildInput(String issuerId, int demandType, int integral, String price) {
            return new Input(issuerId, demandType, integral, price);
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
            return "api/integral/apply/release";
        }
    }
}
