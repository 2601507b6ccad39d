/*
 * One page of coupons with the current and total page numbers; Input sends the CouponBean status
 * to filter by, the page number and PAGE_SIZE.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

import java.util.ArrayList;

public class CouponListModel extends BaseModel {

    public ArrayList<CouponBean> list;
    public int currPage;
    public int totalPage;

    public static class Input extends UserInput {

        private Input(Object... keyValues) {
            super("api/mine/coupon/list", keyValues);
        }

        public static Input buildInput(int status, int page) {
            return new Input("status", status, "page", page, "size", PAGE_SIZE);
        }
    }
}
