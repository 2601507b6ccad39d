package art.com.hmpm.part.art.iview;

import art.com.hmpm.part.art.model.TopicListModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives a page of topics with the page number it was asked for.
 */
public interface TopicListView extends IBaseView {

    void onGetTopicListResult(TopicListModel result, Integer page);
}
