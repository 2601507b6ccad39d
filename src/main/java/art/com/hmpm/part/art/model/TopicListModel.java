/*
 * Response model holding one page of topics in data.
 */
package art.com.hmpm.part.art.model;

import art.com.hmpm.utils.http.base.BaseModel;

import java.util.List;

/**
 * A page of topics.
 */
public class TopicListModel extends BaseModel {

    public List<TopicBean> data;
}
