// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID): the result of
// FirebaseInstanceId.getInstanceId(), holding the device token.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
