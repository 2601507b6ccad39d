/*
 * Callback a view implements to receive the wallet balance reply.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.BalanceInfoModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IGetBalanceView extends IBaseView {

    void onGetBalanceInfoResult(BalanceInfoModel model);
}
