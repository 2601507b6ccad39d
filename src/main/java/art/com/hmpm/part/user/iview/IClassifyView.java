/*
 * Callback a view implements to receive a ClassifyModel reply from the main part.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.main.model.ClassifyModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IClassifyView extends IBaseView {

    void onGetClassifyResult(ClassifyModel result);
}
