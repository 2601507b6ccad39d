/*
 * Callback a view implements to receive an order's logistics tracking reply.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.CheckLogisticsModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface ICheckLogisticsView extends IBaseView {

    void onCheckLogistics(CheckLogisticsModel model);
}
