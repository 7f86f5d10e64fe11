// Stand-in for Firebase Realtime Database (not served here, and its servers can't be had):
// one in-memory tree of children for the app's process, with value listeners.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final Map<String, Object> root = new HashMap<>();
    final List<DatabaseReference> watched = new ArrayList<>();
    final List<ValueEventListener> listeners = new ArrayList<>();

    /**
     * Needs no FirebaseApp to be set up, unlike Firebase's getInstance.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
