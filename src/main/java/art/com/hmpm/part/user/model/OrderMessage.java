package art.com.hmpm.part.user.model;

/**
 * One row of an order's details: type 0 label and value, 1 title, 2 image.
 */
public class OrderMessage {

    private final String label;
    private final String value;
    private int type;

    public OrderMessage(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
