/*
 * Fills a home-page card with special reports. onHomePage sets the card title, empties the link
 * text and requests the reports for the page's id. The first report's large thumbnail, resized to
 * 1910 by 1000, becomes the hero image, and up to five report titles fill headline rows. Tapping a
 * row opens SpecialReportsActivity with that report's title as the selected tab.
 */
package com.dalvolia.client.Home.HomeViews;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalvolia.client.Models.ConfigurationTypes.HomePage;
import com.dalvolia.client.Models.FranchiseSubData.Image;
import com.dalvolia.client.Models.SpecialReports;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.DataService.SpecialReportsService;
import com.dalvolia.client.SpecialReports.SpecialReportsActivity;
import com.dalvolia.client.Utilities.DeviceUtils;

import java.util.ArrayList;

import rx.Observer;

public class SpecialReportsHolder extends BaseHomeHolder {
	private static String logTag = SpecialReportsHolder.class.getSimpleName();
	private LayoutInflater layoutInflater;

	@BindView(R.id.hero_card_header) public View heroCardHeader;
	@BindView(R.id.hero_header) public TextView heroHeader;
	@BindView(R.id.link) public TextView link;
	@BindView(R.id.hero_thumbnail) public ImageView heroThumbnail;
	@BindView(R.id.placeHolder) public ImageView placeHolder;
	/**
	 * Bound to the thumbnail frame, so the first report's title and click handler go on the frame
	 * around the hero image.
	 */
	@BindView(R.id.hero_thumbnail_frame) public ViewGroup heroHeadline1;
	@BindView(R.id.hero_headline2) public ViewGroup heroHeadline2;
	@BindView(R.id.hero_headline3) public ViewGroup heroHeadline3;
	@BindView(R.id.hero_headline4) public ViewGroup heroHeadline4;
	@BindView(R.id.hero_headline5) public ViewGroup heroHeadline5;

	public SpecialReportsHolder(@NonNull View itemView, LayoutInflater layoutInflater) {
		super(itemView);
		this.layoutInflater = layoutInflater;
		ButterKnife.bind(this, itemView);
	}

	@Override
	public void onHomePage(HomePage homePage) {
		// The placeholder stays visible unless reports arrive, so it serves as the empty and error
		// state.
		placeHolder.setVisibility(View.VISIBLE);
		if (homePage != null) {

			heroCardHeader.setClickable(false);
			heroHeader.setText(homePage.getCardTitle());

			// The "more" link is emptied rather than hidden.
			link.setText("");

			// Reports are requested by the home-page id, and each emission is expected to be a
			// single SpecialReports object.
			ServiceRunner.getInstance().executeAsync(new SpecialReportsService<>(SpecialReports.class, homePage.getId())).cache().subscribe(new Observer() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					Log.e(logTag, "onError: " + e.getMessage());
				}

				@Override
				public void onNext(Object o) {
					onReports((SpecialReports) o);
				}

				public void onReports(SpecialReports specialReports) {
					ArrayList<SpecialReports.Item> items = specialReports.getItems();
					// No items means no image and no rows; only the title and placeholder remain.
					if (items.isEmpty()) {
						return;
					}

					// Strips any size from the large-thumbnail URL, then adds the fixed 1910 by
					// 1000 size.
					String imageUrl = Image.removeSizeFromUrl(items.get(0).getThumbnailBig());
					imageUrl = Image.addSizeToUrl(imageUrl, 1910, 1000);
					DeviceUtils.getDeviceType(heroThumbnail.getContext());
					// A null URL is only logged, and the thumbnail is not made visible.
					if (imageUrl != null) {
						heroThumbnail.setVisibility(View.VISIBLE);
						Glide.with(itemView.getContext()).load(imageUrl).into(heroThumbnail);
					}
					else {
						Log.e(logTag, "bind onNext: no image available for \"" + items.get(0).getTitle() + "\"");
					}
					ViewGroup[] views = {heroHeadline1, heroHeadline2, heroHeadline3, heroHeadline4, heroHeadline5};
					// Binds only as many rows as there are items.
					for (int i=0; i < views.length && i < items.size(); i++) {
						SpecialReports.Item item = items.get(i);
						bindHeadline(views[i], item);
					}
				}
			});
		}
	}

	/**
	 * The row must contain hero_headline, hero_time_ago and pro_badge views. The time label is
	 * GONE and takes no space, while the badge is INVISIBLE and keeps its space.
	 */
	private void bindHeadline(ViewGroup viewGroup, SpecialReports.Item item) {
		setItemClickListener(viewGroup, item);
		TextView header = viewGroup.findViewById(R.id.hero_headline);
		header.setText(item.getTitle());
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView time = viewGroup.findViewById(R.id.hero_time_ago);
		time.setVisibility(View.GONE);
		ImageView icon = viewGroup.findViewById(R.id.pro_badge);
		icon.setVisibility(View.INVISIBLE);
	}

	private void setItemClickListener(View view, final SpecialReports.Item item) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), SpecialReportsActivity.class);
				Bundle bundle = new Bundle();
				// The activity receives the report title under the key "SelectedTab".
				bundle.putString("SelectedTab", item.getTitle());
				intent.putExtras(bundle);
				v.getContext().startActivity(intent);
			}
		});
	}

	private View.OnClickListener openSpecialReportsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(v.getContext(), SpecialReportsActivity.class);
			v.getContext().startActivity(i);
		}
	};
}
