package art.com.hmpm.utils.bank;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A bank name, as a picker item.
 */
public class Bank implements IPickerViewData {

    private final String name;

    public Bank(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
