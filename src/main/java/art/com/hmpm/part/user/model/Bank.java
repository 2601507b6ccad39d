/*
 * Value of bank card details, set once through the constructor and read through getters, with no
 * way to change it afterwards. AddBankModel turns it into JSON for the bind request.
 */
package art.com.hmpm.part.user.model;

/**
 * A bank card to bind: holder, card number, holder's ID card, bank, account city, sub-branch and
 * the phone the bank knows.
 */
public class Bank {

    private String name;
    private String cardNum;
    private String idCard;
    private String bankName;
    private String bankCity;
    private String subbranch;
    private String mobile;

    /**
     * Arguments go in field order: name, cardNum, idCard, bankName, bankCity, subbranch, mobile.
     * All are Strings, so swapping two still compiles.
     */
    public Bank(String name, String cardNum, String idCard, String bankName, String bankCity, String subbranch,
        String mobile) {
        this.name = name;
        this.cardNum = cardNum;
        this.idCard = idCard;
        this.bankName = bankName;
        this.bankCity = bankCity;
        this.subbranch = subbranch;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCity() {
        return bankCity;
    }

    public String getSubbranch() {
        return subbranch;
    }

    public String getMobile() {
        return mobile;
    }
}
