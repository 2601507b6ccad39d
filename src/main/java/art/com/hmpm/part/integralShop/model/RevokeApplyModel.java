/*
 * Has no fields beyond BaseModel. Its Input names one demand by id, together with its issuer, in a
 * JSON body sent to the revoke path.
 */
package art.com.hmpm.part.integralShop.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of revoking one of the user's active demands.
 */
public class RevokeApplyModel extends BaseModel {

    public static class Input implements IBaseInput {

        private final JSONObject body = new JSONObject();

        private Input(Long applyId, String issuerId) {
            try {
                // The demand's id goes under the key "id". A null applyId removes that key,
                // because JSONObject.put drops a name mapped to null.
                body.put("id", applyId);
                body.put("issuerId", issuerId);
            } catch (JSONException e) {
            }
        }

        public static Input buildInput(Long applyId, String issuerId) {
            return new Input(applyId, issuerId);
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
            return "api/integral/apply/revoke";
        }
    }
}
