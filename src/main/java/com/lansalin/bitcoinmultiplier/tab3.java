/*
 * A tap-counting screen with a rewarded balance: each tap lowers a random countdown, and at zero
 * it shows ads and adds a remotely configured reward to the user's stored balance. The balance
 * lives under users/<email>/satoshi in Firebase Realtime Database. While the fragment is started,
 * a listener mirrors that value into the on-screen label and into SharedPreferences. The tap
 * handler reads that cached copy back when crediting, so a reward is only correct after the
 * listener has fired at least once. Remote Config provides the reward size, with a local default.
 */
package com.lansalin.bitcoinmultiplier;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Random;

public class tab3 extends Fragment {

    DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    /**
     * Parent node of all per-user records, keyed by the comma-escaped email from getEmail().
     */
    DatabaseReference mconditionRef = mRootRef.child("users");

    Button button1;
    TextView mTextView;
    String emailA;
    String bitcoinF;
    int total;

    Random r = new Random();
    int Low = 30;
    int High = 50;
    /**
     * nextInt(High-Low) is nextInt(20), giving 0..19, so the countdown starts at 30..49.
     */
    int taps = r.nextInt(High-Low) + Low;

    FirebaseRemoteConfig mRemoteConfig;
    String etherumV;
    InterstitialAd mInterstitialAd5;
    ValueEventListener userListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View v = inflater.inflate(R.layout.tab3, container, false);
        // Label that the user listener fills with the current balance.
        mTextView = (TextView) v.findViewById(R.id.etherum_amount3);

        mInterstitialAd5 = new InterstitialAd(getActivity());
        mInterstitialAd5.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Each closed interstitial triggers a fresh load, so one is normally ready at the next
        // countdown end.
        mInterstitialAd5.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial5();
            }

        });
        requestNewInterstitial5();

        final UnityAdsListener unityAdsListener = new UnityAdsListener();

        ImageButton tapButton =(ImageButton) v.findViewById(R.id.etherumButton);

        UnityAds.initialize(getActivity(), "YOUR_UNITY_GAME_ID", unityAdsListener);

        tapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at zero, so extra taps while waiting for an ad keep taps at 0 and
                // re-enter the zero branch.
                taps = Math.max(taps - 1, 0);
                countTap(taps);
                if (taps == 0) {
                    // If Unity Ads is not ready, it is initialized again so a later zero tap can
                    // show an ad.
                    if(UnityAds.isReady()) {
                        UnityAds.show(getActivity());
                    } else {
                        UnityAds.initialize(getActivity(), "YOUR_UNITY_GAME_ID", unityAdsListener);
                    }
                    // The reward is credited and the countdown reset only when the interstitial
                    // actually shows.
                    if (mInterstitialAd5.isLoaded()) {
                        mInterstitialAd5.show();

                        // Uses the balance cached by the database listener rather than reading the
                        // database, e.g. cached "100.0" plus a reward of 25.0 writes 125.0.
                        double bitcoin = Double.parseDouble(getSavedBalance());
                        bitcoin = bitcoin + (reward());

                        mconditionRef.child(getEmail()).child("satoshi").setValue(bitcoin);

                        // New random countdown in the same 30..49 range as the initial one.
                        taps = r.nextInt(High - Low) + Low;
                        countTap(taps);
                    } else {
                        // With no ad loaded, taps stays 0, so the next tap retries this branch.
                        requestNewInterstitial5();

                        Toast toast = Toast.makeText(getContext(), "One Moment Please, Ad is loading, click again", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        if (mInterstitialAd5.isLoaded()) {
                            mInterstitialAd5.show();
                        }

                    }
                }
            }
        });


        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();

        MobileAds.initialize(getActivity(),
                "ca-app-pub-0000000000000000/1111111111");

        // The banner is looked up in the activity's layout, not this fragment's view, so the host
        // activity must contain R.id.ad5.
        AdView mAdView6 = (AdView) getActivity().findViewById(R.id.ad5);
        AdRequest adRequest6 = new AdRequest.Builder().build();
        mAdView6.loadAd(adRequest6);

        requestNewInterstitial5();

        userListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Reads the satoshi child of this user's node.
                Double text = dataSnapshot.child("satoshi").getValue(Double.class);


                // "%.0f" rounds to a whole number for display, e.g. 125.6 shows as "126".
                String balance = String.format("%.0f", text);

                mTextView.setText(balance);
                // Stores the balance as String.valueOf(Double), the form that Double.parseDouble
                // reads back in the tap handler.
                setSavedBalance(text);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
        // Registered in onStart and removed in onStop with the same getEmail() path, so the saved
        // email must not change in between.
        mconditionRef.child(getEmail()).addValueEventListener(userListener);

        //RemoteConfig
        mRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        mRemoteConfig.setConfigSettings(configSettings);

        HashMap<String, Object> defaultConfigMap = new HashMap<>();
        // Local fallback of 25.0, which reward() returns until fetched values are activated.
        defaultConfigMap.put("reward_ammount", 25.000);

        mRemoteConfig.setDefaults(defaultConfigMap);

        // A cache expiration of 0 seconds asks for fresh values on every start.
        Task<Void> fetch = mRemoteConfig.fetch(0L);
        fetch.addOnSuccessListener(getActivity(), new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Activation makes the fetched "reward_ammount" the value later reward() calls
                // see.
                mRemoteConfig.activateFetched();
                reward();
            }
        });

    }


    /**
     * Updates the "Clicks Left" label, found in the activity's layout, so the activity must host
     * R.id.taps.
     */
    public void countTap(int taps){

        TextView tapcount = (TextView) getActivity().findViewById(R.id.taps);
        tapcount.setText("Clicks Left: " + taps);
    }

    @Override
    public void onStop() {
        super.onStop();
        mconditionRef.child(getEmail()).removeEventListener(userListener);
    }

    /**
     * Starts an asynchronous load, and isLoaded() only turns true once it completes.
     */
    private void requestNewInterstitial5() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd5.loadAd(adRequest);
    }


    private class UnityAdsListener implements IUnityAdsListener{

        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {

        }
    }

    public String getSavedEmail() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Falls back to the emailA field when "value_key" has never been written.
        return prefs.getString("value_key", emailA);
    }
    public void setSavedEmail(String emailA) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("value_key", emailA);
        // commit() writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }

    public String getEmail(){
        String email = getSavedEmail();
        String editedemail = email.replace('.', ',');

        return editedemail;
    }


    public String getSavedBalance() {
        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Returns the balance string last written by setSavedBalance, or the bitcoinF field if
        // none was stored.
        return prefs2.getString("value_key2", bitcoinF);
    }
    public void setSavedBalance(Double text) {
        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        SharedPreferences.Editor editor = prefs2.edit();

        editor.putString("value_key2", String.valueOf(text));
        editor.commit();
    }

    private double reward(){
        // Returns the fetched and activated value when one exists, otherwise the 25.0 default.
        return mRemoteConfig.getDouble("reward_ammount");
    }
}
