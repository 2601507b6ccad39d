/*
 * Response model of the art detail request, with the Input that builds it: the body is a JSON
 * object holding only the id, posted to the relative path api/art/detail.
 */
package art.com.hmpm.part.art.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One art's detail.
 */
public class ArtDetailModel extends BaseModel {

    public ArtDetail data;

    public static class Input implements IBaseInput {

        private Long id;

        private Input(Long id) {
            this.id = id;
        }

        public static Input buildInput(Long id) {
            return new Input(id);
        }

        @Override
        public JSONObject createJsonRequestParams() {
            JSONObject o = new JSONObject();
            try {
                // A null id puts no "id" key, since JSONObject.put removes the mapping for null.
                o.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        public Map getRequestParams() {
            // No form parameters; the JSON body carries the request.
            return null;
        }

        @Override
        public String getRequestUrl() {
            return "api/art/detail";
        }
    }
}
