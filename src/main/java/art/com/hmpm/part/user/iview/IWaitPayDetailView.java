/*
 * Callback a view implements to receive a WaitPayDetailModel reply.
 */
package art.com.hmpm.part.user.iview;

import art.com.hmpm.part.user.model.WaitPayDetailModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IWaitPayDetailView extends IBaseView {

    void OnGetWaitPayDetail(WaitPayDetailModel model);
}
