/*
 * Shows two-button alert dialogs in which only the positive button reports back, through
 * OnConfirmListener.
 */
package com.obdera.chinaacc.pad.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obdera.chinaacc.pad.R;

public class DialogUtils {

    public static void showConfirmDialog(Context context,String title,String message,String confirm,String cancel,OnConfirmListener listener){
        // The negative button has no listener, so cancel only dismisses the dialog; the listener
        // is checked for null only when confirm is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener!=null){
                    // which is the positive button's id from DialogInterface, passed on unchanged.
                    listener.onClick2(dialog,which);
                }
            }
        }).setNegativeButton(cancel, null);
        builder.show();
    }

    public static void showImportDialog(Context context, OnConfirmListener listener) {
        String title = context.getString(R.string.course_import_tip);
        // No message text, so the title alone carries the prompt.
        String message = "";
        String confirm = context.getString(R.string.course_import_now);
        String cancel = context.getString(R.string.course_import_next);
        showConfirmDialog(context, title, message, confirm, cancel,listener);
    }

    public interface OnConfirmListener {
        void onClick2(DialogInterface dialog, int which);
    }
}
