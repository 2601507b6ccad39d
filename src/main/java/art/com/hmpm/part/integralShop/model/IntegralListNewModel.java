package art.com.hmpm.part.integralShop.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the integral list. The page is sent both at the top level and under "data", the two
 * shapes its readers use.
 */
public class IntegralListNewModel extends BaseModel {

    public List<IntegralListItemModel> list;
    public int currPage, totalPage;
    public Data data;

    public static class Data {
        public List<IntegralListItemModel> list;
        public int currPage, totalPage;
    }

    public static class Input implements IBaseInput {

        private int page;

        private Input(int page) {
            this.page = page;
        }

        /**
         * @param page the page number, counted from 1
         */
        public static Input buildInput(int page) {
            return new Input(page);
        }

        @Override
        public JSONObject createJsonRequestParams() {
            JSONObject o = new JSONObject();
            try {
                o.put("page", page);
                o.put("size", 30);
            } catch (JSONException e) {
            }
            return o;
        }

        @Override
        public Map getRequestParams() {
            return null;
        }

        @Override
        public String getRequestUrl() {
            return "api/integral/list";
        }
    }
}
