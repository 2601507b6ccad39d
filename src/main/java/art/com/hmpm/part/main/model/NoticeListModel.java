package art.com.hmpm.part.main.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of home notices.
 */
public class NoticeListModel extends BaseModel {

    public List<Notice> list;
    public int currPage;
    public int totalPage;

    public static class Notice {
        public String title;
        public String url;
    }

    public static class Input implements IBaseInput {

        private int page = 1;
        private int size = 20;

        /**
         * Reads the optional Integer "page" and "size"; absent keys keep page 1 of 20.
         */
        private Input(Map<String, Object> params) {
            if (params.get("page") != null) {
                page = (Integer) params.get("page");
            }
            if (params.get("size") != null) {
                size = (Integer) params.get("size");
            }
        }

        public static Input buildInput(Map<String, Object> params) {
            return new Input(params);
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

        @Override
        public String getRequestUrl() {
            return "api/home/noticeList";
        }
    }
}
