/*
 * Callback a view implements to update itself from a login reply.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.LoginModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface ILoginView extends IBaseView {

    void updateUserInfo(LoginModel model);
}
