/*
 * Part of the stand-in for Firebase Auth (see com.google.firebase.auth.FirebaseAuth).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
