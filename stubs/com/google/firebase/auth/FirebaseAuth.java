// Stand-in for Firebase Authentication (not served; needs Google's servers): the Google id token (a
// JWT) is trusted unchecked, its "sub" and "email" make the user; without a readable one it fails.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String payload = credential.getIdToken().split("\\.")[1];
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            // The uid is the token's sub, not a uid the service assigns; a missing sub throws into
            // the catch and fails the task.
            currentUser = new FirebaseUser(claims.getString("sub"), claims.optString("email", null));
            return Tasks.<AuthResult>forResult(new AuthResult() {});
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("invalid Google id token", e));
        }
    }

    public void signOut() {
        currentUser = null;
    }
}
