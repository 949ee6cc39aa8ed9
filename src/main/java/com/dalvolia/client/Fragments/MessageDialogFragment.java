/*
 * A dialog fragment that builds its dialog from argument values and reports button presses through
 * an optional DialogResultListener. loadWhat 4 gives a fixed two-button advertisement prompt.
 * Otherwise, a title or message produces a single-button alert that reports code 5 with the
 * "identifier" argument. Without arguments, or without either text, it returns an empty
 * AlertDialog. showSafely shows an instance only when it is not yet added.
 */
package com.dalvolia.client.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class MessageDialogFragment extends DialogFragment {

    /**
     * A plain field, not part of the arguments, so it is null after the framework re-creates the
     * fragment. Every callback checks it for null first.
     */
    private DialogResultListener resultListener;

    public interface DialogResultListener{
        public void onDialogResult(int loadWhat, boolean proceed, String url);
    }

    public void readLoadWhat(){
        Bundle args = getArguments();

        if (args != null) {
            args.getInt("loadWhat");
        }
    }

    @Override
    public void onResume(){
        readLoadWhat();
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();

        if (args != null) {
            // getInt returns 0 when "loadWhat" is absent, which falls through to the title and
            // message case.
            final int loadWhat = args.getInt("loadWhat");
            String tile = args.getString("tile");
            String message = args.getString("message");
            final String identifier = args.getString("identifier");
            TextUtils.isEmpty(args.getString("Ok"));

            // 4: sponsored ad confirmation
            if (loadWhat == 4) {

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("Advertisement")
                        .setMessage("Continue to sponsor's destination")
                        .setCancelable(false)
                        .setPositiveButton("More info", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (resultListener != null) {
                                    resultListener.onDialogResult(4, true, null);
                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (resultListener != null) {
                                    resultListener.onDialogResult(4, false, null);
                                }
                                dialog.dismiss();
                            }
                        })
                        .create();
                return alertDialog;
            } else if (tile != null || message != null) {

                // Only the title has HTML entities unescaped, so "&amp;" becomes "&"; the message
                // is shown as given. setCancelable(false) and setCanceledOnTouchOutside(false)
                // leave the Ok button as the only way out.
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(tile))
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (resultListener != null) {
                                    // Always reports 5 and proceed=true, passing back the
                                    // "identifier" argument so the caller can tell dialogs apart.
                                    resultListener.onDialogResult(5, true, identifier);
                                }

                            }
                        })
                        .create();
                alertDialog.setCanceledOnTouchOutside(false);
                return alertDialog;
            }
        }
        // The fallback dialog has no title, message or buttons.
        return new AlertDialog.Builder(getActivity()).create();

    }

    /**
     * Must be called on each instance before its buttons are pressed; otherwise the presses report
     * nothing.
     */
    public void setResultListener(DialogResultListener resultListener){
        this.resultListener = resultListener;
    }

    /**
     * Does nothing when either argument is null or the fragment is already added. An
     * IllegalStateException from show() is swallowed, so the dialog is simply not shown.
     */
    public static void showSafely(MessageDialogFragment fragment, FragmentManager manager) {
        if (manager != null && fragment != null && !fragment.isAdded()) {
            try {
                fragment.show(manager, "dialog");
            } catch (IllegalStateException exception) {
            }
        }
    }

}
