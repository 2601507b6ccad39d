package art.com.hmpm.part.user.model;

/**
 * The last withdrawal: status 0 applied, 1 first review, 2 second review, 5 paying, 3 done,
 * 4 revoked (remark says why).
 */
public class LastWithdrawalInfo {

    private String amount;
    private Integer status;
    private String remark;

    public String getAmount() {
        return amount;
    }

    public Integer getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }
}
