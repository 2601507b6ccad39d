/*
 * Callback a view implements to receive one page of the order list.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.OrderListModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IOrderListView extends IBaseView {

    void onGetOrderList(OrderListModel model);
}
