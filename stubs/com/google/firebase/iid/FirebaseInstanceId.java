// Stand-in for Firebase Cloud Messaging's FirebaseInstanceId (Google's push server and Play
// services, not to be had here): getToken answers a token made once on this phone.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
