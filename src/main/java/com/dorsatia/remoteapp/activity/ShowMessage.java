/*
 * Builds and shows a two-button alert with a fixed title; the caller supplies the text and what
 * the positive button does.
 */
package com.dorsatia.remoteapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShowMessage {

    /** 确定 calls the listener; 取消 only dismisses the dialog. */
    public static void showConfirm(Context context, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
