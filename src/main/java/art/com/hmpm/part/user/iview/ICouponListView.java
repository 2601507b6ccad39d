/*
 * Callback a view implements to receive one page of the coupon list.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.CouponListModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface ICouponListView extends IBaseView {

    void onGetCouponListResult(CouponListModel model);
}
