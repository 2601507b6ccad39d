package art.com.hmpm.part.main.view;

import art.com.hmpm.part.main.model.NoticeListModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives a page of home notices.
 */
public interface INoticeListView extends IBaseView {

    void onGetNoticeList(NoticeListModel result);
}
