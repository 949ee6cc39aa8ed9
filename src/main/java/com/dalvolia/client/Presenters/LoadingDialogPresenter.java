/*
 * Shows a non-cancellable loading dialog on a transparent background and dismisses it, tracking
 * only the latest dialog.
 */
package com.dalvolia.client.Presenters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvolia.client.R;

public class LoadingDialogPresenter {
    Dialog loadingDialog;
    public LoadingDialogPresenter(){}

    public void dismissLoading(){
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public void showLoading(Context context){
        // Closing the previous dialog first keeps the field from being overwritten while that
        // dialog is still on screen.
        dismissLoading();
        View view = LayoutInflater.from(context).inflate(R.layout.loading, null, false);
        loadingDialog = new androidx.appcompat.app.AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        loadingDialog.show();
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
