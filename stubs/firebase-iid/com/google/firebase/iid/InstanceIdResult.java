// Stand-in for Firebase Instance ID (firebase-iid, see FirebaseInstanceId.java): the ID and token of an installation.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
