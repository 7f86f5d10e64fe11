/*
 * Screen where a user cashes out their satoshi balance to a bitcoin address. onStart attaches two
 * Firebase listeners: one on users/<email> shows the balance and caches it in SharedPreferences,
 * and one on redeem/<email> caches any payout already queued and only then enables the redeem
 * button. Remote Config supplies the minimum redeem amount. onClick checks the address length and
 * the cached balance against that minimum. It then writes a payout record that adds the queued
 * amount to the balance, zeroes the balance, and after five seconds opens MainActivity. onStop
 * detaches both listeners, so every database path here depends on getEmail returning the same key
 * throughout.
 */
package com.lansalin.bitcoinmultiplier;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

@SuppressWarnings("ALL")
public class redeem extends AppCompatActivity implements View.OnClickListener {
    /**
     * Fallback value for getSavedEmail when "value_key" is not stored.
     */
    String emailA;
    /**
     * Fallback value for getSavedBalance when "value_key2" is not stored.
     */
    String bitcoinF;
    int redeem2;
    InterstitialAd mInterstitialAd4;
    FirebaseRemoteConfig mRemoteConfig;
    /**
     * Amount already queued under redeem/<email>, set by redeemListener; it is null until that
     * listener first fires, and also when the node has no redeem child.
     */
    Double pendingRedeem;
    boolean app = true;
    private boolean checkSend = true;
    ValueEventListener userListener, redeemListener;
    final Context context = this;

    /**
     * Root of the Realtime Database; the users and redeem children hold one node per user, keyed
     * by getEmail().
     */
    DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    DatabaseReference mconditionRef = mRootRef.child("users");
    DatabaseReference redeemRef = mRootRef.child("redeem");

    private ProgressBar pb;

    private Button btn;
    private EditText value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem);

        value = (EditText)findViewById(R.id.editText);
        btn= (Button)findViewById(R.id.redeem);
        btn.setOnClickListener(this);

        mInterstitialAd4 = new InterstitialAd(this);

        //interstitial admob

        mInterstitialAd4.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Requests a fresh ad after each close so one is ready. onStart later replaces this
        // listener with one that shows the ad as soon as it loads.
        mInterstitialAd4.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial4();
            }
        });

        // Starts the first load so an ad may be ready by the time onStart installs its listener.
        requestNewInterstitial4();



    }
    /**
     * Handles the redeem button, which stays disabled until redeemListener has reported, so
     * pendingRedeem is current when this runs.
     */
    public void onClick(final View v) {
        //validates the entered address before redeeming
        if(value.getText().toString().length() < 1){
            Toast.makeText(this, "Please Enter Something", Toast.LENGTH_LONG).show();

        }else if(value.getText().toString().length() > 32){
            // The balance is read from the string cached by setSavedBalance, not fetched from the
            // database at this moment.
            double bitcoin = Double.parseDouble(getSavedBalance());

            // With the default minimum of 100000, a cached balance of 120000 proceeds and a
            // balance of 90000 gets the insufficient-funds toast.
            if (bitcoin >= reward()) {


                final ProgressDialog progressDialog = ProgressDialog.show(this, "Please wait....", "Contacting Server",
                        true);//please wait
                progressDialog.show();

                        String emailN = getEmail();

                        String bitcoinAddress = value.getText().toString();


                        // setValue on redeem/<email> replaces the whole node, so any queued amount
                        // is added rather than lost. When pending is null or 0, only the balance
                        // is sent. For example, pending 100000 plus balance 120000 writes 220000.
                        // Every branch then sets users/<email>/satoshi to 0.0.
                        if (pendingRedeem == null) {


                            double redeem1 = bitcoin;
                            redeemUser(emailN, bitcoinAddress, redeem1);
                            mconditionRef.child(getEmail()).child("satoshi").setValue(0.0);
                        } else if (pendingRedeem == 0) {
                            double redeem1 = bitcoin;
                            redeemUser(emailN, bitcoinAddress, redeem1);
                            mconditionRef.child(getEmail()).child("satoshi").setValue(0.0);

                        } else if ((pendingRedeem != null) && (pendingRedeem != 0)) {
                            double redeem1 = pendingRedeem + bitcoin;
                            redeemUser(emailN, bitcoinAddress, redeem1);
                            mconditionRef.child(getEmail()).child("satoshi").setValue(0.0);
                        }
                        // The dialog closes after a fixed 5000 ms, timed independently of the
                        // database writes. The handler then shows the confirmation and launches
                        // MainActivity without finishing this activity.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();

                                //toast(short notification)
                                Toast toast = Toast.makeText(getBaseContext(), "Redeem Successful! You will be paid out next Sunday.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                                //returns to the main screen
                                Intent i = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(i);
                            }
                        }, 5000);


            } else{
                //when user presses on redeem without enough balance
                Toast.makeText(this, "You have insufficient funds to redeem, you need " + reward() + " satoshi to redeem.", Toast.LENGTH_LONG).show();

            }
        }else{
            Toast.makeText(this, "Invalid Bitcoin Address", Toast.LENGTH_LONG).show();

        }

    }



    @Override
    public void onStart() {
        super.onStart();
        //obtains the user's data from firebase

        userListener = mconditionRef.child(getEmail()).addValueEventListener(new ValueEventListener() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Null when the node has no satoshi child.
                Double text = dataSnapshot.child("satoshi").getValue(Double.class);

                //obtains current satoshi balance and updates it in real time to the screen
                TextView mTextView = (TextView) findViewById(R.id.balance3);
                // "%.0f" rounds to whole satoshis, so 1234.6 is shown as "1235".
                String balance = String.format("%.0f", text);
                mTextView.setText(balance);
                //sets satoshi value for later use
                setSavedBalance(text);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }   );
        //redeem waits for the pending payout, so that it is added to and not overwritten
        btn.setEnabled(false);
        // The button is enabled on the first callback even when the node is absent (pendingRedeem
        // then stays null). This ensures a payout is only written after the queued amount is
        // known.
        redeemListener = redeemRef.child(getEmail()).addValueEventListener(new ValueEventListener() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String text = dataSnapshot.child("bitcoinAddress").getValue(String.class);
                Double text2 = dataSnapshot.child("redeem").getValue(Double.class);

                pendingRedeem = text2;
                btn.setEnabled(true);



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }   );


        // Developer mode together with fetch(0) sets a zero cache expiration, so each start asks
        // the server for fresh values.
        mRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()

                .setDeveloperModeEnabled(true)
                .build();
        mRemoteConfig.setConfigSettings(configSettings);

        final Map<String, Object> defaults = new HashMap<String, Object>();
        // The minimum redeem amount is 100000 satoshi until a fetched value is activated.
        defaults.put("redeem_ammount", 100000.0);
        mRemoteConfig.setDefaults(defaults);

        Task<Void> fetch = mRemoteConfig.fetch(0);
        fetch.addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Fetched values become visible to getDouble only after activation; before that,
                // reward() returns the default.
                mRemoteConfig.activateFetched();
                reward();


            }

        });
        // Replaces the onCreate listener. From now on a loaded ad is shown at once and onAdClosed
        // is called directly to check funds, and closing an ad no longer requests another.
        mInterstitialAd4.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd4.show();
                onAdClosed();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdClosed() {

                // Uses the cached balance, so the check reflects the last value the user listener
                // stored.
                double bitcoin = Double.parseDouble(getSavedBalance());
                if (bitcoin < reward()) {
                    Toast.makeText(getApplication(), "You have insufficient funds to redeem, you need " + reward() + " to redeem.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The user listener is asynchronous, so this startup check may use a balance cached in an
        // earlier session; the toast is delayed 10000 ms.
        double bitcoin = Double.parseDouble(getSavedBalance());
        if (bitcoin < reward()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Toast.makeText(getApplication(), "You have insufficient funds to redeem, you need " + reward() + " to redeem.", Toast.LENGTH_LONG).show();

                }
            }, 10000);
        }

    }
    @Override
    public void onStop() {
        super.onStop();
        // Must use the same key as onStart, so the saved email must not change while the activity
        // is started.
        mconditionRef.child(getEmail()).removeEventListener(userListener);
        redeemRef.child(getEmail()).removeEventListener(redeemListener);
    }
    private void requestNewInterstitial4() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd4.loadAd(adRequest);
    }
    /**
     * Reads "value_key" from the default SharedPreferences. referral reads the same key, so both
     * screens address the same user node.
     */
    public String getSavedEmail() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Don't forget to specify a second param that is the default value
        return prefs.getString("value_key", emailA);
    }
    public void setSavedEmail(final String emailA) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        Editor editor = prefs.edit();
        editor.putString("value_key", emailA);
        // commit writes synchronously, so a read right after sees the new value.
        editor.commit();
    }

    /**
     * Firebase keys may not contain '.', so every dot becomes a comma; for example "a.b" becomes
     * "a,b".
     */
    public String getEmail(){

        String email = getSavedEmail();
        String emailN = email.replace('.', ',');

        return emailN;
    }
    /**
     * The balance is stored as a string; for example, 120000.0 is saved as "120000.0" and parsed
     * back by Double.parseDouble.
     */
    public String getSavedBalance() {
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
    //pushes data to user redeem table
    private void redeemUser(String email, String bitcoinAddress, Double redeem1) {

        // The record holds the comma-form key as its email field.
        redeemUser payout = new redeemUser(email, bitcoinAddress, redeem1);

        // Replaces any existing payout node for this user, which is why onClick adds pendingRedeem
        // first.
        redeemRef.child(email).setValue(payout);
    }
    /**
     * Returns the activated "redeem_ammount" value, or 100000.0 when nothing has been activated.
     */
    private double reward() {

        return mRemoteConfig.getDouble("redeem_ammount");
    }


}
