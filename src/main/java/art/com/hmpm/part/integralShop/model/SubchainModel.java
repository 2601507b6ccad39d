/*
 * Holds one Subchain under data. Its Input asks for that subchain by id through the subchain
 * detail path.
 */
package art.com.hmpm.part.integralShop.model;

import art.com.hmpm.part.main.model.Subchain;
import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of one subchain (issuer) shown by the shop screen.
 */
public class SubchainModel extends BaseModel {

    public Subchain data;

    public static class Input implements IBaseInput {

        /**
         * Kept as text and sent as a JSON string value, exactly as the caller gave it.
         */
        private String id;

        private Input(String id) {
            this.id = id;
        }

        public static Input buildInput(String subchainId) {
            return new Input(subchainId);
        }

        @Override
        public JSONObject createJsonRequestParams() {
            // A new object is built on each call. A null id drops the key and leaves the body
            // empty.
            JSONObject o = new JSONObject();
            try {
                o.put("id", id);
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
            return "api/subchain/detail";
        }
    }
}
