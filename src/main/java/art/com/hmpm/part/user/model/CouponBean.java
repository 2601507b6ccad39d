package art.com.hmpm.part.user.model;

/**
 * A coupon: amount off when spending at least fullAmount, valid from startTime to endTime;
 * status 0 unused, 1 used, 4 expired.
 */
public class CouponBean {

    public String name;
    public String amount;
    public String fullAmount;
    public String startTime;
    public String endTime;
    public int status;
}
