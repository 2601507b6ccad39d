/*
 * Callback through which a view receives the loaded game list result.
 */
package art.com.hmpm.part.game.view;

import art.com.hmpm.part.game.model.GameListModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IGetListView extends IBaseView {

    void onGetListResult(GameListModel model);
}
