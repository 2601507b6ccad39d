/*
 * Callback through which a view receives the result of a receive-reward request.
 */
package art.com.hmpm.part.game.view;

import art.com.hmpm.part.game.model.ReceiveIntegralModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IReceiveIntegralView extends IBaseView {
    void onReceiveIntegral(ReceiveIntegralModel model);
}
