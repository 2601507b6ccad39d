/*
 * Pairs the banner list reply with its request: Input posts an empty JSON body to
 * api/home/bannerList with no map parameters, and the reply fills list.
 */
package art.com.hmpm.part.main.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * The home banner slides.
 */
public class BannerListModel extends BaseModel {

    /**
     * Null until assigned.
     */
    public ArrayList<BannerData> list;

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
            return "api/home/bannerList";
        }
    }
}
