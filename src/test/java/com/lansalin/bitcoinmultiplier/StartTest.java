/*
 * Runs the app's first use from start to finish. It asks the package manager for the launch intent
 * instead of naming a start screen, clicks register, submits a name and an email, and builds
 * MainActivity from the intent register started. It then expects the new email and a 0 balance in
 * the first tab, an 8-character referral code in the database, and some dialog shown.
 */
package com.lansalin.bitcoinmultiplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

//the app's start: the manifest's launcher activity, then Register into MainActivity
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherRegistersIntoMainActivity() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lansalin.bitcoinmultiplier");
        // Class.forName loads the component named in the manifest, and asSubclass throws if that
        // class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();

        start.findViewById(R.id.register).performClick();
        Activity form = Robolectric.buildActivity(register.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText("Satoshi");
        ((EditText) form.findViewById(R.id.registerEmail)).setText("start@mail.example");
        form.findViewById(R.id.submit).performClick();

        Activity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        // The tab's views are found through the activity's view tree, which holds the pager's
        // pages once setup has run.
        assertEquals("start@mail.example", ((TextView) main.findViewById(R.id.textView4)).getText().toString());
        // The new user's balance of 0.0 is expected to show as "0".
        assertEquals("0", ((TextView) main.findViewById(R.id.etherum_amount)).getText().toString());
        assertEquals(8, Users.read(Users.user("start@mail.example"), "referral", String.class).length());
        // Only the presence of a dialog is checked, not its content.
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
