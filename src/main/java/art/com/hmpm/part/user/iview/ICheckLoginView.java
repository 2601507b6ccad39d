/*
 * Callback a view implements to receive the reply to a login check.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.CheckLoginModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface ICheckLoginView extends IBaseView {

    void onCheckLoginResult(CheckLoginModel model);
}
