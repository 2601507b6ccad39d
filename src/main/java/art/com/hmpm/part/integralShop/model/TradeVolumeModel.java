/*
 * Parses an issuer's volume figures into data. Its Input sends only the issuerId to the hall
 * volume path.
 */
package art.com.hmpm.part.integralShop.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An issuer's total integral and today's traded quantity and turnover.
 */
public class TradeVolumeModel extends BaseModel {

    public Data data;

    public static class Data {
        /**
         * All three come back as strings and are passed on unparsed, so their format and precision
         * are whatever the server sends.
         */
        public String integral, tradeNum, tradeVolume;

        public String getIntegral() {
            return integral;
        }

        public String getTradeNum() {
            return tradeNum;
        }

        public String getTradeVolume() {
            return tradeVolume;
        }
    }

    public static class Input implements IBaseInput {

        /**
         * Filled once in the constructor and returned as the same object on every call.
         */
        private final JSONObject body = new JSONObject();

        private Input(String issuerId) {
            try {
                // A null issuerId removes the key, so the request then names no issuer.
                body.put("issuerId", issuerId);
            } catch (JSONException e) {
            }
        }

        public static Input buildInput(String issuerId) {
            return new Input(issuerId);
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
            return "api/integral/hall/volume";
        }
    }
}
