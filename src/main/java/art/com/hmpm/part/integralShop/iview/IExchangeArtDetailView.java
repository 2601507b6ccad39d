/*
 * A presenter calls this with the parsed detail of one exchange item, a single IntegralCommodity
 * held in the model's data.
 */
package art.com.hmpm.part.integralShop.iview;

import art.com.hmpm.part.integralShop.model.ExchangeArtDetailModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives one exchange item.
 */
public interface IExchangeArtDetailView extends IBaseView {

    void onGetExchangeArtDetail(ExchangeArtDetailModel model);
}
