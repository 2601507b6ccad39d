/*
 * Callback a view implements to receive the password reset reply.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.ResetPasswdModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IResetPasswdView extends IBaseView {

    void onResetPasswd(ResetPasswdModel model);
}
