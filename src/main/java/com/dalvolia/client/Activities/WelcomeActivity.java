/*
 * Runs a swipe walkthrough whose pages are fragments built from four layouts, with a row of three
 * dots and Skip, Next and Done buttons over them. The page-change listener keeps these in step:
 * each selection moves the selected dot, the third page swaps Skip and Next for Done, and
 * selecting the fourth page leaves for the next screen. While the user drags from the third page
 * toward the fourth, the pager background turns transparent, and it goes back to the light primary
 * color otherwise. Skip, Done and reaching the fourth page all go through goToHome, which also
 * finishes this activity.
 */
package com.dalvolia.client.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.mobile.Config;
import com.dalvolia.client.Fragments.WelcomeScreenFragment;
import com.dalvolia.client.R;
import com.comscore.Analytics;

/**
 * First-run walkthrough of four pages. Pages 0–2 have dots and Skip/Next or Done buttons. Reaching
 * page 3 sends the user to the notification onboarding, then the home screen.
 */
public class WelcomeActivity extends AppCompatActivity {
    private PagerAdapter pagerAdapter;
    /**
     * One dot for each of the first three pages; the fourth page has no dot.
     */
    private ImageView[] dots;
    /**
     * Records which background the pager was last given, so onPageScrolled calls
     * setBackgroundColor once per change instead of on every scroll frame; it starts true, so
     * nothing is set until the first drag from the third page toward the fourth.
     */
    boolean backgroundColored = true;

    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.circles) LinearLayout circles;
    @BindView(R.id.btnSkip) Button btnSkip;
    @BindView(R.id.done) Button btnDone;
    @BindView(R.id.btn_next) ImageButton btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.welcome_layout);
        ButterKnife.bind(this);
        // Orientation is locked only where the boolean resource is true; otherwise the activity
        // keeps its default rotation.
        if(getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the walkthrough
                goToHome();

            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one page forward with a smooth scroll; Next is hidden on the third page,
                // so the fourth page is only reached by swiping.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });
        // Only the array is made here; setupDots fills it at the end of onCreate, after the
        // adapter and listener are set.
        dots = new ImageView[3];
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHome();
            }
        });
        pagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                updateDots(position);
                // Position 2 is the last page with dots, so it shows Done in place of Skip and
                // Next; positions 0 and 1 bring Skip and Next back, and position 3, reached by
                // swiping past the third page, leaves the walkthrough.
                if (position == 2) {
                    btnSkip.setVisibility(View.GONE);
                    btnNext.setVisibility(View.GONE);
                    btnDone.setVisibility(View.VISIBLE);
                } else if (position < 2) {
                    btnSkip.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.VISIBLE);
                    btnDone.setVisibility(View.GONE);
                }else if( position == 3){
                    goToHome();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Change the background en/disabling the transparancy on the 4th slide
                if (position == 2 && positionOffset > 0) {
                    // Position 2 with a positive offset means the pager sits between the third and
                    // fourth pages, e.g. position 2 and offset 0.5 halfway across; settling back
                    // to offset 0 or an earlier page takes the else branch and restores the color.
                    if (backgroundColored) {
                        pager.setBackgroundColor(Color.TRANSPARENT);
                        backgroundColored = false;
                    }
                } else {
                    if (!backgroundColored) {
                        pager.setBackgroundColor(getResources().getColor(R.color.primary_material_light));
                        backgroundColored = true;
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });
        // No page is selected through the listener at start, so the first dot is marked by
        // setupDots, which ends with updateDots(0).
        setupDots();

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume starts both analytics reporters and onPause stops them, so each visible period
        // of this screen is reported as foreground time.
        Analytics.notifyEnterForeground();

        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.notifyExitForeground();

        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(pager != null) {
            // The anonymous page listener holds a reference to this activity, so removing it stops
            // the pager from calling into a destroyed activity.
            pager.clearOnPageChangeListeners();
        }
    }

    /**
     * Creates one ImageView per entry of dots and appends it to circles with 4-pixel side margins,
     * so child i of circles is dots[i]; updateDots reads the dots back through getChildAt and
     * relies on them being the first children in that order.
     */
    private void setupDots() {
        for (int i = 0; i != dots.length; ++i) {
            dots[i] = new ImageView(this);
            setDotDrawable(dots[i], R.drawable.nonselecteditem_dot, getTheme());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(4, 0, 4, 0);
            circles.addView(dots[i], layoutParams);
        }
        setDotDrawable(dots[0], R.drawable.selecteditem_dot, getTheme());
        updateDots(0);
    }
    public void setDotDrawable(ImageView view, int id, Resources.Theme theme) {
        // getDrawable with a theme argument exists from API 21 (Lollipop); older versions use the
        // call without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setImageDrawable(getResources().getDrawable(id, theme));
        } else {
            view.setImageDrawable(getResources().getDrawable(id));
        }
    }
    private void updateDots(int num) {
        // For num 3, no index from 0 to 2 matches, so all three dots show unselected; values of 4
        // or more leave the dots as they are.
        if (num < 4) {
            for (int i = 0; i != dots.length; ++i) {
                ImageView dot = (ImageView) circles.getChildAt(i);
                if (i == num) {
                    setDotDrawable(dot, R.drawable.selecteditem_dot, getTheme());
                } else {
                    setDotDrawable(dot, R.drawable.nonselecteditem_dot, getTheme());
                }

            }
        }
    }
    private void goToHome() {
        // The notification onboarding comes next; it goes on to the home screen.
        Intent intent = new Intent(WelcomeActivity.this, NotificationOnBoardingActivity.class);
        startActivity(intent);
        // Finishing removes the walkthrough from the back stack, so Back from the next screen does
        // not return here; the transition override then replaces the default animation with a
        // fade.
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }
    /**
     * Builds each page as a WelcomeScreenFragment from one of four layouts; as a state pager
     * adapter it may destroy off-screen page fragments and keep only their saved state.
     */
    private class WelcomePagerAdapter extends FragmentStatePagerAdapter {

        public WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return WelcomeScreenFragment.newInstance(R.layout.welcome_screen_1);
                case 1:
                    return WelcomeScreenFragment.newInstance(R.layout.welcome_screen_2);
                case 2:
                    return WelcomeScreenFragment.newInstance(R.layout.welcome_screen_3);
                case 3:
                    return WelcomeScreenFragment.newInstance(R.layout.welcome_screen_4);
            }
            // Positions outside 0–3 get null; getCount keeps the pager to those four positions.
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

}
