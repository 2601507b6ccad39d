package art.com.hmpm.part.main.model;

import java.io.Serializable;

/**
 * A subchain (issuer). It travels in bundles, and its int id goes into int extras.
 */
public class Subchain implements Serializable {

    private int id;
    private String name;
    private String code;
    private Boolean isTransferHall;
    private String introduction;
    private String background;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public Boolean getIsTransferHall() {
        return isTransferHall;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getBackground() {
        return background;
    }
}
