package art.com.hmpm.part.art.model;

/**
 * One step of an order's progress bar: its name and whether it is done.
 */
public class OrderProgress {

    private String pName;
    private boolean done;

    public OrderProgress(String pName, boolean done) {
        this.pName = pName;
        this.done = done;
    }

    public String getpName() {
        return pName;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
