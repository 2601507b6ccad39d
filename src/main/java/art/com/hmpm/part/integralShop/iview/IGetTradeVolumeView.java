/*
 * A presenter calls this with an issuer's total integral and today's trade count and turnover, all
 * as strings.
 */
package art.com.hmpm.part.integralShop.iview;

import art.com.hmpm.part.integralShop.model.TradeVolumeModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives an issuer's trade volume.
 */
public interface IGetTradeVolumeView extends IBaseView {

    void onGetTradeVolume(TradeVolumeModel model);
}
