/*
 * Pairs the home top-button list with its request: Input posts an empty JSON body to
 * api/home/classifyList with no map parameters, and the reply's data holds Classify items that
 * TopButtonAdapter shows.
 */
package art.com.hmpm.part.main.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The home top buttons: each has a name, an icon path and the page it opens.
 */
public class ClassifyModel extends BaseModel {

    public List<Classify> data;

    public static class Classify {
        public String name;
        /**
         * Relative: TopButtonAdapter prefixes it with ArtConfig.IMAGE_PATH before loading.
         */
        public String icon;
        public String url;
    }

    public static class Input implements IBaseInput {

        private Input() {
        }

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
            return "api/home/classifyList";
        }
    }
}
