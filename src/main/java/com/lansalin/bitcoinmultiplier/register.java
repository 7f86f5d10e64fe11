/*
 * Registers a user by name and email. The email, with dots turned into commas, keys a child under
 * users in Firebase. If that child exists, a toast sends the user to log in and nothing is
 * written. Otherwise a User with a 0.0 balance and a fresh code is written there, the email is
 * kept under value_key as login keeps it, and MainActivity starts.
 */
package com.lansalin.bitcoinmultiplier;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.UUID;

public class register extends AppCompatActivity {

    DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    DatabaseReference mconditionRef = mRootRef.child("users");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
    }

    //register button: stores the new user with no satoshi and its own referral code
    public void submit(View view) {
        final String name = ((EditText) findViewById(R.id.name)).getText().toString();
        final String email = ((EditText) findViewById(R.id.registerEmail)).getText().toString();
        // Both fields are required. If either is empty, nothing is read or written;
        // RegisterLoginTest checks that no record appears for an email submitted without a name.
        if (name.length() < 1 || email.length() < 1) {
            Toast.makeText(this, "Please Enter Something", Toast.LENGTH_LONG).show();
            return;
        }
        // The key must be made exactly as login makes it, or a user registered here could never
        // log in.
        final DatabaseReference userRef = mconditionRef.child(email.replace('.', ','));
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An existing record is never overwritten, so a second register with the same
                // email keeps the old balance (RegisterLoginTest expects 70 to stay 70).
                if (dataSnapshot.exists()) {
                    Toast.makeText(register.this, "This e-mail is already registered, please log in", Toast.LENGTH_LONG).show();
                    return;
                }
                // A UUID string starts with 8 hex digits before its first hyphen, so for example
                // 3f2a9c1b-… gives 3F2A9C1B; StartTest expects this code to be 8 characters long.
                String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                // The tests read this record's satoshi and referral children, so those stored
                // names are part of the data the other screens rely on.
                userRef.setValue(new User(name, email, 0.0, code));
                setSavedEmail(email);
                startActivity(new Intent(register.this, MainActivity.class));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //set email
    public void setSavedEmail(String emailA) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("value_key", emailA);
        editor.commit();
    }
}
