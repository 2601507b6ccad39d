/*
 * Pairs share text with its request: Input reads type and id from the caller's map and writes them
 * as the JSON body for api/common/shareMessage, and the reply nests the panel text under obj.data.
 */
package art.com.hmpm.part.main.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text of a share: obj.data holds what the share panel shows.
 */
public class ShareMessageModel extends BaseModel {

    public OBJ obj;

    public static class OBJ {
        public DATA data;

        public static class DATA {
            public String title;
            public String titleC;
            public String content;
            public String imgUrl;
            public String url;
        }
    }

    public static class Input implements IBaseInput {

        /**
         * Kept as Object so the map's values go into the JSON whatever their type.
         */
        private Object type;
        private Object id;

        /**
         * "type" is 1 for the home share and 3 for a subchain hall, which also sends its "id".
         */
        private Input(Map<String, Object> params) {
            // params must not be null, since get is called on it; a missing key leaves the field
            // null.
            type = params.get("type");
            id = params.get("id");
        }

        public static Input buildInput(Map<String, Object> params) {
            return new Input(params);
        }

        @Override
        public JSONObject createJsonRequestParams() {
            JSONObject o = new JSONObject();
            try {
                o.put("type", type);
                // id is written only when present: {type:1} gives {"type":1}, while {type:3,
                // id:12} gives {"type":3,"id":12}.
                if (id != null) {
                    o.put("id", id);
                }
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
            return "api/common/shareMessage";
        }
    }
}
