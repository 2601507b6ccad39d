package art.com.hmpm.part.integralShop.iview;

import art.com.hmpm.part.integralShop.model.ExchangeArtListModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives one page of exchange items.
 */
public interface IExchangeArtListView extends IBaseView {

    void onGetExchangeArtList(ExchangeArtListModel model);
}
