package art.com.hmpm.part.integralShop.model;

/**
 * One hall row: a price level and the integral open at it.
 */
public class Transaction {

    public Long id;
    public String price;
    public int integral;

    public Long getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public int getIntegral() {
        return integral;
    }
}
