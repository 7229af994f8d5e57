/*
 * Shows a progress dialog with a custom style and layout that the back key can cancel but an
 * outside tap cannot.
 */
package com.bellalor.common.view;

import android.app.Dialog;
import android.content.Context;

import com.bellalor.common.R;

public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context, R.style.CustomWhiteProgressDialog);
        setContentView(R.layout.layout_dialog_progress);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }
}
