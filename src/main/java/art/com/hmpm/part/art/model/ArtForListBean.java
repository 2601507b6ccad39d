package art.com.hmpm.part.art.model;

import java.math.BigDecimal;

/**
 * An art in a list: image path (after ArtConfig.IMAGE_PATH), name, price and status.
 */
public class ArtForListBean {

    public Long id;
    public String image;
    public String name;
    private BigDecimal sellingPrice;
    private int status;

    public BigDecimal getSelling_Price() {
        return sellingPrice;
    }

    public int getStatus() {
        return status;
    }
}
