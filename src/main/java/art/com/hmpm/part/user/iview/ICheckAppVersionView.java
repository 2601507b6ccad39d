/*
 * Callback a view implements to receive the newest app version reply.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.CheckAppVersionModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface ICheckAppVersionView extends IBaseView {

    void onCheckAppVersion(CheckAppVersionModel model);
}
