/*
 * Creates test users directly in the in-memory database and reads stored values back. signIn makes
 * a unique email from a counter, writes a User record as register would, and saves the email under
 * value_key as login would. read depends on the stub calling single-value listeners before
 * returning, so the array slot is filled when the method returns.
 */
package com.lansalin.bitcoinmultiplier;

import android.preference.PreferenceManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;

//test helper: a registered user, signed in as register and login leave it
final class Users {
    private static int count;

    static DatabaseReference user(String email) {
        // This uses the same comma-for-dot key as register and login.
        return FirebaseDatabase.getInstance().getReference().child("users").child(email.replace('.', ','));
    }

    static String signIn(double satoshi) {
        count++;
        String email = "user" + count + "@mail.example";
        user(email).setValue(new User("Tester", email, satoshi, "CODE" + count));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("value_key", email).commit();
        return email;
    }

    static <T> T read(DatabaseReference place, final String child, final Class<T> type) {
        final Object[] read = new Object[1];
        place.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot.child(child).getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // A missing child leaves the slot null, and casting null gives null, which the tests use
        // to check that nothing was stored.
        return type.cast(read[0]);
    }
}
