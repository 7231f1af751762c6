package cn.com.calrenia.common;

import android.app.ProgressDialog;
import android.content.Context;

import cn.tcps.jyg.R;

public class LoadingDialog {

    private static ProgressDialog DIALOG;

    /**
     * A dialog still showing is closed first, so close() always dismisses the one shown.
     */
    public static void show(Context context) {
        close();
        // 设置ProgressDialog属性
        DIALOG = new ProgressDialog(context);
        DIALOG.setMessage(context.getResources().getText(R.string.loading));
        DIALOG.setCancelable(true);
        DIALOG.show();
    }

    public static void close() {
        if (DIALOG != null)
            try {
                // dismiss can throw once the owning window is gone; the error is logged and
                // ignored.
                DIALOG.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 不再持有界面
                DIALOG = null;
            }
    }

}
