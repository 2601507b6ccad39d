package art.com.hmpm.utils.citys;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A picker item of the region data file: name and region code.
 */
public class Area implements IPickerViewData {

    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}
