/*
 * Describes a paged request for the GameRecordModel entries of one id, and holds the returned page
 * together with its paging counters. Input takes id and page from a query map when it is built. It
 * puts the id into the path and sends page and a fixed size in the JSON body.
 */
package art.com.hmpm.part.game.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRecordListModel extends BaseModel {

    public List<GameRecordModel> list;
    public int currPage;
    public int pageSize;
    public int totalCount;
    public int totalPage;

    public List<GameRecordModel> getList() {
        return list;
    }

    public void setList(List<GameRecordModel> list) {
        this.list = list;
    }

    public static class Input implements IBaseInput {

        private int page;
        private int id;
        private int size=30;


        /**
         * Both values are unboxed from the map, so a missing key throws NullPointerException and a
         * value that is not an Integer throws ClassCastException.
         */
        private Input(Map<String, Object> query) {
            id = (Integer) query.get("id");
            page = (Integer) query.get("page");
        }


        public static Input buildInput(Map<String, Object> query) {
            return new Input(query);
        }

        @Override
        public String getRequestUrl() {
            return "api/mine/chest/" + id;
        }

        @Override
        public JSONObject createJsonRequestParams() {
            JSONObject o = new JSONObject();
            try {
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
    }
}
