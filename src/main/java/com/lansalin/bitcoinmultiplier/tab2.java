/*
 * Poses a number-sequence question and, on a correct answer, shows two interstitial ads and then
 * credits a Remote Config reward to the user's "satoshi" value in the Realtime Database. The node
 * sits under users/<email with dots as commas>. Each question shows three terms of an arithmetic
 * sequence and expects the fourth. onCreateView caches the views and sets the answer button, and
 * onStart attaches the balance listener, fetches the reward, replaces one ad listener and draws
 * the first sequence. The listener keeps the displayed balance and the SharedPreferences copy in
 * step. The click handler reads that copy to compute the new total, so the listener must have
 * delivered a value before any credit. The field total links the question drawing to the answer
 * check.
 */
package com.lansalin.bitcoinmultiplier;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

public class tab2 extends Fragment {
    /**
     * Both interstitials must be loaded before a correct answer is credited.
     */
    InterstitialAd mInterstitialAd3;
    InterstitialAd mInterstitialAd4;
    Button button1;
    /**
     * Cached in onCreateView, so the delayed runnable and onStart can update them without further
     * lookups.
     */
    TextView displaynum1;
    TextView displaynum2final;
    TextView displaynum3;
    TextView mTextView;
    TextView email2;
    /**
     * Expected fourth term of the sequence currently shown.
     */
    int total;
    int etherum;
    String myChoise;
    String computerChoise;
    FirebaseRemoteConfig mRemoteConfig;

    private Random r = new Random();

    //database reference stuff
    DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    /**
     * Parent node of per-user records, keyed by getEmail().
     */
    DatabaseReference mconditionRef = mRootRef.child("users");
    /**
     * Fallback defaults for the preference reads; they are not assigned in this class, so the
     * fallbacks are null.
     */
    String emailA;
    String bitcoinF;
    /**
     * Held so onStop can remove the exact listener added in onStart.
     */
    ValueEventListener userListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View view = inflater.inflate(R.layout.tab2, container, false);
        mTextView = (TextView) view.findViewById(R.id.v);
        email2 = (TextView) view.findViewById(R.id.email);
        // Reads the saved email at view creation, so "null" is shown if none has been saved yet.
        email2.setText(getSavedEmail());

        //for the second choise
        displaynum2final = (TextView) view.findViewById(R.id.num2);

        //for the first choise
        displaynum1 = (TextView) view.findViewById(R.id.num1);

        //for the third choise
        displaynum3 = (TextView) view.findViewById(R.id.num3);


        //intersticial ads creation
        mInterstitialAd3 = new InterstitialAd(getActivity());
        //Ad Unit id for Interstisial
        mInterstitialAd3.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_3");
        mInterstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //load next ad
                requestNewInterstitial3();
            }
        });
        // Starts loading immediately so the ad can be ready by the first correct answer.
        requestNewInterstitial3();
        //intersticial ads creation
        mInterstitialAd4 = new InterstitialAd(getActivity());
        //Ad Unit id for Interstisial
        mInterstitialAd4.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_4");
        mInterstitialAd4.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //load next ad
                requestNewInterstitial4();
            }
        });
        requestNewInterstitial4();

        //check the anwser and if is correct show Ads;
        Button check = (Button) view.findViewById(R.id.button2);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //retrive value inside the edit text
                //retrive anwser
                EditText answer = (EditText) getView().findViewById(R.id.editText2);
                String value = answer.getText().toString();
                //turn answer into integer
                int answerMath;
                try {
                    // Empty text or a number outside the int range throws and is treated as a
                    // wrong answer.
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
                    // The credit only happens with both ads ready, and this branch does not reload
                    // them, so reloading relies on the ad listeners.
                    if (mInterstitialAd3.isLoaded() && mInterstitialAd4.isLoaded()) {
                        mInterstitialAd3.show();
                        mInterstitialAd4.show();

                        //add bitcoin to database
                        Handler handler = new Handler();
                        // The credit and next question run one second later on the main thread,
                        // after both ads are shown.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // Requires a balance cached by setSavedBalance; with "40.0" saved
                                // and reward 25 the node becomes 65.0.
                                double bitcoin = Double.parseDouble(getSavedBalance());
                                bitcoin = bitcoin + reward();

                                // The write triggers the onStart listener, which refreshes the
                                // shown balance and the cached copy.
                                mconditionRef.child(getEmail()).child("satoshi").setValue(bitcoin);
                                //new question
                                Random r = new Random();
                                // nextInt(11) gives 0 to 10 inclusive for both numbers.
                                int num1 = r.nextInt(11 - 0) + 0;


                                //second number
                                Random r2 = new Random();
                                int num2 = r2.nextInt(11 - 0) + 0;


                                int finalnum;
                                int finalnum2;
                                int finalnum3;
                                //step between the numbers of the sequence
                                int num3 = num1 - num2;
                                //keep the step positive
                                if (num3 < 0) {
                                    // Equal numbers give a step of 0, so all three terms match and
                                    // the answer equals num1.
                                    num3 = num3 * -1;
                                }
                                finalnum = num1;
                                finalnum2 = finalnum + num3;
                                finalnum3 = finalnum2 + num3;
                                //The right answer
                                int tot= finalnum3+ num3;

                                //display the numbers
                                displaynum1.setText(String.valueOf(num1));
                                displaynum2final.setText(String.valueOf(finalnum2));
                                displaynum3.setText(String.valueOf(finalnum3));

                                // Set last, so the answer check compares against the new sequence
                                // only after it is displayed.
                                total = tot;

                            }
                        },1000); //1 sec delay
                    } else {
                        //show message if an Ad is not loaded
                        Toast toast = Toast.makeText(getContext(), "One Moment Please, Ad is loading", Toast.LENGTH_SHORT);
                        // Unlike the multiplication screen, no reload is started here.
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                } else {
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

    @Override
    public void onStart() {
        super.onStart();

        //load Ads
        requestNewInterstitial3();
        requestNewInterstitial4();

        //connect to database and retrive the bitcoin ammount
        userListener = mconditionRef.child(getEmail()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Null when there is no "satoshi" child, which formats as "null" and is cached as
                // the string "null".
                Double text = dataSnapshot.child("satoshi").getValue(Double.class);
                // %.0f rounds half up, so 65.5 displays as "66".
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
        // Developer mode allows the zero-expiration fetch below on every start.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();

        mRemoteConfig.setConfigSettings(configSettings);

        // Set defalult values for reward
        HashMap<String, Object> defaults = new HashMap<>();
        // Reward used until a fetched value has been activated.
        defaults.put("reward_ammount", 25d);
        mRemoteConfig.setDefaults(defaults);


        // Fetch from Remote Config service
        long cacheExpiration = 0;

        // Cache expiration 0 requests fresh config each time the fragment starts.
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


        // Replaces the listener set in onCreateView, so from here on closing this ad reloads both
        // interstitials.
        mInterstitialAd4.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                requestNewInterstitial4();
                requestNewInterstitial3();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                requestNewInterstitial3();
                requestNewInterstitial4();
            }
        });
        //ads
        MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID_2");
        AdView mAdView = (AdView) getActivity().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //first number
        int num1;
        // Same 0 to 10 range and sequence construction as the runnable after a credit, e.g. 9 and
        // 5 give 9, 13, 17 with answer 21.
        num1 = new Random().nextInt(11 - 0) + 0;


        //second number
        int num2;
        num2= new Random().nextInt(11 - 0) + 0;


        int finalnum;
        int finalnum2;
        int finalnum3;
        //step between the numbers of the sequence
        int num3 = num1 - num2;
        //keep the step positive
        if(num3 <0)
        {
            num3= num3* -1;
        }

        finalnum= num1;
        finalnum2= finalnum +num3;
        finalnum3= finalnum2 + num3;
        //The right answer
        int total2= finalnum3+ num3;

        //display the numbers
        displaynum1.setText(String.valueOf(num1));
        displaynum2final.setText(String.valueOf(finalnum2));
        displaynum3.setText(String.valueOf(finalnum3));

        // The field is set only after the three terms are displayed.
        total = total2;



    }

    @Override
    public void onStop() {
        super.onStop();
        // Rebuilds the path from the saved email, which must match the one used when the listener
        // was added.
        mconditionRef.child(getEmail()).removeEventListener(userListener);
    }

    private void requestNewInterstitial3(){
        // A new request is built for every load.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd3.loadAd(adRequest);
    }

    private void requestNewInterstitial4() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd4.loadAd(adRequest);
    }

    //retrives email
    public String getSavedEmail() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Key "value_key" in the default preferences, the same key tab1 reads.
        return prefs.getString("value_key", emailA);
    }

    //set email
    public void setSavedEmail(String emailA) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        // commit blocks until the write is stored.
        editor.putString("value_key", emailA);
        editor.commit();
    }
    public String getEmail() {
        String email = getSavedEmail();
        email = email.replace('.',',');
        return email;
    }

    public String getSavedBalance() {
        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Returns strings like "65.0" written by setSavedBalance, or null when nothing is cached.
        return prefs2.getString("value_key2", bitcoinF);
    }
    public void setSavedBalance(Double text) {
        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs2.edit();
        // String.valueOf turns 65.0 into "65.0" and a null Double into "null".
        editor.putString("value_key2", String.valueOf(text));
        editor.commit();
    }

    //retrive rewward form firebase
    private double reward() {
        // Activated remote value, or the default 25 until a fetch is activated.
        return mRemoteConfig.getDouble("reward_ammount");
    }
}
