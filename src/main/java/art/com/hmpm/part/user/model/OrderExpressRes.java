package art.com.hmpm.part.user.model;

import java.util.List;

/**
 * An order's shipment and its tracking steps.
 */
public class OrderExpressRes {

    private OrderExpressInformation information;

    public OrderExpressInformation getInformation() {
        return information;
    }

    public static class OrderExpressInformation {
        public String payTime;
        public String expressCompany;
        public String expressNumber;
        public List<ExpressTrace> data;
    }

    /** One tracking step: when and what happened. */
    public static class ExpressTrace {
        public String time;
        public String context;
    }
}
