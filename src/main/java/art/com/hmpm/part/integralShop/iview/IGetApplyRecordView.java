package art.com.hmpm.part.integralShop.iview;

import art.com.hmpm.part.integralShop.model.ApplyRecordModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives one page of the user's demands.
 */
public interface IGetApplyRecordView extends IBaseView {

    void onGetApplyRecord(ApplyRecordModel model);
}
