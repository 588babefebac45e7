/*
 * Stand-in for Firebase Instance ID, a messaging service: there is no Firebase project here, so
 * the token request fails.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
