package art.com.hmpm.part.integralShop.iview;

import art.com.hmpm.part.integralShop.model.TransactionRecordModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives one page of the user's completed trades.
 */
public interface IGetTransactionRecordView extends IBaseView {

    void onGetTransactionRecord(TransactionRecordModel model);
}
