/*
 * Pairs an agreement text with its request: Input writes type and customerId into the JSON body
 * for api/common/rule, and the reply fills data.
 */
package art.com.hmpm.part.main.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An agreement text; data.content is its HTML in Base64.
 */
public class RuleModel extends BaseModel {

    public Data data;

    public static class Data {
        public String content;
    }

    public static class Input implements IBaseInput {

        private int type;
        private int customerId;

        private Input(int type, int customerId) {
            this.type = type;
            this.customerId = customerId;
        }

        /**
         * customerId names the agreement: 0 registration, 7 personal information.
         */
        public static Input buildInput(int type, int customerId) {
            return new Input(type, customerId);
        }

        @Override
        public JSONObject createJsonRequestParams() {
            // Both keys are always written, even when zero: buildInput(1, 7) sends
            // {"type":1,"customerId":7}.
            JSONObject o = new JSONObject();
            try {
                o.put("type", type);
                o.put("customerId", customerId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        public Map getRequestParams() {
            return null;
        }

        @Override
        public String getRequestUrl() {
            return "api/common/rule";
        }
    }
}
