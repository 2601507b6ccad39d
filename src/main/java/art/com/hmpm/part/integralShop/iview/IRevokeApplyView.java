package art.com.hmpm.part.integralShop.iview;

import art.com.hmpm.part.integralShop.model.RevokeApplyModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives a revoke's outcome with the list position it was asked for.
 */
public interface IRevokeApplyView extends IBaseView {

    void onRevokeResult(RevokeApplyModel model, int position);
}
