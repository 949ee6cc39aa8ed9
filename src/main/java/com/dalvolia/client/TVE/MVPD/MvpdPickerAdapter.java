/*
 * Turns a list of MVPD elements into the picker's rows and renders them in a RecyclerView. The
 * constructor leaves tier-one providers unsorted and appends tier-two providers sorted by name.
 * buildItems then adds a disclaimer row at the top, a more-provider row at the tier boundary, and
 * letter headers on tier-two rows that start a new initial. getItemViewType maps each row to one
 * of four layouts, and binding hands the row and the selection listener to the holder. The same
 * rows drive divider visibility and margins, which are decided by looking at the following row.
 */
package com.dalvolia.client.TVE.MVPD;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MvpdPickerAdapter extends RecyclerView.Adapter implements FlexibleDividerDecoration.VisibilityProvider, HorizontalDividerItemDecoration.MarginProvider {

    private static int VIEW_TYPE_DISCLAIMER = 0;
    private static int VIEW_TYPE_FIRST_TIER = 1;
    private static int VIEW_TYPE_MORE_PROVIDER = 2;
    private static int VIEW_TYPE_SECOND_TIER = 3;
    private static int VIEW_TYPE_PROVIDER = 4;

    /**
     * Tier values from the MVPD list: tier 1 rows come first and are not sorted, and tier 2 rows
     * follow, sorted by name under letter headers.
     */
    private static int TIER_ONE = 1;
    private static int TIER_TWO = 2;

    private MvpdSelectionListener selectionListener;
    /**
     * Flat row list in display order: the disclaimer, tier-one rows, one more-provider row when
     * both tiers are present, then tier-two rows, some of them marked as letter headers.
     */
    private List<MvpdListItem> items;


    public MvpdPickerAdapter(List<MvpdElement> mvpds, MvpdSelectionListener listener) {

        //set listener
        selectionListener = listener;

        //empty array
        items = new ArrayList<>();

        //create the 1st tier and 2nd tier predicates
        AppDataManager.Predicate<MvpdElement> firstTier = new AppDataManager.Predicate<MvpdElement>() {
            @Override
            public boolean test(MvpdElement element) {
                // Comparing the boxed Integer with an int unboxes it, so an element's tier must be
                // non-null here.
                return element.getTier() == TIER_ONE;
            }
        };

        AppDataManager.Predicate<MvpdElement> secondTier = new AppDataManager.Predicate<MvpdElement>() {
            @Override
            public boolean test(MvpdElement element) {
                return element.getTier() == TIER_TWO;
            }
        };

        // The predicates accept only tier 1 or tier 2, so an element with any other tier does not
        // appear in the picker.
        List<MvpdElement> first = new ArrayList<>();
        List<MvpdElement> second = new ArrayList<>();

        //filter by tier
        first.addAll(AppDataManager.filterCollection(mvpds, firstTier));
        second.addAll(AppDataManager.filterCollection(mvpds, secondTier));

        //sort the seconds
        Collections.sort(second, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareByName((MvpdElement)object1, (MvpdElement)object2);
            }

            // Sorts by lower-cased display name, so "cox" comes before "DirecTV"; every tier-two
            // element needs a non-null display name.
            public int compareByName(MvpdElement lhs, MvpdElement rhs) {

                return lhs.getDisplayName().toLowerCase().compareTo(rhs.getDisplayName().toLowerCase());

            }
        });

        //add seconds to firsts to create a combined list
        first.addAll(second);

        // buildItems relies on this order, tier one before tier two, to insert the more-provider
        // row once at the boundary.
        buildItems(first);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((MvpdViewHolder)holder, position);
    }



    @Override
    public int getItemViewType(int position) {

        // The header checks come first, so getElement is read only for provider rows; the
        // disclaimer and more-provider rows are made by the header constructor, which takes no
        // element.
        MvpdListItem item = items.get(position);

        if (item.isHeader() && item.getType() == MvpdListItemType.disclaimer) {
            return VIEW_TYPE_DISCLAIMER;
        } else if (item.isHeader() && item.getType() == MvpdListItemType.moreProvider) {
            return VIEW_TYPE_MORE_PROVIDER;
        } else if (!item.isHeader() && item.getElement().getTier() == TIER_ONE) {
            return VIEW_TYPE_FIRST_TIER;
        }else {
            // Tier-two rows land here whether or not they carry a letter header, and they use the
            // second-tier layout.
            return VIEW_TYPE_PROVIDER;
        }
    }

    public MvpdViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view;

        if (viewType == VIEW_TYPE_DISCLAIMER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mvpd_picker_disclaimer_viewholder, parent, false);
            return new DisclaimerViewHolder(view);
        } else if (viewType == VIEW_TYPE_FIRST_TIER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mvpd_first_tier_viewholder, parent, false);
            return new FirstTierViewHolder(view);
        } else if (viewType == VIEW_TYPE_MORE_PROVIDER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mvpd_more_provider_viewholder, parent, false);
            // Reports the more-provider row when its holder is created, not on each bind.
            trackPickerEvent(parent, "TVE", "Pass", "franchise","More MVPD Providers", false,false,false);
            return new MoreProviderViewHolder(view);
        }
        else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mvpd_second_tier_viewholder, parent, false);
            return new SecondTierViewHolder(view);
        }
    }


    /**
     * Chooses the tracking call by sign-in state. A null auth status, or "INVALID" in any case,
     * sends the plain page event; any other status adds the stored MVPD name and user id.
     */
    public void trackPickerEvent(ViewGroup parent, String pageName, String channelName, String channelPropName, String channelPropValue, boolean isSwipeDirectionDown, boolean isActiveLiveStream, boolean isMoreInfoOpened)
    {
        //Build MVPD Object from Shared Preferences
        UserSession userInformation = UserSession.fromContext(MainApplication.appContext);
        String checkMVPD = userInformation.getAuthStatus();
        String saveMvpdName = userInformation.getMvpdName();
        String userId = userInformation.getUserId();

        if (checkMVPD ==null || checkMVPD.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackMvpdPage(parent.getContext().getResources(), (ConnectivityManager) parent.getContext().getSystemService(Context.CONNECTIVITY_SERVICE),
                    pageName, channelName, "franchise", channelPropValue, isSwipeDirectionDown, isActiveLiveStream, isMoreInfoOpened);
        } else {

            OmnitureHelper.trackMvpdPageWithBedrock(parent.getContext().getResources(), (ConnectivityManager) parent.getContext().getSystemService(Context.CONNECTIVITY_SERVICE),
                    pageName, channelName, "franchise", channelPropValue, isSwipeDirectionDown, isActiveLiveStream, isMoreInfoOpened,saveMvpdName,userId);
        }

    }
    /**
     * Example: tier one A, B and tier two Xa, Xb, Yc give disclaimer, A, B, more, Xa(X header),
     * Xb, Yc(Y header). The first element never gets a more-provider row, but a tier-two first
     * element can get a letter header.
     */
    private void buildItems(List<MvpdElement> items) {

        // Starts empty, so the first tier-two name that begins with a letter opens a new group.
        String currentLetter = "";
        // Counts rows inserted ahead of later elements, so input index i maps to row i +
        // moreProviderOffset.
        int moreProviderOffset = 0;
        for (int i = 0; i < items.size(); i++) {

            //get the current mvpd element in the loop and convert it to a MVPD list item
            MvpdElement mvpd = items.get(i);
            MvpdListItem mvpdItem = new MvpdListItem(mvpd);

            this.items.add(mvpdItem);

            int previousIndex = i - 1;

            if (mvpd.getTier() == TIER_TWO) {

                MvpdElement previousMvpd = (i > 0) ? items.get(previousIndex) : null;
                MvpdListItem previousMvpdItem = (i > 0) ? this.items.get(previousIndex) : null;


                // With the constructor's ordering, this is true only for the first tier-two
                // element. The more-provider row is therefore inserted once, at index i, just
                // before that element.
                if (previousMvpd != null && previousMvpd.getTier() == TIER_ONE) {

                    //add the more provider item
                    this.items.add(i, new MvpdListItem(true, MvpdListItemType.moreProvider));
                    //add to the more provider offset, this accounts for the add we just did
                    moreProviderOffset ++;
                }


                if (mvpd.getTier() == TIER_TWO) {
                    //get the first character
                    String firstCharacter = mvpd.getDisplayName().substring(0, 1);

                    // The display name must be non-empty for substring(0, 1). Only ASCII letters
                    // open a group, compared ignoring case, so a name starting with "3" or an
                    // accented letter gets no header and stays in the current group.
                    if (!(firstCharacter.equalsIgnoreCase(currentLetter)) && (isLetter(firstCharacter))) {

                        // mvpdItem is changed in place. The more-provider insert shifted it to row
                        // i + moreProviderOffset, which is the index the set call below uses.
                        mvpdItem.setHeader(true);

                        mvpdItem.setType(MvpdListItemType.character);

                        mvpdItem.setLetter(firstCharacter);

                        //replace the item
                        this.items.set(i + moreProviderOffset, mvpdItem);
                        currentLetter = firstCharacter;
                    }
                }
            }
        }

        // Inserted last, so the indices used in the loop line up with the input list; this moves
        // every row down by one.
        this.items.add(0, new MvpdListItem(true, MvpdListItemType.disclaimer));
    }

    /**
     * True only when the whole string is ASCII letters; for the single characters passed here,
     * that means one letter from a-z or A-Z.
     */
    public boolean isLetter(String firstCharacter) {

        return firstCharacter.matches("[a-zA-Z]+");
    }

    public void bindItem(MvpdViewHolder holder, int position) {

        holder.bind(items.get(position), selectionListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    /**
    * Decoration items..
     */
    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {

        // The next row, named aboveItem, is checked first: when it is a letter header, the divider
        // is shown. Otherwise only the disclaimer row shows a divider. For the rows disclaimer, A,
        // B, more, Xa(X), Xb, Yc(Y), dividers appear after disclaimer, more and Xb only.
        MvpdListItem item = items.get(position);

        if (position + 1 < items.size()) {
            MvpdListItem aboveItem = items.get(position + 1);

            if (aboveItem.isHeader() && aboveItem.getType() == MvpdListItemType.character) {
                return false;
            }
        }

        return (!item.isHeader() || item.getType() == MvpdListItemType.character || item.getType() == MvpdListItemType.moreProvider);
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {

        // Insets the divider before a letter-header row by 128 from the left, and every other
        // divider spans the full width. In the example above, the inset dividers are the ones
        // after more and Xb.
        if (position + 1 < items.size()) {
            MvpdListItem item = items.get(position + 1);

            if (item.isHeader() && item.getType() == MvpdListItemType.character) {
                return 128;
            }
        }

        return 0;
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }
}
