/*
 * Callback a view implements to receive the reply to binding a phone number.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.BindingPhoneModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IBindingPhoneView extends IBaseView {

    void onBindingPhoneResult(BindingPhoneModel model);
}
