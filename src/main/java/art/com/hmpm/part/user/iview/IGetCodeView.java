/*
 * Callback a view implements to receive the reply to requesting a phone code.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.PhoneCodeModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IGetCodeView extends IBaseView {

    void onGetCode(PhoneCodeModel model);
}
