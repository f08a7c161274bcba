// Stand-in for the sunshine library's AlertView (the library is not served), on Android's AlertDialog.
// Positions: the destructive buttons, then the others, from 0; cancel is -1.
package com.fitsleep.sunshinelibrary.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fitsleep.sunshinelibrary.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style { ActionSheet, Alert }

    private final AlertDialog.Builder builder;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener listener) {
        final List<String> items = new ArrayList<String>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    listener.onItemClick(AlertView.this, which);
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onItemClick(AlertView.this, 0);
                } else {
                    listener.onItemClick(AlertView.this, -1);
                }
            }
        };
        builder = new AlertDialog.Builder(context).setTitle(title).setCancelable(false);
        if (style == Style.ActionSheet) {
            builder.setItems(items.toArray(new String[0]), click);
        } else {
            builder.setMessage(msg);
            builder.setPositiveButton(items.get(0), click);
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, click);
        }
    }

    public AlertView setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public void show() {
        builder.show();
    }
}
