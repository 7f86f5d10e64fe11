/*
 * Robolectric tests of the register and login forms. Each form is reached through the title
 * screen's button and built from the intent that click started. submit fills one field, clicks
 * submit and returns the next started activity, which is null when the form stays open. The tests
 * check the toasts, that a refused register writes nothing and overwrites nothing, and that login
 * saves value_key and opens MainActivity only for a registered email.
 */
package com.lansalin.bitcoinmultiplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest {

    //opens the form that a title button starts
    private static <T extends Activity> T fromTitle(int button, Class<T> form) {
        Activity title = Robolectric.buildActivity(title.class).setup().get();
        title.findViewById(button).performClick();
        Intent started = shadowOf(title).getNextStartedActivity();
        // This fails if the title button starts any screen other than the expected form.
        assertEquals(form.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(form, started).setup().get();
    }

    private static Intent submit(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
        form.findViewById(R.id.submit).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous call.
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void registerTellsEmptyFieldAndKeepsARegisteredUser() {
        register form = fromTitle(R.id.register, register.class);
        // The name field is still empty, so this is refused even though an email is given.
        assertNull(submit(form, R.id.registerEmail, "empty@mail.example"));
        assertEquals("Please Enter Something", ShadowToast.getTextOfLatestToast());
        // Reading a missing child gives null, so this proves nothing was stored for that email.
        assertNull(Users.read(Users.user("empty@mail.example"), "satoshi", Double.class));

        // signIn already stored this email with 70 satoshi, so registering it again must leave the
        // 70 in place.
        String email = Users.signIn(70);
        ((EditText) form.findViewById(R.id.name)).setText("Again");
        assertNull(submit(form, R.id.registerEmail, email));
        assertEquals("This e-mail is already registered, please log in", ShadowToast.getTextOfLatestToast());
        assertEquals(70.0, Users.read(Users.user(email), "satoshi", Double.class), 0);
    }

    @Test
    public void loginOpensMainActivityForARegisteredEmailOnly() {
        login form = fromTitle(R.id.login, login.class);
        assertNull(submit(form, R.id.loginEmail, ""));
        assertEquals("Please Enter Something", ShadowToast.getTextOfLatestToast());
        assertNull(submit(form, R.id.loginEmail, "nobody@mail.example"));
        assertEquals("No user with this e-mail, please register", ShadowToast.getTextOfLatestToast());

        String email = Users.signIn(5);
        // Clearing the preferences means the value_key checked below can only have come from
        // login, not from signIn.
        PreferenceManager.getDefaultSharedPreferences(form).edit().clear().commit();
        Intent main = submit(form, R.id.loginEmail, email);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(email, PreferenceManager.getDefaultSharedPreferences(form).getString("value_key", null));
    }
}
