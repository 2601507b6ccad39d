/*
 * Read-only holder for an art's detail as the server returns it; there are only getters, so the
 * values cannot be changed from outside.
 */
package art.com.hmpm.part.art.model;

import java.math.BigDecimal;

/**
 * An art's detail. detail is HTML; carouselImage and imgDetails are comma-separated image paths.
 */
public class ArtDetail {

    private String name;
    /**
     * BigDecimal keeps the price's decimal digits exact.
     */
    private BigDecimal sellingPrice;
    private String author;
    private String size;
    /**
     * The library number is kept as text, not as a number.
     */
    private String libraryNumber;
    private String detail;
    private String carouselImage;
    private String imgDetails;

    public String getName() {
        return name;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public String getAuthor() {
        return author;
    }

    public String getSize() {
        return size;
    }

    public String getLibraryNumber() {
        return libraryNumber;
    }

    public String getDetail() {
        return detail;
    }

    public String getCarouselImage() {
        return carouselImage;
    }

    public String getImgDetails() {
        return imgDetails;
    }
}
