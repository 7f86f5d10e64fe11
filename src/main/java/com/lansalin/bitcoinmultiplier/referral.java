/*
 * Shows the user's referral code and lets them send an invite that contains it. onStart listens to
 * users/<email>, puts the referral value in textView19 and caches it under "value_key3", which is
 * where share() reads it for the invite text. onStart also sets Remote Config defaults for
 * "referral_ammount" and "url" and fetches them. onActivityResult receives the outcome of the
 * invite screen. onStop removes the listener. The email and balance helpers use the same
 * SharedPreferences keys as redeem, so both screens read the same stored values.
 */
package com.lansalin.bitcoinmultiplier;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class referral extends AppCompatActivity {
    /**
     * Request code that ties the invite screen's result back to onActivityResult.
     */
    private static final int REQUEST_INVITE = 0;
    String code;
    /**
     * Both fields are assigned FirebaseRemoteConfig.getInstance(), so they refer to the same
     * object.
     */
    FirebaseRemoteConfig mRemoteConfig2, mRemoteConfig;
    String emailA, bitcoinF;
    ValueEventListener userListener;

    DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    /**
     * The node for each user sits under users/ and is keyed by getEmail().
     */
    DatabaseReference mconditionRef = mRootRef.child("users");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referral);

    }
    @Override
    public void onStart() {
        super.onStart();
        //obtains users stats from firebase
        userListener = mconditionRef.child(getEmail()).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Null when the node has no referral child.
                String text = dataSnapshot.child("referral").getValue(String.class);

                //sets referral code in textbox

                TextView code = (TextView) findViewById(R.id.textView19);
                code.setText(text);

                // Cached so share() can build the invite message without another database read.
                setSavedReferral(text);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }   );


        mRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()

                .setDeveloperModeEnabled(true)
                .build();
        mRemoteConfig.setConfigSettings(configSettings);

        final Map<String, Object> defaults = new HashMap<String, Object>();
        // The referral reward is 5000 until a fetched value is activated.
        defaults.put("referral_ammount", 5000.0);
        mRemoteConfig.setDefaults(defaults);

        final Task<Void> fetch = mRemoteConfig.fetch(0);
        fetch.addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                mRemoteConfig.activateFetched();
                // Activation makes fetched values visible to getDouble.
                reward();


            }

        });

        //Obtains URL from firebase

        mRemoteConfig2 = FirebaseRemoteConfig.getInstance();

        // Because this is the same instance, these settings and the defaults below replace the
        // ones set above.
        FirebaseRemoteConfigSettings configSettings2 = new FirebaseRemoteConfigSettings.Builder()

                .setDeveloperModeEnabled(true)
                .build();
        mRemoteConfig2.setConfigSettings(configSettings2);

        // Copying the first map keeps "referral_ammount" among the defaults after setDefaults
        // replaces them.
        final Map<String, Object> defaults2 = new HashMap<String, Object>(defaults);
        // "url" defaults to the integer 1 until a fetched value is activated.
        defaults2.put("url", 1);
        mRemoteConfig2.setDefaults(defaults2);

        final Task<Void> fetch2 = mRemoteConfig2.fetch(0);
        fetch2.addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // mRemoteConfig and mRemoteConfig2 are the same instance, so this activates the
                // values from the second fetch.
                mRemoteConfig.activateFetched();
                reward();


            }

        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Must use the same key as onStart, so the saved email must not change while the activity
        // is started.
        mconditionRef.child(getEmail()).removeEventListener(userListener);
    }

    //shared prefences
    public String getSavedEmail() {
        // Reads the same "value_key" preference that redeem reads.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Don't forget to specify a second param that is the default value
        return prefs.getString("value_key", emailA);
    }
    public void setSavedEmail(final String emailA) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Editor editor = prefs.edit();
        editor.putString("value_key", emailA);
        editor.commit();
    }

    public String getEmail(){

        String email = getSavedEmail();
        // Firebase keys may not contain '.', so every dot becomes a comma, as in redeem.
        String emailN = email.replace('.', ',');

        return emailN;
    }
    public String getSavedBalance() {
        // Reads the balance string that redeem caches under "value_key2".
        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Don't forget to specify a second param that is the default value
        return prefs2.getString("value_key2", bitcoinF);
    }
    public void setSavedBalance(final Double text) {
        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Editor editor = prefs2.edit();
        editor.putString("value_key2", String.valueOf(text));
        editor.commit();
    }
    private double reward() {

        // Returns the activated "referral_ammount" value, or 5000.0 when nothing has been
        // activated.
        return mRemoteConfig.getDouble("referral_ammount");
    }
    //share button event
    public void share(final View arg0) {
        // The code comes from SharedPreferences, so it may be a value cached in an earlier session
        // if the listener has not yet delivered.
        Intent intent = new AppInviteInvitation.IntentBuilder("Bitcoin Multiplier")
                .setMessage("Check out this app! Earn free bitcoin for playing games! Use my referral code " + getSavedReferral())
                .setDeepLink(Uri.parse("https://play.google.com/store/apps/details?id=com.lansalin.bitcoinmultiplier&hl=en"))
                .build();
        // The invite screen's outcome comes back through onActivityResult with REQUEST_INVITE.
        startActivityForResult(intent, REQUEST_INVITE);

    }
    private String url() {

        // Reads "url" from the shared Remote Config instance.
        return mRemoteConfig.getString("url");
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Invitation IDs are read only for this request code and only when the invite screen
        // returns RESULT_OK.
        if (requestCode == REQUEST_INVITE) {
            if (resultCode == RESULT_OK) {

                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                for (String id : ids) {

                }
            }
        }
    }
    /**
     * Reads the referral code cached by setSavedReferral, falling back to the code field.
     */
    public String getSavedReferral() {
        SharedPreferences prefs3 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Don't forget to specify a second param that is the default value
        return prefs3.getString("value_key3", code);
    }
    public void setSavedReferral(String text) {
        SharedPreferences prefs3 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Editor editor = prefs3.edit();
        // commit writes synchronously, so share() sees the new code at once.
        editor.putString("value_key3", text);
        editor.commit();
    }

}
