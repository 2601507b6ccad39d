/*
 * Callback a view implements to receive the user's payment-account reply.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.AccountInfoModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IAccountInfoView extends IBaseView {

    void onGetAccountInfo(AccountInfoModel model);
}
