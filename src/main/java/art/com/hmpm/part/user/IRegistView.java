/*
 * Receives the registration reply that UserPresenter.registSimple forwards.
 */
package art.com.hmpm.part.user;

import art.com.hmpm.part.user.model.RegistResultModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IRegistView extends IBaseView {

    void onRegistResult(RegistResultModel model);
}
