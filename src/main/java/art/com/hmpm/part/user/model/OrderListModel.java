/*
 * One page of orders with the current and total page numbers, whose OrderModel entries
 * OrderListAdapter shows; Input requests a page of PAGE_SIZE orders filtered by isDeliver.
 */
package art.com.hmpm.part.user.model;

import art.com.hmpm.utils.http.base.BaseModel;

import java.util.List;

public class OrderListModel extends BaseModel {

    public List<OrderModel> list;
    public int currPage;
    public int totalPage;

    public static class Input extends UserInput {

        private Input(Object... keyValues) {
            super("api/mine/order/list", keyValues);
        }

        /** isDeliver 0 all orders, otherwise the deliverType to list. */
        public static Input buildInput(Integer isDeliver, int page) {
            return new Input("isDeliver", isDeliver, "page", page, "size", PAGE_SIZE);
        }
    }
}
