/*
 * Builds a dialog from R.layout.dialog_alert: the constructor fills the message and hands each
 * button to bind, which hides a button whose text is null. AppUtils creates it through
 * getAlertDialog and may call setTitle afterwards, which also shows the title view.
 */
package art.com.hmpm.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import art.com.hmpm.R;

/**
 * A message dialog with an optional title and one or two buttons. The message may hold HTML links.
 * A button with a listener only calls it (the listener dismisses); a button without one dismisses.
 */
public class CustomAlertDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMsg;
    private final ScrollView svMsg;

    public CustomAlertDialog(Context context, String message, String ok, String cancel,
        final OnClickListener okListener, final OnClickListener cancelListener) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_alert);
        tvTitle = findViewById(R.id.tv_alert_title);
        tvMsg = findViewById(R.id.tv_alert_msg);
        svMsg = findViewById(R.id.sv_alert_msg);
        // Newlines become <br> because Html.fromHtml would fold them into spaces; a null message
        // shows as empty text.
        tvMsg.setText(Html.fromHtml(message == null ? "" : message.replace("\n", "<br>")));
        // LinkMovementMethod makes the links in the message clickable.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        bind((Button) findViewById(R.id.btn_alert_ok), ok, okListener, BUTTON_POSITIVE);
        bind((Button) findViewById(R.id.btn_alert_cancel), cancel, cancelListener, BUTTON_NEGATIVE);
    }

    /**
     * which is passed on as BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can tell the two
     * buttons apart.
     */
    private void bind(Button button, String text, final OnClickListener listener, final int which) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomAlertDialog.this, which);
                } else {
                    // Without a listener the button closes the dialog itself.
                    dismiss();
                }
            }
        });
    }

    public void setMsgGravity(int gravity) {
        tvMsg.setGravity(gravity);
    }

    public void setTextColorBlack() {
        tvMsg.setTextColor(Color.BLACK);
    }

    /**
     * Height of the message area in pixels, or a LayoutParams constant.
     */
    public void setScrollHeight(int height) {
        // Changing the existing params in place takes effect only after requestLayout; e.g.
        // WRAP_CONTENT lets the message area grow with its text again.
        svMsg.getLayoutParams().height = height;
        svMsg.requestLayout();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Setting a title also makes the title view visible.
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }
}
