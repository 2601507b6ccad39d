package art.com.hmpm.config;

/**
 * App link names (the text after "pmapp://", compared ignoring case; none holds a '?') and page
 * addresses.
 */
public class AppRes {

    public static final String BUS_LOGIN = "HMLogin";
    public static final String BUS_REGIST = "HMRegist";
    public static final String BUS_UP_PWd = "HMUpPwd";
    public static final String BUS_AITIST = "HMArtist";
    public static final String BUS_ARTISTLIST = "HMArtistList";
    public static final String BUS_PAINTINGDETAIL = "HMPaintingDetail";
    public static final String BUS_GALLERYCATEGORY = "HMGalleryCategory";
    public static final String BUS_PAINTINGLIST = "HMPaintingList";
    public static final String BUS_INDUSTRY_NEWS = "HMIndustryNews";
    public static final String BUS_PUSHNEWS = "HMPushNews";
    public static final String BUS_UPGRADEVIP = "HMUpgradeVip";
    public static final String BUS_FEEDBACK = "HMFeedback";
    public static final String BUS_AUCTORDERS = "HMAuctOrders";

    /** "My contribution" page, a file of the API server. */
    public static final String URL_HMMYCONTRIBUTE = ArtConfig.IMAGE_PATH + "member/HMMyContribute.html";

    /** News page shown in the news tab of MainActivity, a file of the API server. */
    public static final String URL_NEWS = ArtConfig.IMAGE_PATH + "news/index.html";

    /** Old online payment page, relative to the auction site. */
    public static final String URI_AUCTIONS_PAY_V3 = "member/HMOnlinePay.do";
}
