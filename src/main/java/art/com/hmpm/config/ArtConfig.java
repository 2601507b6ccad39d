package art.com.hmpm.config;

/**
 * Addresses the app talks to. The API base URL is read from the system property "hmpm.api.url",
 * so the start command and the tests point it at the stand-in server.
 */
public class ArtConfig {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8088/";

    /** Images and other stored files: the relative paths the server returns go after it. */
    public static final String IMAGE_PATH = getBaseUrl() + "files/";

    /** The push privacy policy page named in the agreement dialog. */
    public static final String URL_MOB_RULE = IMAGE_PATH + "rule/mob.html";

    public static String getBaseUrl() {
        return System.getProperty("hmpm.api.url", DEFAULT_BASE_URL);
    }
}
