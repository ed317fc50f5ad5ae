// Stand-in for Google Sign-In's client (see GoogleSignIn): the sign-in intent is a plain intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * Resolves at once and clears nothing.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
