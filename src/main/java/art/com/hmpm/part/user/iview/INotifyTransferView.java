/*
 * Callback receiving an order-transfer notification reply and the orderTransferType it concerns.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.OrderTransferModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface INotifyTransferView extends IBaseView {

    void onNotifyTransferResult(OrderTransferModel model, int orderTransferType);
}
