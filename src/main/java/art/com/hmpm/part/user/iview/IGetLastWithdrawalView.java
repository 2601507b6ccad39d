/*
 * Callback a view implements to receive the user's last withdrawal reply.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.LastWithdrawalModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IGetLastWithdrawalView extends IBaseView {

    void onGetLastWithdrawal(LastWithdrawalModel model);
}
