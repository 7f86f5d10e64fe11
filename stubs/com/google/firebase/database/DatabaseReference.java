// Stand-in for Firebase Realtime Database: a place in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Accepts any key, unlike Firebase, which throws on '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    //stores the value here, then tells every listener at, above or below this place
    public void setValue(Object value) {
        String[] keys = path.split("/");
        Map<String, Object> parent = database.root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = parent.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                parent.put(keys[i], next);
            }
            parent = (Map<String, Object>) next;
        }
        Object stored = toTree(value);
        if (stored == null) {
            parent.remove(keys[keys.length - 1]);
        } else {
            parent.put(keys[keys.length - 1], stored);
        }
        for (int i = 0; i < database.watched.size(); i++) {
            DatabaseReference place = database.watched.get(i);
            if (related(place.path, path) || related(path, place.path)) {
                database.listeners.get(i).onDataChange(place.snapshot());
            }
        }
    }

    /**
     * Calls the listener back before returning, unlike Firebase.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watched.add(this);
        database.listeners.add(listener);
        listener.onDataChange(snapshot());
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        int index = database.listeners.indexOf(listener);
        if (index >= 0) {
            database.watched.remove(index);
            database.listeners.remove(index);
        }
    }

    /**
     * Calls back at once, before returning, where Firebase delivers the value asynchronously on
     * the main thread.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(snapshot());
    }

    private DataSnapshot snapshot() {
        return new DataSnapshot(database.root).child(path);
    }

    private static boolean related(String above, String below) {
        return above.isEmpty() || below.equals(above) || below.startsWith(above + "/");
    }

    //strings, numbers and booleans stay as they are; an object is stored as its public fields
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> fields = new HashMap<>();
        // Firebase also reads public getters; this stub reads public fields only.
        for (Field field : value.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object fieldValue = toTree(field.get(value));
                if (fieldValue != null) {
                    fields.put(field.getName(), fieldValue);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return fields.isEmpty() ? null : fields;
    }
}
