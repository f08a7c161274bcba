// Stand-in for the sunshine library's dialog callback (the library is not served).
package com.fitsleep.sunshinelibrary.callback;

public interface OnDialogListener {
    void onCancel();

    void onConfirm();
}
