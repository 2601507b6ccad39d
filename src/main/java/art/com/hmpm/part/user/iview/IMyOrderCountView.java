/*
 * Callback a view implements to receive the order counts by delivery state.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.MyOrderCountModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IMyOrderCountView extends IBaseView {

    void onGetOrderCount(MyOrderCountModel model);
}
