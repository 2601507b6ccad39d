/*
 * Parses one page of completed trades into list with the page counters. Its Input sends the id,
 * the page number and a fixed page size in one JSON body to the trade record path.
 */
package art.com.hmpm.part.integralShop.model;

import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the user's completed trades of an issuer.
 */
public class TransactionRecordModel extends BaseModel {

    /**
     * list holds this page only. currPage and totalPage let the caller decide whether another page
     * exists.
     */
    public List<Record> list;
    public int currPage, totalPage;

    /**
     * tradeType 0 bought, 1 transferred; amount is what was paid or received, fee included.
     */
    public static class Record {
        public int tradeType, integral;
        /**
         * The money values stay strings, so any arithmetic on them means parsing them first.
         */
        public String price, fee, amount, createTime;
    }

    public static class Input implements IBaseInput {

        private final JSONObject body = new JSONObject();

        /**
         * Only id and page vary between requests. The size is always 30, so each page holds at
         * most 30 records.
         */
        private Input(String id, int page) {
            try {
                body.put("id", id);
                body.put("page", page);
                body.put("size", 30);
            } catch (JSONException e) {
            }
        }

        public static Input buildInput(String id, int page) {
            return new Input(id, page);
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
            return "api/integral/trade/record";
        }
    }
}
