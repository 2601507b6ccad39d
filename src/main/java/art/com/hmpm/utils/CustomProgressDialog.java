/*
 * A loading dialog created through createDialog that shows the dialog_progress layout with a
 * message the caller can set; touching outside it does not close it.
 */
package art.com.hmpm.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import art.com.hmpm.R;

/**
 * A loading spinner with a line of text.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    /**
     * This works any time after creation, because the constructor has already set the layout that
     * holds tv_loading_msg.
     */
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(message);
    }
}
