/*
 * Holds the markets panels and the home page cards as two lists kept by reference, so the getters
 * hand out the same lists and callers that remove items change this object. It is Parcelable so
 * the fragment can keep it in its saved state, but only the cards go into the parcel.
 */
package com.dalvolia.client.Home;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Interfaces.IPanel;
import com.dalvolia.client.Models.ConfigurationTypes.HomePage;

import java.util.ArrayList;
import java.util.List;

/** Model for markets panels and home page cards. */
public class HomeMarkets implements Parcelable {

  private List<IPanel> marketPanels;
  private List<HomePage> homePages;

  public HomeMarkets(List<IPanel> marketsList, List<HomePage> homePageList) {
    this.marketPanels = marketsList;
    this.homePages = homePageList;
  }

  public List<IPanel> getMarketsPanelList() {
    return marketPanels;
  }

  public List<HomePage> getHomePageList() {
    return homePages;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  // Only the home page cards are written; the markets panels are not parceled.
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(homePages);
  }


  /**
   * The panel list is rebuilt empty and mutable, so getMarketsPanelList never returns null after a
   * restore; the card list is read back with HomePage.CREATOR.
   */
  protected HomeMarkets(Parcel in) {
    marketPanels = new ArrayList<>();
    homePages = in.createTypedArrayList(HomePage.CREATOR);
  }

  public static final Creator<HomeMarkets> CREATOR =
      new Creator<HomeMarkets>() {
        @Override
        public HomeMarkets createFromParcel(Parcel in) {
          return new HomeMarkets(in);
        }

        @Override
        public HomeMarkets[] newArray(int size) {
          return new HomeMarkets[size];
        }
      };
}
