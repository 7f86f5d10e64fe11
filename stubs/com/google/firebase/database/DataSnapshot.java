// Stand-in for Firebase Realtime Database: the value found at one place of the in-memory tree.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object found = value;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                found = found instanceof Map ? ((Map<?, ?>) found).get(key) : null;
            }
        }
        return new DataSnapshot(found);
    }

    public boolean exists() {
        return value != null;
    }

    //a number stored as an integer still reads as a Double
    public <T> T getValue(Class<T> valueType) {
        if (valueType == Double.class && value instanceof Number) {
            return valueType.cast(((Number) value).doubleValue());
        }
        // Only casts, so asking for a class such as User throws a ClassCastException, where
        // Firebase would map the fields onto the class.
        return valueType.cast(value);
    }
}
