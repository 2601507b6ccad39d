/*
 * Declares one callback that hands a RuleModel agreement reply to its implementer.
 */
package art.com.hmpm.part.main.view;

import art.com.hmpm.part.main.model.RuleModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives an agreement text.
 */
public interface IRuleView extends IBaseView {

    void onGetRule(RuleModel model);
}
