/*
 * Shows the appeal notice with a cancel button and a customer-service button; both close the
 * dialog, and only the service button opens the chat page through WebUtils.
 */
package art.com.hmpm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import art.com.hmpm.R;
import art.com.hmpm.web.WebUtils;

/** Order appeal: tells the buyer to appeal through customer service, which it opens. */
public class AppealDialog extends Dialog implements View.OnClickListener {

    private static final String SERVICE_URL =
            "https://example.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=2&groupid=YOUR_SOBOT_GROUP_ID";

    public AppealDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_appeal);
        findViewById(R.id.btn_appeal_cancel).setOnClickListener(this);
        findViewById(R.id.btn_appeal_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is gone whichever button was pressed.
        dismiss();
        if (v.getId() == R.id.btn_appeal_service) {
            WebUtils.toEntranceAddV4(getContext(), 3, SERVICE_URL);
        }
    }
}
