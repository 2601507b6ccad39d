package art.com.hmpm.part.integralShop.iview;

import art.com.hmpm.part.integralShop.model.TransactionListModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives one page of hall rows with the list type it was asked for.
 */
public interface ITransactionListView extends IBaseView {

    void onGetTransactionList(TransactionListModel model, int type);
}
