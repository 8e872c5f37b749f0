/*
 * Part of the stand-in for Firebase Auth (see FirebaseAuth): a signed-in user. The stand-in knows
 * no profile of the provider's, so email, name and phone stay null.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final boolean anonymous;
    private String idToken;

    FirebaseUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getEmail() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public String getPhoneNumber() {
        return null;
    }

    /** A token for this sign-in; forceRefresh issues a new one. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (idToken == null || forceRefresh) {
            // A random UUID that never expires, not the signed JWT the library returns.
            idToken = UUID.randomUUID().toString();
        }
        return Task.forResult(new GetTokenResult(idToken));
    }
}
