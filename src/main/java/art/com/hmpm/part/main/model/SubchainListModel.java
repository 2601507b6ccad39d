/*
 * Pairs a page of subchains with its request: Input writes page, a fixed size of 20 and an
 * optional type into the JSON body for api/subchain/list, and the reply fills list along with
 * currPage and totalPage.
 */
package art.com.hmpm.part.main.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of subchains.
 */
public class SubchainListModel extends BaseModel {

    public List<Subchain> list;
    public int currPage;
    public int totalPage;

    public static class Input implements IBaseInput {

        private int page;
        private Integer type;
        /**
         * Not settable through buildInput, so every request asks for 20 items per page.
         */
        private int size = 20;

        private Input(int page, Integer type) {
            this.page = page;
            this.type = type;
        }

        /**
         * type 1, 2 or 3 asks for the subchains with treasure, order or deal records; null for all.
         */
        public static Input buildInput(int page, Integer type) {
            return new Input(page, type);
        }

        @Override
        public JSONObject createJsonRequestParams() {
            JSONObject o = new JSONObject();
            try {
                o.put("page", page);
                o.put("size", size);
                // type is boxed so null can mean no filter: buildInput(2, null) sends
                // {"page":2,"size":20}, and buildInput(1, 3) adds "type":3.
                if (type != null) {
                    o.put("type", type);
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
            return "api/subchain/list";
        }
    }
}
