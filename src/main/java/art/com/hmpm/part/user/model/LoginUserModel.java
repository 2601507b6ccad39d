/*
 * Plain data bean for the user's profile: public fields filled from the user-info reply and read
 * through getters. vip and couponCount are ints, so they stay 0 when the reply leaves them out.
 */
package art.com.hmpm.part.user.model;

/**
 * The user's profile as the user-info reply carries it.
 */
public class LoginUserModel {

    public String mobile;
    public String nameWechat;
    public String photoWechat;
    public String invitationCode;
    public String superiorInvitationCode;
    public int vip;
    public int couponCount;

    public String getMobile() {
        return mobile;
    }

    public String getNameWechat() {
        return nameWechat;
    }

    public String getPhotoWechat() {
        return photoWechat;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getSuperiorInvitationCode() {
        return superiorInvitationCode;
    }

    public int getVip() {
        return vip;
    }

    public int getCouponCount() {
        return couponCount;
    }
}
