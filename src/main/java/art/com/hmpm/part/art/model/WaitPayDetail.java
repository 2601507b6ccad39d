/*
 * Read-only holder for an order awaiting offline payment: names, the art's library number, amounts
 * kept as text, the seller's contact, the accounts per payment method, the status and the
 * remaining countdown.
 */
package art.com.hmpm.part.art.model;

import java.util.Map;

/**
 * An order waiting for an offline payment. status: 0 waiting, 3 timed out; countDownTime is in
 * seconds. payTypeObject maps "aliPay", "weChatPay" and "unionPay" to their "account", "code",
 * "bankName" and "subbranchAddress".
 */
public class WaitPayDetail {

    private Seller seller;
    private String realName;
    private String name;
    private String libraryNumber;
    private String mustPay;
    private int count;
    private String price;
    private String createOrderTime;
    /**
     * The outer key is the payment method and the inner key the account field; get returns null
     * for a method the server left out.
     */
    private Map<String, Map<String, String>> payTypeObject;
    private int status;
    /**
     * A long count of seconds, so a value of 900 is fifteen minutes.
     */
    private long countDownTime;

    /**
     * Nested holder for the seller's user name and mobile number.
     */
    public static class Seller {
        private String userName;
        private String mobile;

        public String getUserName() {
            return userName;
        }

        public String getMobile() {
            return mobile;
        }
    }

    public Seller getSeller() {
        return seller;
    }

    public String getRealName() {
        return realName;
    }

    public String getName() {
        return name;
    }

    public String getLibraryNumber() {
        return libraryNumber;
    }

    public String getMustPay() {
        return mustPay;
    }

    public int getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }

    public String getCreateOrderTime() {
        return createOrderTime;
    }

    public Map<String, Map<String, String>> getPayTypeObject() {
        return payTypeObject;
    }

    public int getStatus() {
        return status;
    }

    public long getCountDownTime() {
        return countDownTime;
    }
}
