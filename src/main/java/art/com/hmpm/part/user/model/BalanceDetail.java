package art.com.hmpm.part.user.model;

/**
 * One wallet movement: signed amount, what it was (typeName, remark), when, and the balance after.
 */
public class BalanceDetail {

    public long id;
    public String amount;
    public String typeName;
    public String remark;
    public String createTime;
    public String balance;
}
