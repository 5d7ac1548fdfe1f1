/*
 * View helpers that set one visibility on many views and show or dismiss an indeterminate progress
 * dialog.
 */
package com.welronix.guaguas.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

public class UiUtils {

    /**
     * The same visibility value, such as View.GONE, is applied to each view in the varargs array
     * in order.
     */
    public static void setVisibilityToViews(int visibility, View ... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The dialog is shown before it is returned. The caller keeps the returned reference and later
     * hands it to dismissProgressDialog. drawableInt must be a drawable resource id.
     */
    public static ProgressDialog showProgressDialog(Context context, int drawableInt, String message) {
        ProgressDialog indeterminateDialog = new ProgressDialog(context);
        indeterminateDialog.setIndeterminate(true);
        indeterminateDialog.setIndeterminateDrawable(context.getResources().getDrawable(drawableInt));
        indeterminateDialog.setMessage(message);
        indeterminateDialog.show();
        return indeterminateDialog;
    }

    public static void dismissProgressDialog(ProgressDialog progressDialog) {
        progressDialog.dismiss();
    }
}
