/*
 * Logs a user in by email alone. The address, with each dot turned into a comma, names a child
 * under users in Firebase. Only if that child exists is the email saved under value_key in the
 * default shared preferences and MainActivity started. An empty field or an unknown email shows a
 * toast and leaves the screen open.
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

public class login extends AppCompatActivity {

    /**
     * Both references are built when the activity object is constructed and point at the same
     * users node that register writes.
     */
    DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    DatabaseReference mconditionRef = mRootRef.child("users");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
    }

    //login button: a registered email is kept and opens the main screen
    public void submit(View view) {
        final String email = ((EditText) findViewById(R.id.loginEmail)).getText().toString();
        if (email.length() < 1) {
            Toast.makeText(this, "Please Enter Something", Toast.LENGTH_LONG).show();
            return;
        }
        mconditionRef.child(email.replace('.', ',')).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    Toast.makeText(login.this, "No user with this e-mail, please register", Toast.LENGTH_LONG).show();
                    return;
                }
                // The email is saved before MainActivity starts because value_key is how a
                // signed-in user is kept; Users.signIn writes the same key.
                setSavedEmail(email);
                startActivity(new Intent(login.this, MainActivity.class));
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
        // commit writes synchronously, so the value is already stored when the next activity reads
        // it.
        editor.commit();
    }
}
