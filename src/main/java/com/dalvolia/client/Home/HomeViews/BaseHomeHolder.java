/*
 * Common base for home-page card view holders: each is a RecyclerView row that also receives the
 * home-page configuration as a HomePageListener.
 */
package com.dalvolia.client.Home.HomeViews;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.HomePageListener;

public abstract class BaseHomeHolder extends RecyclerView.ViewHolder implements HomePageListener {
	public BaseHomeHolder(View itemView) {
		super(itemView);
	}
}
