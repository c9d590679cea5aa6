// Stand-in for Firebase Realtime Database's MutableData: the value a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {

    private Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public Object getValue() {
        return DataSnapshot.toPlain(node);
    }

    public void setValue(Object value) {
        node = FirebaseDatabase.normalize(value);
    }

    Object getNode() {
        return node;
    }
}
