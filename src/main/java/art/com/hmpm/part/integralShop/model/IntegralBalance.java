package art.com.hmpm.part.integralShop.model;

/**
 * The user's integral of one issuer, available money (price) and the fee rate (proportion, 0.01 =
 * 1%).
 */
public class IntegralBalance {

    public int integral;
    public String price;
    public double proportion;

    public int getIntegral() {
        return integral;
    }

    public String getPrice() {
        return price;
    }

    public double getProportion() {
        return proportion;
    }
}
