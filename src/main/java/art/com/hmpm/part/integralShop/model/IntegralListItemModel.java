package art.com.hmpm.part.integralShop.model;

/**
 * One issuer's integral in the integral list; id is the subchain id the shop opens with.
 */
public class IntegralListItemModel {

    public int id;
    public String code;
    public String name;
    public String img;
    public String price;
}
