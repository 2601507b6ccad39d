package art.com.hmpm.part.integralShop.model;

/**
 * An item offered for integral: its price in integral and the stock left.
 */
public class IntegralCommodity {

    public Long id;
    public String name, img, description;
    public int integralPrice, stock;

    public Long getId() {
        return id;
    }
}
