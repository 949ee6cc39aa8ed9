/*
 * Static helpers that show modal watchlist alerts and turn server watchlist error codes into
 * user-facing text. Each of the three dialog methods builds a non-cancelable AlertDialog with the
 * shared watchlist title and shows it at once. Only the delete dialog reports back, through the
 * supplied listener. getWatchlistErrorMessage is independent of the dialogs and only returns a
 * string.
 */
package com.dalvolia.client.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalvolia.client.Interfaces.WatchlistPositionListener;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;

public class WatchlistDialogs {

    /**
     * position is not used here; it is only passed back to the listener along with the watchlist.
     */
    public static void showDeleteWatchlistDialog(final WatchlistPositionListener listener, Context context, final int position, final Watchlist watchlist){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The delete warning resource is used as a String.format pattern filled with
        // getListName(), so a null watchlist throws before the dialog is built.
        builder.setTitle(context.getResources().getString(R.string.watchlist_title))
                .setMessage(String.format(context.getResources().getString(R.string.delete_watchlist_warning), watchlist.getListName()))
                .setCancelable(false)
                .setPositiveButton(R.string.app_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Only the Yes button reaches the listener; the dialog closes
                                // itself after the click, so no dismiss call is needed here.
                                listener.onDelete(watchlist, position);
                            }
                        })
                .setNegativeButton(R.string.app_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // No deletes nothing, and cancel only closes the dialog. Because
                                // of setCancelable(false), these two buttons are the only way to
                                // close it.
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }

    /**
     * Single-button notice with no callback, so the caller is not told when it closes.
     */
    public static void showMaxSecuritiesDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.watchlist_title))
                .setMessage(context.getResources().getString(R.string.watchlist_max_securities_warning))
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }

    /**
     * Same layout as the securities notice, differing only in the message resource.
     */
    public static void showMaxWatchlistsDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.watchlist_title))
                .setMessage(context.getResources().getString(R.string.watchlist_max_watchlists_warning))
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }

    /**
     * Maps a code to a fixed English string rather than a string resource. A null code throws
     * NullPointerException from the string switch. Any unlisted code, such as WL_2004 or WL_2008,
     * gets the generic default.
     */
    public static String getWatchlistErrorMessage(String errorCode) {
        switch(errorCode) {
            case "WL_2001":
                return "Something went wrong. Please log in again to access your watchlists.";
            case "WL_2002":
                return "Something went wrong and we cannot process your watchlist request at this time. Please try again later.";
            case "WL_2003":
                return "Something went wrong. Please refresh and try again.";
            case "WL_2005":
                return "A watchlist by this name already exists. Please enter another name.";
            case "WL_2006":
                return "A watchlist name cannot be blank.";
            case "WL_2007":
                return "Sorry, we cannot update your watchlists at this time. Please try again later.";
            case "WL_2009":
                return "This symbol has been removed from your watchlist.";
            case "WL_2010":
                return "A watchlist name can contain up to 30 characters.";
            // Both codes share one message.
            case "WL_2011":
            case "WL_2012":
                return "A note can contain up to 117 characters.";
            case "WL_2013":
                return "This symbol has already been successfully added to your watchlist.";
            case "WL_2014":
                return "One or more symbols on your watchlist appear to be invalid and cannot be added. Please try again.";
            case "WL_2015":
                return "Sorry! We were not able to save your changes. Please try again.";
            case "WL_2016":
                return "Sorry! We could not process your request. Please try again.";
            case "WL_2017":
                return "Something went wrong and we are unable to update your watchlist at this time. Please try again later.";
            case "WL_2018":
                return "Please log in again to access your watchlists.";
            case "WL_2019":
                // Returns question text; answering it is left to whatever shows the message.
                return "Changes have been made to your watchlists on another device. Do you want to overwrite these changes?";
            case "WL_2020":
                return "We are not able to update your watchlists at this time. Please try again later.";
            case "WL_2021":
                return "Sorry, you have reached the maximum number of Watchlists. Please delete a watchlist or add securities to existing watchlists to proceed.";
            case "WL_2022":
                return "You have exceeded the maximum number of securities allowed for this Watchlist. Please delete some securities to add more or create a new Watchlist to improve your Watchlist experience.";
            default:
                return "Something went wrong. Please try again.";
        }
    }
}
