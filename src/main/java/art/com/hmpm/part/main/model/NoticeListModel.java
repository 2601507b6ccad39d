/*
 * Pairs a page of notices with its request: Input turns the caller's map into the JSON body for
 * api/home/noticeList and sends no map parameters; list holds the title and url pairs that
 * NoticeListAdapter shows.
 */
package art.com.hmpm.part.main.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of home notices.
 */
public class NoticeListModel extends BaseModel {

    public List<Notice> list;

    public static class Notice {
        public String title;
        public String url;
    }

    public static class Input implements IBaseInput {

        private final JSONObject body;

        /**
         * Sends the optional "page" and "size"; the server answers page 1 of 20 without them.
         */
        private Input(Map<String, Object> params) {
            // Built once here; every createJsonRequestParams call returns this same object, so a
            // change made to it stays in later sends.
            body = new JSONObject(params);
        }

        public static Input buildInput(Map<String, Object> params) {
            return new Input(params);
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
            return "api/home/noticeList";
        }
    }
}
