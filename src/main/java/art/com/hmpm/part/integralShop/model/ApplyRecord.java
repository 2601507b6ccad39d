package art.com.hmpm.part.integralShop.model;

/**
 * One published demand. demandType 1 transfers integral, 2 buys it; status 1 active, 2 finished,
 * 3 revoked; dealIntegral of integral has been traded.
 */
public class ApplyRecord {

    public Long id;
    public int demandType, status, integral, dealIntegral;
    public String price, createTime;

    public Long getId() {
        return id;
    }

    public int getDemandType() {
        return demandType;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
