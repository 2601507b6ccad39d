package art.com.hmpm.part.game.model;

/**
 * One robot working a scene for the user: status 1 working, 2 resting, 3 frozen; remainingTime is
 * a count of seconds.
 */
public class GameModel {

    private int status;
    private String issuerName;
    private String remainingTime;
    private String issuerId;

    public int getStatus() {
        return status;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getIssuerId() {
        return issuerId;
    }
}
