/*
 * Response model of the home topic request, a list of plates each carrying its topics, and the
 * Input that sends it as an empty JSON body to api/topic/homeList.
 */
package art.com.hmpm.part.art.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The home plates with their topics.
 */
public class HomeTopicListModel extends BaseModel {

    public List<TopicClassify> data;

    public static class Input implements IBaseInput {

        private Input() {
        }

        public static Input buildInput() {
            return new Input();
        }

        @Override
        public JSONObject createJsonRequestParams() {
            // The request needs no fields, so an empty object is sent.
            return new JSONObject();
        }

        @Override
        public Map getRequestParams() {
            return null;
        }

        @Override
        public String getRequestUrl() {
            return "api/topic/homeList";
        }
    }
}
