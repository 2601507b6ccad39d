package art.com.hmpm.part.art.iview;

import art.com.hmpm.part.art.model.HomeTopicListModel;
import art.com.hmpm.utils.http.base.IBaseView;

/**
 * Receives the home plates with their topics.
 */
public interface HomeTopicListView extends IBaseView {

    void onHomeTopicList(HomeTopicListModel data);
}
