/*
 * Robolectric tests of the redeem and referral screens, run against the in-memory
 * FirebaseDatabase. Each test signs in a fresh user with a chosen balance through Users.signIn,
 * builds the screen, drives it by clicks, then checks toasts, database values and started
 * activities. Redeem is expected to refuse an empty address, a short address or a balance under
 * 100000. Otherwise it should add the whole balance to redeem/<key>, on top of what is already
 * there. Referral is expected to show the user's code and put it in an app invite.
 */
package com.lansalin.bitcoinmultiplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RedeemReferralTest {
    /**
     * The first 32 characters of this 34-character address are expected to fail the address check,
     * while the full string passes.
     */
    private static final String ADDRESS = "1BvBMSEYstWetqTFn5Au4m4GFg7xJaNVN2";

    /**
     * The click is handled at once, so its toast is already the latest one when this returns.
     */
    private static void redeemTo(redeem screen, String address) {
        ((EditText) screen.findViewById(R.id.editText)).setText(address);
        screen.findViewById(R.id.redeem).performClick();
    }

    @Test
    public void redeemTellsEmptyShortAddressAndTooLittleBalance() {
        // 99999 is one satoshi short of the 100000 the toast names, so every attempt below must be
        // refused. The balance is expected to show as the whole number "99999".
        Users.signIn(99999);
        redeem screen = Robolectric.buildActivity(redeem.class).setup().get();
        assertEquals("99999", ((TextView) screen.findViewById(R.id.balance3)).getText().toString());
        redeemTo(screen, "");
        assertEquals("Please Enter Something", ShadowToast.getTextOfLatestToast());
        redeemTo(screen, ADDRESS.substring(0, 32));
        assertEquals("Invalid Bitcoin Address", ShadowToast.getTextOfLatestToast());
        redeemTo(screen, ADDRESS);
        assertEquals("You have insufficient funds to redeem, you need 100000.0 satoshi to redeem.",
                ShadowToast.getTextOfLatestToast());
        // None of the three refusals may start an activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void redeemRecordsThePayoutAddsAPendingOneAndReturnsToMain() {
        // Exactly 100000 is enough, so the threshold is inclusive.
        String email = Users.signIn(100000);
        String key = email.replace('.', ',');
        DatabaseReference payout = FirebaseDatabase.getInstance().getReference().child("redeem").child(key);
        redeem screen = Robolectric.buildActivity(redeem.class).setup().get();
        redeemTo(screen, ADDRESS);
        // The payout record is expected to hold the whole balance, and both the stored and the
        // shown balance should drop to 0 right after the click.
        assertEquals(100000.0, Users.read(payout, "redeem", Double.class), 0);
        assertEquals(0.0, Users.read(Users.user(email), "satoshi", Double.class), 0);
        assertEquals("0", ((TextView) screen.findViewById(R.id.balance3)).getText().toString());

        // The success toast and the return to MainActivity are expected only after a delay. Idling
        // the main looper for 5 seconds runs the delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Redeem Successful! You will be paid out next Sunday.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // An integer is written here, but the stub's getValue still reads it as a Double. The
        // second payout adds 150000 to the earlier 100000, which gives 250000.
        Users.user(email).child("satoshi").setValue(150000);
        redeemTo(screen, ADDRESS);
        assertEquals(250000.0, Users.read(payout, "redeem", Double.class), 0);
    }

    @Test
    public void referralShowsAndSharesTheUsersCode() {
        Users.signIn(0);
        Activity screen = Robolectric.buildActivity(referral.class).setup().get();
        String code = ((TextView) screen.findViewById(R.id.textView19)).getText().toString();
        // Users.signIn gives codes that start with CODE, so these four characters show that the
        // screen displays this user's code.
        assertEquals("CODE", code.substring(0, 4));

        screen.findViewById(R.id.share).performClick();
        // Share is expected to start the App Invite action for a result with request code 0, with
        // a message that ends with the code.
        ShadowActivity.IntentForResult invite = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", invite.intent.getAction());
        assertEquals(0, invite.requestCode);
        String message = invite.intent.getCharSequenceExtra("com.google.android.gms.appinvite.MESSAGE").toString();
        assertEquals(code, message.substring(message.length() - code.length()));

        // This passes back a successful result with one invitation id. The test only requires that
        // handling it does not throw.
        Intent sent = new Intent().putExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS", new String[] {"1"});
        shadowOf(screen).receiveResult(invite.intent, Activity.RESULT_OK, sent);
    }
}
