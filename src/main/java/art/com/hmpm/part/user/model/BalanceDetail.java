package art.com.hmpm.part.user.model;

/**
 * One wallet movement: signed amount, what it was (typeName, remark) and when.
 */
public class BalanceDetail {

    public String amount;
    public String typeName;
    public String remark;
    public String createTime;
}
