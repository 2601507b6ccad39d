package art.com.hmpm.part.integralShop.iview;

import art.com.hmpm.part.integralShop.model.ReleaseDemandModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives the outcome of publishing a demand.
 */
public interface IReleaseDemandView extends IBaseView {

    void onReleaseDemand(ReleaseDemandModel model);
}
