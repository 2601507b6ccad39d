/*
 * Callback a view implements to receive the user's information reply.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.main.model.UserInfoModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IUserView extends IBaseView {

    void onGetUserInfo(UserInfoModel model);
}
