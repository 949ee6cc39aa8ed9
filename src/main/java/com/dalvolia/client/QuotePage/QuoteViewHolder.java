/*
 * Base type for quote page RecyclerView holders; it leaves the QuotePageCardListener methods, such
 * as bindCard, to subclasses.
 */
package com.dalvolia.client.QuotePage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.QuotePageCardListener;

public abstract class QuoteViewHolder extends RecyclerView.ViewHolder implements QuotePageCardListener {

    public QuoteViewHolder(View itemView) {super(itemView);}

}
