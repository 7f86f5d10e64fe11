/*
 * Hosts the three game tabs in a ViewPager titled Multiply, Sequence and Tap, and starts the
 * redeem and referral screens from button clicks. The adapter makes a new tab1, tab2 or tab3 for
 * pages 0, 1 and 2. TITLES gives both the page count and each page's title, so it must have
 * exactly one entry per tab.
 */
package com.lansalin.bitcoinmultiplier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {
    private static final String[] TITLES = {"Multiply", "Sequence", "Tap"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        //keep all three tabs alive: tab1 looks its views up through the activity
        pager.setOffscreenPageLimit(2);
        // FragmentPagerAdapter creates each page's fragment once and tags it
        // android:switcher:<pager id>:<position>, which is the tag TabsTest uses to find a tab.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new tab1();
                } else if (position == 1) {
                    return new tab2();
                }
                // Any position other than 0 or 1 falls through to tab3; getCount keeps positions
                // within 0 to 2.
                return new tab3();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }

    /**
     * These click handlers take the clicked View, the signature for a handler set by
     * android:onClick; TabsTest clicks openRedeem and openReferral and expects these screens to
     * start.
     */
    public void openRedeem(View view) {
        startActivity(new Intent(this, redeem.class));
    }

    public void openReferral(View view) {
        startActivity(new Intent(this, referral.class));
    }
}
