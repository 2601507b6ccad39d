/*
 * Parses one exchange item into data. Its Input builds a JSON body that holds only the item id and
 * is sent to the exchange detail path.
 */
package art.com.hmpm.part.integralShop.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item that can be exchanged for integral.
 */
public class ExchangeArtDetailModel extends BaseModel {

    public IntegralCommodity data;

    public static class Input implements IBaseInput {

        /**
         * The body is filled once in the constructor, so createJsonRequestParams returns the same
         * object on every call.
         */
        private final JSONObject body = new JSONObject();

        private Input(Long id) {
            try {
                // JSONObject.put with a null value removes the name, so a null id leaves the body
                // empty.
                body.put("id", id);
            } catch (JSONException e) {
            }
        }

        public static Input buildInput(Long id) {
            return new Input(id);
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
            return "api/integral/exchange/detail";
        }
    }
}
