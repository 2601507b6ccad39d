package art.com.hmpm.part.integralShop.iview;

import art.com.hmpm.part.integralShop.model.RequestTradeModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives a trade's outcome with its tradeType (0 buy, 1 transfer).
 */
public interface ITradeView extends IBaseView {

    void onRequestTradeResult(RequestTradeModel model, int type);
}
