package art.com.hmpm.part.art.model;

import java.util.List;

/**
 * A home plate: its name and its topics.
 */
public class TopicClassify {

    public List<TopicBean> topicList;
    private String plateName;

    public String getPlateName() {
        return plateName;
    }
}
