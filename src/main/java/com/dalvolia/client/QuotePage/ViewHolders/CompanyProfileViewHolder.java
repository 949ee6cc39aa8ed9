/*
 * Shows a company or fund profile card. The constructor binds the views, may adjust the card
 * margins, and starts one asynchronous profile fetch whose result is drawn in bindProfile. That
 * step sets the description and the industry and institutional ownership rows through bindInfoRow.
 * It then appends executive, address, link, phone and labelled rows to the profile layout through
 * the add*Row helpers. A fetch error hides the whole profile layout, and so does a profile whose
 * checked fields are all empty by isEmptyInfo. The card title is set separately through bindCard.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Models.CompanyProfile;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.Models.QuoteTypes.Fund;
import com.dalvolia.client.QuotePage.QuoteViewHolder;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.CompanyProfileService;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.DeviceUtils;

import rx.Observer;

public class CompanyProfileViewHolder  extends QuoteViewHolder {
    /**
     * Tag for the debug log written by isEmptyInfo.
     */
    private static String logTag = CompanyProfileViewHolder.class.getName();
    @BindView(R.id.quote_page_desc)
    public TextView description;

    @BindView(R.id.quote_page_title)
    public TextView title;

    @BindView(R.id.institutional_ownership)
    public ViewGroup institutionalOwnership;

    @BindView(R.id.industry_view)
    public ViewGroup industry;

    @BindView(R.id.profileLayout)
    public LinearLayout profileLayout;

    @BindView(R.id.profileCard)
    public CardView profileCard;
    private Quote quote;


    public CompanyProfileViewHolder(View v, Quote port) {

        super(v);
        quote = port;
        // Binding must come before the margin check and the fetch, since both use fields that
        // ButterKnife fills.
        ButterKnife.bind(this, v);
        // Only Fund quotes shown on a tablet outside landscape get the extra card margins.
        if(port instanceof Fund) {
            if (DeviceUtils.isTablet(itemView.getContext()) && !DeviceUtils.isLandscape(itemView.getContext()))
                applyCardMargins(v);
        }
        // The fetch starts as soon as the holder is built, and its rows are appended to the
        // layout, not replaced.
        ServiceRunner.getInstance()
                .executeAsync(new CompanyProfileService<CompanyProfile>(port))
                .subscribe(new Observer<CompanyProfile>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any fetch failure hides the whole profile section.
                        if (profileLayout != null)
                            profileLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(CompanyProfile companyProfile) {
                        bindProfile(companyProfile);
                    }

                    public void bindProfile(CompanyProfile companyProfile) {
                        // Hides the section when all twelve listed fields are empty, but binding
                        // still goes on below, so the description and rows are filled in
                        // regardless.
                        if (isEmptyInfo(companyProfile.getDescription())
                                && isEmptyInfo(companyProfile.getIndustry())
                                && isEmptyInfo(companyProfile.getInstitutionalOwnership())
                                && isEmptyInfo(companyProfile.getZip())
                                && isEmptyInfo(companyProfile.getAddress1())
                                && isEmptyInfo(companyProfile.getPhone())
                                && isEmptyInfo(companyProfile.getAddress2())
                                && isEmptyInfo(companyProfile.getCity())
                                && isEmptyInfo(companyProfile.getUrl())
                                && isEmptyInfo(companyProfile.getState())
                                && isEmptyInfo(companyProfile.getTopSectorType())
                                && isEmptyInfo(companyProfile.getSector())) {
                            profileLayout.setVisibility(View.GONE);
                        }
                        if (description != null)
                            description.setTypeface(Typeface.SANS_SERIF);
                        // The short description is shown unless isEmptyInfo rejects it (null,
                        // empty or "--"); in that case the long description is shown, whatever it
                        // holds.
                        if(!isEmptyInfo(companyProfile.getDescription())) description.setText(companyProfile.getDescription());
                        else description.setText(companyProfile.getDescriptionLong());

                        // A null value hides the row here and an empty one is hidden inside
                        // bindInfoRow; "--" is shown as is, because bindInfoRow checks only null
                        // and empty.
                        if(companyProfile.getIndustry() != null) bindInfoRow(industry,companyProfile);
                        else industry.setVisibility(View.GONE);
                        if(companyProfile.getInstitutionalOwnership() !=null) bindInfoRow(institutionalOwnership,companyProfile);
                        else institutionalOwnership.setVisibility(View.GONE);

                        // Looks up the layout under the same id the profileLayout field is bound
                        // to; the rows below go after its existing children.
                        LinearLayout profileLayout = (LinearLayout) itemView.findViewById(R.id.profileLayout);
                        int i;
                        // One row per executive, in list order.
                        if (companyProfile.getExecutives() != null) {
                            for (i = 0; i < companyProfile.getExecutives().size(); i++) {
                                addExecutiveRow(profileLayout, itemView, i, companyProfile);
                            }
                        }

                        // The empty row placed before the street line works as a blank spacer, as
                        // it does before the phone number.
                        if (companyProfile.getAddress1() != null) {
                            addAddressRow(profileLayout, itemView, "");
                            addAddressRow(profileLayout, itemView, companyProfile.getAddress1());
                        }

                        // City, state and zip are shown only when all three are present, joined by
                        // single spaces: "C", "S" and "Z" give "C S Z".
                        if (companyProfile.getCity() != null && companyProfile.getState() != null && companyProfile.getZip() != null) {
                            String address2 = companyProfile.getCity() + " " + companyProfile.getState() + " " + companyProfile.getZip();
                            addAddressRow(profileLayout, itemView, address2);
                        }

                        if (companyProfile.getUrl() != null) {
                            addAddressRow(profileLayout, itemView, companyProfile.getUrl());
                        }

                        if (companyProfile.getPhone() != null) {
                            addAddressRow(profileLayout, itemView, "");
                            addAddressRow(profileLayout, itemView, companyProfile.getPhone());
                        }

                        // The manager and the two extra phone numbers use labelled key-value rows
                        // instead of plain address rows.
                        if (companyProfile.getManager() != null) {
                            addKeyValueRow(profileLayout, itemView, "Manager", companyProfile.getManager());
                        }

                        if (companyProfile.getPhone1() != null) {
                            addKeyValueRow(profileLayout, itemView, "Local", companyProfile.getPhone1());
                        }

                        if (companyProfile.getPhone2() != null) {
                            addKeyValueRow(profileLayout, itemView, "Toll Free", companyProfile.getPhone2());
                        }


                    }

                });
    }

    /**
     * Chooses which profile field to show from the row's view id; any other id leaves the row as
     * it was, apart from the serif typefaces set first.
     */
    public void bindInfoRow(ViewGroup view, CompanyProfile profile){
        TextView title = (TextView)view.findViewById(R.id.quote_page_card_key);
        TextView description =(TextView) view.findViewById(R.id.quote_page_card_value);
        if(title!=null)title.setTypeface(Typeface.SERIF);
        if(description!=null)description.setTypeface(Typeface.SERIF);
        switch(view.getId()){
            case R.id.industry_view:
                if(profile.getIndustry()!=null&&!profile.getIndustry().isEmpty()){
                    if(title!=null)title.setText("Industry");
                    if(description!=null)description.setText(profile.getIndustry());
                }else view.setVisibility(View.GONE);
                break;
            case R.id.institutional_ownership:
                if(profile.getInstitutionalOwnership()!=null&&!profile.getInstitutionalOwnership().isEmpty()) {
                    if(title!=null)title.setText("Institutional Ownership");
                    if(description!=null)description.setText(profile.getInstitutionalOwnership());
                }else view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates with attachToRoot false and then adds the row itself, so the row gets the parent's
     * layout params and lands at the end; i must be a valid index into the executives list.
     */
    public void addExecutiveRow(LinearLayout profileLayout, View card, int i, CompanyProfile companyProfile) {
        LinearLayout execView = (LinearLayout) ((LayoutInflater) card.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.quote_page_profile_textview, profileLayout, false);
        profileLayout.addView(execView);

        TextView position = (TextView) execView.findViewById(R.id.quote_page_card_key);
        TextView name = (TextView) execView.findViewById(R.id.quote_page_card_value);
        if (position != null) {
            position.setTypeface(Typeface.SANS_SERIF);
            position.setText(companyProfile.getExecutives().get(i).getName());
        }

        if (name != null) {
            name.setTypeface(Typeface.SANS_SERIF);
            name.setText(companyProfile.getExecutives().get(i).getPosition());
        }

    }

    /**
     * Single-line row; an empty data string produces a blank spacer row.
     */
    public void addAddressRow(LinearLayout profileLayout, View card, String data) {
        LinearLayout addressView = (LinearLayout) ((LayoutInflater) card.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.quote_page_address_textview, profileLayout, false);
        profileLayout.addView(addressView);


        TextView addr = (TextView) addressView.findViewById(R.id.quote_page_address_key);
        if (addr != null) {
            addr.setTypeface(Typeface.SANS_SERIF);
            addr.setText(data);
        }

    }

    public void addKeyValueRow(LinearLayout profileLayout, View card, String key, String value) {
        LinearLayout row = (LinearLayout) ((LayoutInflater) card.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.quote_page_profile_textview,
                profileLayout, false);

        profileLayout.addView(row);
        TextView titleText = (TextView) row.findViewById(R.id.quote_page_card_key);
        TextView valueText = (TextView) row.findViewById(R.id.quote_page_card_value);


        if (titleText != null) {
            titleText.setTypeface(Typeface.SANS_SERIF);
            titleText.setText(key);
        }

        if (valueText != null) {
            valueText.setTypeface(Typeface.SANS_SERIF);
            valueText.setText(value);
        }
    }

    /**
     * A null card leaves the title unchanged.
     */
    @Override
    public void bindCard(QuotePageCard card) {
        if(card != null)
            title.setText(card.getCardTitle());
    }

    /**
     * Replaces the card's layout params with wrap-content FrameLayout params: quote_side_margin on
     * both sides, chicklet_margin on top and quote_page_margin_bottom below, each rounded to whole
     * pixels by getDimensionPixelSize.
     */
    private void applyCardMargins(View card) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(card.getContext().getResources().getDimensionPixelSize(R.dimen.quote_side_margin)
                , card.getContext().getResources().getDimensionPixelSize(R.dimen.chicklet_margin)
                ,  card.getContext().getResources().getDimensionPixelSize(R.dimen.quote_side_margin)
                , card.getContext().getResources().getDimensionPixelSize(R.dimen.quote_page_margin_bottom));
        profileCard.setLayoutParams(params);
    }

    /**
     * Treats null, empty and the "--" placeholder as empty, and logs every value it checks.
     */
    public boolean isEmptyInfo(String info){
        Log.d(logTag, "isNullOrEmpty info  "+info);
        if ( info==null || info.isEmpty() || info.equals("--")) return true;
        return false;
    }
}
