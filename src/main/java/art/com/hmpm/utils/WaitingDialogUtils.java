/*
 * Keeps one app-wide loading dialog in a static field. showDialog replaces any dialog already
 * showing with a new one, and dismissDialog hides it and drops it.
 */
package art.com.hmpm.utils;

import android.content.Context;

public class WaitingDialogUtils {

    public static CustomProgressDialog mproDialog = null;

    public static void dismissDialog() {
        if (mproDialog != null && mproDialog.isShowing()) {
            mproDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showDialog builds a fresh one.
        mproDialog = null;

    }

    /**
     * @description: 显示dialog加入笼统的错误处理
     **/

    public static void showDialog(Context ctx) {
        try {
            // Dismissing first means the null check below always passes, so each call builds a new
            // dialog for ctx; any exception is printed and dropped.
            dismissDialog();
            if (mproDialog == null) {
                mproDialog = CustomProgressDialog.createDialog(ctx);
                mproDialog.setMessage("正在加载...");
            }

            if (!mproDialog.isShowing()) {
                mproDialog.show();
            }

        } catch (Exception exp) {
            exp.printStackTrace();

        }
    }
}
