package art.com.hmpm.utils.bank;

import android.view.View;

import art.com.hmpm.R;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Wires the confirm and cancel buttons of the pickerview_options layout. The picker is asked for
 * on each click, because the caller's field is assigned only after build().
 */
public abstract class WheelLayoutListener implements CustomListener {

    public abstract OptionsPickerView getOptionsPickerView();

    @Override
    public void customLayout(View v) {
        v.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOptionsPickerView().returnData();
            }
        });
        v.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOptionsPickerView().dismiss();
            }
        });
    }
}
