package art.com.hmpm.part.art.model;

/**
 * A topic (auction session) card. Times are "yyyy-MM-dd HH:mm:ss". status: 1 待开始, 2 拍卖中 or
 * 抢拍中, 3 已售罄, 4 估价中.
 */
public class TopicBean {

    private Long id;
    private Long topicId;
    private String title;
    private Integer type;
    private String grade;
    private int status;
    private String picUrl;
    private String bidding;
    private String bidBy;
    private String timeFrom;
    private boolean alone;

    public Long getId() {
        return id;
    }

    public Long getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    public String getGrade() {
        return grade;
    }

    public int getStatus() {
        return status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getBidding() {
        return bidding;
    }

    public String getBidBy() {
        return bidBy;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    /**
     * Marks the last card of a group with an odd count.
     */
    public void setAlone(boolean alone) {
        this.alone = alone;
    }
}
