/*
 * Poses a multiplication question built from two random numbers from 0 to 10. A correct answer
 * shows two interstitial ads, then adds a Remote Config reward to the user's "satoshi" value under
 * users/<email with dots turned to commas> in the Realtime Database. onStart draws the question,
 * loads ads, attaches a value listener and fetches the reward. The listener mirrors the stored
 * balance onto the screen and into SharedPreferences. The click handler reads that cached balance
 * back, so a credit needs the listener to have delivered at least once. The field total carries
 * the expected product between onStart, the click handler and the delayed runnable.
 */
package com.lansalin.bitcoinmultiplier;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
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
import java.util.Random;

public class tab1 extends Fragment {
    /**
     * Both interstitials must be loaded before a correct answer is credited, and each reloads
     * itself when closed.
     */
    InterstitialAd mInterstitialAd;
    InterstitialAd mInterstitialAd2;
    Button button1;
    /**
     * Expected answer, replaced in onStart and after every credited answer.
     */
    int total;

    //database reference stuff
    DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    /**
     * Parent node of the per-user records, whose children are keyed by getEmail().
     */
    DatabaseReference mconditionRef = mRootRef.child("users");

    FirebaseRemoteConfig mRemoteConfig;
    /**
     * emailA and bitcoinF are only used as fallback defaults for the preference reads and are
     * never assigned in this class, so those fallbacks are null.
     */
    String emailA;
    String bitcoinF;
    double serverE;
    String etherumV;
    String hello;
    /**
     * Kept so onStop can detach the same listener that onStart attached.
     */
    ValueEventListener userListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View view = inflater.inflate(R.layout.tab1, container, false);

        //start instructions activity, when the showInstructions button is pressed
        Button showInstructions = (Button) view.findViewById(R.id.showInstructions);
        showInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),instructions.class);
                startActivity(intent);
            }
        });

        //intersticial ads creation
        mInterstitialAd = new InterstitialAd(getActivity());
        //Ad Unit id for Interstisial
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //load next ad for the next click, as soon as this Ad is closed
                requestNewInterstitial();
            }
        });
        // The first load starts at view creation, so an ad can be ready by the first correct
        // answer.
        requestNewInterstitial();
        //intersticial ads creation
        mInterstitialAd2 = new InterstitialAd(getActivity());
        //Ad Unit id for second Intersticial
        mInterstitialAd2.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //load next ad for the next click, as soon as this Ad is closed
                requestNewInterstitial2();
            }
        });
        requestNewInterstitial2();


        //send an email
        Button support = (Button) view.findViewById(R.id.support);
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("mailto:helpdesk@app.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT,"Support Request");
                intent.putExtra(Intent.EXTRA_TEXT,"Hello Bitcoin Multiplier Team," );
                startActivity(intent);
            }
        });


        //ask question, check for answer, if answer is wrong show messeage
        Button checkanswer = (Button) view.findViewById(R.id.button1);
        checkanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //retrive anwser
                EditText answer = (EditText) getView().findViewById(R.id.editText1);
                String value = answer.getText().toString();
                //turn answer into integer
                int answerMath;
                try {
                    // Empty text and numbers outside the int range both throw here and take the
                    // wrong-answer path.
                    answerMath = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    //empty or non-numeric input counts as a wrong answer
                    Toast toast = Toast.makeText(getContext(), "Wrong Answer, Try Again", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    return;
                }
                //check if answer is right
                if (total == answerMath) {
                    //check if both ads loaded
                    if (mInterstitialAd.isLoaded() && mInterstitialAd2.isLoaded()) {
                        //show both Ads
                        mInterstitialAd.show();
                        mInterstitialAd2.show();
                        //add bitcoin to database
                        Handler handler = new Handler();
                        // The credit and the next question run 100 ms later on the main thread,
                        // after both ads have been shown.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // Requires a balance already cached by setSavedBalance; with saved
                                // "100.0" and reward 25 the value written is 125.0.
                                double bitcoin = Double.parseDouble(getSavedBalance());
                                bitcoin = bitcoin + reward();

                                // Writing the node also fires the onStart listener, which
                                // refreshes the displayed balance and the cached preference for
                                // the next credit.
                                mconditionRef.child(getEmail()).child("satoshi").setValue(bitcoin);

                                //ask new question
                                Random r = new Random();
                                // nextInt(11) yields 0 to 10 inclusive, so the product ranges from
                                // 0 to 100.
                                int num3 = r.nextInt(11 - 0) + 0;
                                TextView text = (TextView) getActivity().findViewById(R.id.num1);
                                text.setText("" + num3);

                                //The second question
                                Random r2 = new Random();
                                int num4 = r2.nextInt(11 - 0) + 0;
                                TextView text2 = (TextView) getActivity().findViewById(R.id.num2);
                                text2.setText("" + num4);

                                //The right answer
                                total = num3 * num4;

                            }
                        }, 100); //add 0.1 second delay
                    } else {
                        //show message if an Ad is not loaded
                        Toast toast = Toast.makeText(getContext(), "One Moment Please, Ad is loading, click again", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        //load Again
                        requestNewInterstitial();
                        requestNewInterstitial2();
                    }
                }

                else {
                    //show message when anwser is wrong
                    Toast toast = Toast.makeText(getContext(), "Wrong Answer, Try Again", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //everything here happens when tab1 appears
    @Override
    public void onStart() {
        super.onStart();
        //add email
        displayValue();
        //first number
        Random r = new Random();
        // Same 0 to 10 range as the question drawn after each credit.
        int num1 = r.nextInt(11 - 0) + 0;
        TextView text = (TextView) getActivity().findViewById(R.id.num1);
        text.setText("" + num1);

        //The second question
        Random r2 = new Random();
        int num2 = r2.nextInt(11 - 0) + 0;
        TextView text2 = (TextView) getActivity().findViewById(R.id.num2);
        text2.setText("" + num2);

        //The right answer
        total = num1 * num2;

        //load interstitial
        requestNewInterstitial();
        requestNewInterstitial2();

        //ads initialize
        MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID_1");
        AdView mAdView2 = (AdView) getActivity().findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);

        //connect to database and retrive the bitcoin ammount
        userListener = mconditionRef.child(getEmail()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Null when the node has no "satoshi" child, and the format below then yields the
                // text "null".
                Double text = dataSnapshot.child("satoshi").getValue(Double.class);
                TextView mTextView = (TextView) getView().findViewById(R.id.etherum_amount);
                //rounds the number, without it looks too long
                String balance = String.format("%.0f", text);
                mTextView.setText(balance);

                //update shared preferences
                setSavedBalance(text);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        //request reward
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode lets fetch run with the zero cache expiration below without being
        // throttled.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();

        mRemoteConfig.setConfigSettings(configSettings);

        // Set defalult values for reward
        HashMap<String, Object> defaults = new HashMap<>();
                // Used by reward() until a fetched value has been activated.
                defaults.put("reward_ammount", 25d);
        mRemoteConfig.setDefaults(defaults);


        // Fetch from Remote Config service
        long cacheExpiration = 0;

        // A cache expiration of 0 asks for fresh values on every start.
        Task<Void> fetch = mRemoteConfig.fetch(cacheExpiration);
        fetch.addOnSuccessListener(getActivity(), new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // After config data is successfully fetched, it must be activated before newly fetched
                // values are returned.
                mRemoteConfig.activateFetched();
                reward();
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        // Rebuilds the same path from the saved email, so the email must not change between
        // onStart and onStop.
        mconditionRef.child(getEmail()).removeEventListener(userListener);
    }

    //Intersticial method Ads
    private void requestNewInterstitial(){
        // A fresh request each time, since an interstitial is loaded anew after being shown.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void requestNewInterstitial2() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd2.loadAd(adRequest);
    }

    //show email in the text view
    public void displayValue() {
        // Shows the saved email, or "null" when none has been saved.
        TextView text3 = (TextView) getActivity().findViewById(R.id.textView4);
        text3.setText("" + getSavedEmail());

    }

    //shared preferences
    //retrives email
    public String getSavedEmail() {
        // Reads key "value_key" from the app-wide default preferences, which makes the value
        // shared with every screen using that key.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        return prefs.getString("value_key", emailA);
    }

    //set email
    public void setSavedEmail(String emailA) {
        // commit writes synchronously before returning.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("value_key", emailA);
        editor.commit();
    }
    public String getEmail() {
        String email = getSavedEmail();
        email = email.replace('.',',');
        return email;
    }

    //retrive bitcoin ammount
    public String getSavedBalance() {
        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Returns the string form written by setSavedBalance, such as "125.0", which parseDouble
        // reads back.
        return prefs2.getString("value_key2", bitcoinF);
    }
    //set bitcoin ammount
    public void setSavedBalance(Double text) {
        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs2.edit();
        // String.valueOf turns 125.0 into "125.0" and a null Double into "null".
        editor.putString("value_key2", String.valueOf(text));
        editor.commit();
    }
    //retrive rewward from firebase
    private double reward() {
        // Returns the activated remote value, or 25 before any fetch has been activated.
        return mRemoteConfig.getDouble("reward_ammount");
    }
}
