/*
 * Pairs the followed-topics list with its request: Input posts an empty JSON body to
 * api/mine/concernList with no map parameters, and data receives TopicBean items.
 */
package art.com.hmpm.part.main.model;

import art.com.hmpm.part.art.model.TopicBean;
import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The topics the logged-in user follows. Each carries the topic's id in topicId.
 */
public class MyConcernModel extends BaseModel {

    public List<TopicBean> data;

    public static class Input implements IBaseInput {

        private Input() {
        }

        /**
         * The body carries no user id or paging values, so every call sends the identical empty
         * request.
         */
        public static Input buildInput() {
            return new Input();
        }

        @Override
        public JSONObject createJsonRequestParams() {
            return new JSONObject();
        }

        @Override
        public Map getRequestParams() {
            return null;
        }

        @Override
        public String getRequestUrl() {
            return "api/mine/concernList";
        }
    }
}
