package art.com.hmpm.part.game.model;

/**
 * One treasure found: type 1 a chest that can go into the warehouse, other types a prize that
 * needs an address; status 1 unclaimed, 2 claimed.
 */
public class GameRecordModel {

    private Long id;
    private String receiveDate;
    private String title;
    private int status;
    private int type;

    public Long getId() {
        return id;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }
}
