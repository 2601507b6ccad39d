package art.com.hmpm.part.user.model;

/**
 * An order of goods: deliverType 1 awaiting delivery, 2 shipped, 3 received. The receiver and
 * express fields are filled in the detail reply.
 */
public class OrderModel {

    public Long id;
    public String serialNum;
    public String name;
    public String image;
    public String price;
    public int count;
    public String mustPay;
    public int deliverType;
    public String createTime;
    public String consignee;
    public String tel;
    public String address;
    public String expressCompany;
    public String expressNumber;

    public Long getId() {
        return id;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }
}
