package art.com.hmpm.part.user.model;

/**
 * The wallet: total, available (balance), frozen by trades (purchaseBalance) and frozen by an
 * administrator (lockBalance), as decimal strings.
 */
public class Balance {

    private String totalBalance;
    private String balance;
    private String purchaseBalance;
    private String lockBalance;

    public String getTotalBalance() {
        return totalBalance;
    }

    public String getBalance() {
        return balance;
    }

    public String getPurchaseBalance() {
        return purchaseBalance;
    }

    public String getLockBalance() {
        return lockBalance;
    }
}
