/*
 * Callback a view implements to receive one page of wallet movements.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.BalanceDetailListModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IGetBalanceDetailView extends IBaseView {

    void onGetBalanceDetail(BalanceDetailListModel model);
}
