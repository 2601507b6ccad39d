/*
 * Callback a view implements to receive one order's detail reply.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.OrderDetailModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IOrderDetailView extends IBaseView {

    void onGetOrderDetail(OrderDetailModel model);
}
