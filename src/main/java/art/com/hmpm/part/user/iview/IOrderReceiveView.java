/*
 * Callback receiving the reply to confirming receipt, together with the list position of that
 * order.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.OrderReceiveModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IOrderReceiveView extends IBaseView {

    void onReceiveResult(OrderReceiveModel model, int position);
}
