/*
 * Describes a request that receives a reward for one id with a given receive type; the response
 * has no fields beyond those of BaseModel. Input copies both values from a query map when it is
 * built and sends them in the JSON body to a fixed path.
 */
package art.com.hmpm.part.game.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveIntegralModel extends BaseModel {

    public static class Input implements IBaseInput {

        private Long id;
        private Integer receiveType;


        public static Input buildInput(Map<String, Object> query) {
            return new Input(query);
        }

        private Input(Map<String, Object> query) {
            // The id must be stored in the map as a Long; an Integer under that key throws
            // ClassCastException.
            id = (Long) query.get("id");
            receiveType = (Integer) query.get("receiveType");
        }

        @Override
        public JSONObject createJsonRequestParams() {
            JSONObject o = new JSONObject();
            try {
                o.put("id",id);
                o.put("receiveType",receiveType);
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
            return "api/mine/chest/receive";
        }

    }
}
