/*
 * One page of wallet movements with the current and total page numbers; Input requests a page of
 * PAGE_SIZE entries from api/mine/balance/detail.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

import java.util.List;
import java.util.Map;

public class BalanceDetailListModel extends BaseModel {

    public List<BalanceDetail> list;
    public int currPage;
    public int totalPage;

    public static class Input extends UserInput {

        private Input(Object... keyValues) {
            super("api/mine/balance/detail", keyValues);
        }

        /** params holds the page number under "page". */
        public static Input buildInput(Map<String, Object> params) {
            // Only the "page" entry of params is sent and other keys are ignored; a missing key
            // gives null from Map.get.
            return new Input("page", params.get("page"), "size", PAGE_SIZE);
        }
    }
}
