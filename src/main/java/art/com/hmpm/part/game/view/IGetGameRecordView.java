/*
 * Callback through which a view receives a loaded page of game records.
 */
package art.com.hmpm.part.game.view;

import art.com.hmpm.part.game.model.GameRecordListModel;
import art.com.hmpm.utils.http.base.IBaseView;

public interface IGetGameRecordView extends IBaseView {

    void onGetGameRecord(GameRecordListModel model);
}
