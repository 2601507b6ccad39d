/*
 * One page of the art list, and the Input that asks for it: the body holds the page from the
 * caller's map and a fixed size of 20, posted to api/art/list.
 */
package art.com.hmpm.part.art.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of arts.
 */
public class ArtListModel extends BaseModel {

    public List<ArtForListBean> list;
    public int currPage;
    public int totalPage;

    public static class Input implements IBaseInput {

        private int page;
        /**
         * Always 20; no input can change it.
         */
        private int size = 20;

        /**
         * The params must hold an Integer "page".
         */
        private Input(Map<String, Object> params) {
            // A missing "page" unboxes null and throws NullPointerException; a non-Integer value
            // throws ClassCastException.
            page = (Integer) params.get("page");
        }

        public static Input buildInput(Map<String, Object> params) {
            return new Input(params);
        }

        @Override
        public JSONObject createJsonRequestParams() {
            JSONObject o = new JSONObject();
            try {
                // For page 2 the body is {"page":2,"size":20}.
                o.put("page", page);
                o.put("size", size);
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
            return "api/art/list";
        }
    }
}
