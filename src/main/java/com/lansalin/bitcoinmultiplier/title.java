/*
 * A start screen that checks Google Play services, then sends the user to the register or login
 * activity. The check runs before the layout is set, so the resolution dialog can appear at once.
 */
package com.lansalin.bitcoinmultiplier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class title extends AppCompatActivity{
    Button button, button2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGooglePlayServicesAvailable(this);
        setContentView(R.layout.title);
    }


    /**
     * Takes a View so a layout's onClick attribute can call it, and starts the register activity.
     */
    public void tiregister(View view) {
        Intent intent = new Intent(this, register.class);
        startActivity(intent);
    }

    /**
     * Same click-handler form as tiregister, and starts the login activity.
     */
    public void tilogin(View view) {
        Intent intent = new Intent(this, login.class);
        startActivity(intent);
    }

    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        // When the error is one the user can resolve, a dialog is shown with request code 2404.
        // The method returns false in both failure cases.
        if(status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }
}
