package art.com.hmpm.part.user.model;

/**
 * The logged-in user's profile as the login, registration and binding replies carry it.
 */
public class User {

    public long id;
    public String mobile;
    public String nameWechat;
    public String photoWechat;
    public String invitationCode;
    public String superiorInvitationCode;
    public int vip;
}
