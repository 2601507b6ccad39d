package art.com.hmpm.part.user.model;

/**
 * The user's holding of one issuer's integral: free (integral) and locked (lockPosition).
 */
public class IntegralModel {

    private Long id;
    private String name;
    private String image;
    private Double integral;
    private Double lockPosition;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public Double getIntegral() {
        return integral;
    }

    public Double getLockPosition() {
        return lockPosition;
    }
}
