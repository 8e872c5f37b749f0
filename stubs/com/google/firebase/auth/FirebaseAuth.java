/*
 * Stand-in for Firebase Auth with its Facebook and Google sign-in (sign-in services are not
 * rebuilt here). It signs a user in for the provider asked, keeping one stable user id per
 * provider on the device (in the app's shared preferences), and keeps that user signed in until
 * signOut. A provider other than Facebook and Google is refused.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseAuth {
    private static final String ANONYMOUS = "anonymous";
    private static FirebaseAuth instance;

    private final SharedPreferences store;
    private FirebaseUser currentUser;

    private FirebaseAuth(SharedPreferences store) {
        this.store = store;
        String provider = store.getString("current", null);
        if (provider != null) {
            currentUser = userFor(provider);
        }
    }

    public static FirebaseAuth getInstance() {
        SharedPreferences store = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("firebase_auth_stand_in", 0);
        if (instance == null || instance.store != store) {
            instance = new FirebaseAuth(store);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        // The anonymous uid persists, so signing in anonymously after signOut returns the same
        // uid; the library makes a new anonymous user.
        return signIn(ANONYMOUS);
    }

    /**
     * No sign-in screen opens and the activity is ignored; the library runs a web sign-in flow.
     */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        if (!"facebook.com".equals(provider.providerId) && !"google.com".equals(provider.providerId)) {
            return Task.forException(new IllegalArgumentException("provider not supported: " + provider.providerId));
        }
        return signIn(provider.providerId);
    }

    public void signOut() {
        currentUser = null;
        store.edit().remove("current").apply();
    }

    private Task<AuthResult> signIn(String provider) {
        currentUser = userFor(provider);
        store.edit().putString("current", provider).apply();
        return Task.forResult(new AuthResult(currentUser));
    }

    private FirebaseUser userFor(String provider) {
        String uid = store.getString("uid." + provider, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("uid." + provider, uid).apply();
        }
        return new FirebaseUser(uid, ANONYMOUS.equals(provider));
    }
}
