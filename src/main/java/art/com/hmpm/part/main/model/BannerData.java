package art.com.hmpm.part.main.model;

/**
 * One banner slide: the image path (after ArtConfig.IMAGE_PATH, or a full URL) and the page a tap
 * opens.
 */
public class BannerData {

    public String image;
    public String url;
}
