/*
 * Robolectric tests of MainActivity's three tabs. start signs in a fresh user with a balance and
 * sets up the activity, and fragment finds a tab by the tag its adapter gave it. The other helpers
 * read text and numbers, type an answer and click, move the main looper's clock forward, and take
 * the next started activity. The tests expect each right answer, and each finished round of taps
 * once an ad is loaded, to add 25 satoshi to the database and to the tab's display. Wrong answers
 * should be reported by toast, and the tabs should follow the balance only while the activity is
 * started.
 */
package com.lansalin.bitcoinmultiplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * These three fields are set by start, which every test must call first.
     */
    private String email;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void start(double satoshi) {
        email = Users.signIn(satoshi);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private Fragment fragment(int position) {
        // A fragment is found only after the pager has created it; positions 1 and 2 exist at once
        // because MainActivity keeps all three pages alive.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private View tab(int position) {
        return fragment(position).getView();
    }

    private static int number(View tab, int id) {
        // parseInt throws on text that is not a whole number, which fails the test.
        return Integer.parseInt(text(tab, id));
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private static void answer(View tab, int field, int button, String answer) {
        ((EditText) tab.findViewById(field)).setText(answer);
        tab.findViewById(button).performClick();
    }

    private static void after(long millis) {
        // idleFor moves the looper's clock forward and runs every task due by then, so callbacks
        // posted with a delay fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String started() {
        // This throws a NullPointerException if nothing was started, which also fails the test.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainShowsTheTabsWithTheBalanceAndOpensRedeemAndReferral() {
        start(40);
        assertEquals(email, text(tab(0), R.id.textView4));
        assertEquals(email, text(tab(1), R.id.email));
        // All three tabs are expected to show the balance as a whole number without decimals.
        assertEquals("40", text(tab(0), R.id.etherum_amount));
        assertEquals("40", text(tab(1), R.id.v));
        assertEquals("40", text(tab(2), R.id.etherum_amount3));
        main.findViewById(R.id.openRedeem).performClick();
        assertEquals(redeem.class.getName(), started());
        main.findViewById(R.id.openReferral).performClick();
        assertEquals(referral.class.getName(), started());
    }

    @Test
    public void tabsFollowTheBalanceWhileStartedAndLetGoWhenDestroyed() {
        start(10);
        // After a full stop and restart, a write to the balance must reach the tabs. The stub
        // calls its listeners synchronously, so the text changes before the next line.
        controller.pause().stop().restart().resume();
        Users.user(email).child("satoshi").setValue(20.0);
        assertEquals("20", text(tab(0), R.id.etherum_amount));
        assertEquals("20", text(tab(2), R.id.etherum_amount3));
        controller.pause().stop().destroy();
        // Nothing is asserted here; the test fails only if a listener still registered on a
        // destroyed tab throws.
        Users.user(email).child("satoshi").setValue(30.0);
    }

    @Test
    public void tab1RightProductPaysTheRewardAndAsksAgain() {
        start(10);
        View tab1 = tab(0);
        // The expected answer is worked out from the two numbers shown, for example 6 and 7 give
        // 42.
        int product = number(tab1, R.id.num1) * number(tab1, R.id.num2);
        answer(tab1, R.id.editText1, R.id.button1, String.valueOf(product));
        after(100);
        // 10 plus a reward of 25 gives 35; the second right answer below brings it to 60, which
        // shows that new numbers were asked.
        assertEquals(35.0, Users.read(Users.user(email), "satoshi", Double.class), 0);
        assertEquals("35", text(tab1, R.id.etherum_amount));

        int next = number(tab1, R.id.num1) * number(tab1, R.id.num2);
        answer(tab1, R.id.editText1, R.id.button1, String.valueOf(next));
        after(100);
        assertEquals("60", text(tab1, R.id.etherum_amount));
    }

    @Test
    public void tab1WrongOrEmptyAnswerIsTold() {
        start(10);
        View tab1 = tab(0);
        int product = number(tab1, R.id.num1) * number(tab1, R.id.num2);
        // product + 1 is always wrong. An empty answer must be reported the same way rather than
        // failing to parse.
        answer(tab1, R.id.editText1, R.id.button1, String.valueOf(product + 1));
        assertEquals("Wrong Answer, Try Again", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        answer(tab1, R.id.editText1, R.id.button1, "");
        assertEquals("Wrong Answer, Try Again", ShadowToast.getTextOfLatestToast());
        // Even after a second, the balance must stay at 10.
        after(1000);
        assertEquals("10", text(tab1, R.id.etherum_amount));
    }

    @Test
    public void tab1OpensInstructionsAndSupportMail() {
        start(0);
        tab(0).findViewById(R.id.showInstructions).performClick();
        Intent instructions = shadowOf(main).getNextStartedActivity();
        assertEquals(instructions.class.getName(), instructions.getComponent().getClassName());
        // This only checks that the instructions screen builds from the started intent without
        // error.
        Robolectric.buildActivity(instructions.class, instructions).setup();

        tab(0).findViewById(R.id.support).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void tab2NextNumberOfTheSequencePays() {
        start(0);
        View tab2 = tab(1);
        // The sequence is expected to be arithmetic: for 4, 7 and 10 the step is 3 and the next
        // number is 13, so 14 is wrong.
        int step = number(tab2, R.id.num2) - number(tab2, R.id.num1);
        int next = number(tab2, R.id.num3) + step;
        answer(tab2, R.id.editText2, R.id.button2, String.valueOf(next + 1));
        assertEquals("Wrong Answer, Try Again", ShadowToast.getTextOfLatestToast());

        answer(tab2, R.id.editText2, R.id.button2, String.valueOf(next));
        after(1000);
        // A right answer adds 25 to the starting balance of 0.
        assertEquals("25", text(tab2, R.id.v));
        assertEquals(25.0, Users.read(Users.user(email), "satoshi", Double.class), 0);
    }

    @Test
    public void tab3PaysWhenTheClicksRunOutAndTheAdIsLoaded() {
        start(0);
        tab3 fragment = (tab3) fragment(2);
        // A new ad from the stub starts out not loaded, so the first round is sure to end without
        // an ad. The field must stay visible to this package.
        fragment.mInterstitialAd5 = new InterstitialAd(main);
        View tab3 = fragment.getView();
        tab3.findViewById(R.id.etherumButton).performClick();
        // The first click reveals the count, which is expected to be between 29 and 48 and to drop
        // by one per click until it runs out.
        int left = Integer.parseInt(text(tab3, R.id.taps).replace("Clicks Left: ", ""));
        assertTrue(left >= 29 && left <= 48);
        for (int i = 0; i < left; i++) {
            assertEquals("0", text(tab3, R.id.etherum_amount3));
            tab3.findViewById(R.id.etherumButton).performClick();
        }
        // When the clicks run out and no ad is loaded, the user is expected to be told to click
        // again, and nothing is paid.
        assertEquals("One Moment Please, Ad is loading, click again", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(tab3, R.id.etherum_amount3));
        // The stub's loadAd marks the ad loaded at once, so the next click shows it, pays 25 and
        // starts a new count of 30 to 49.
        fragment.mInterstitialAd5.loadAd(new AdRequest.Builder().build());
        tab3.findViewById(R.id.etherumButton).performClick();
        assertEquals("25", text(tab3, R.id.etherum_amount3));
        int again = Integer.parseInt(text(tab3, R.id.taps).replace("Clicks Left: ", ""));
        assertTrue(again >= 30 && again <= 49);
    }
}
