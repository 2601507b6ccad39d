/*
 * Callback receiving the reply to saving an account, along with an integer key.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.SaveAccountModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface ISaveAccountView extends IBaseView {

    void onSaveAccountResult(int key, SaveAccountModel model);
}
