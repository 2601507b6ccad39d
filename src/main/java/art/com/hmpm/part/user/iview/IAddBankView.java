/*
 * Callback a view implements to receive the bank-card binding reply.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.AddBankModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IAddBankView extends IBaseView {

    void onAddBankResult(AddBankModel model);
}
