package art.com.hmpm.part.user.model;

/**
 * An advert of the login screen.
 */
public class Advertising {
}
