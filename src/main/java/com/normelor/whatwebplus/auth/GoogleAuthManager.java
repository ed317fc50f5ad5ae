package com.normelor.whatwebplus.auth;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.normelor.whatwebplus.App;
import com.normelor.whatwebplus.R;

public class GoogleAuthManager {
    public static final int RC_SIGN_IN = 9001;

    public void signIn(Activity activity) {
        activity.startActivityForResult(getClient(activity).getSignInIntent(), RC_SIGN_IN);
    }

    public void signOut(Activity activity) {
        App.firebaseauth.signOut();
        getClient(activity).signOut();
    }

    private GoogleSignInClient getClient(Activity activity) {
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(activity.getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();
        return GoogleSignIn.getClient(activity, gso);
    }
}
