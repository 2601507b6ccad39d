/*
 * Callback receiving the integral-and-balance reply together with the two integers a and b passed
 * alongside it.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.integralShop.model.IntegralBalanceModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IIntegralAndBalanceView extends IBaseView {

    void onGetIntegralAndBalance(IntegralBalanceModel model, int a, int b);
}
