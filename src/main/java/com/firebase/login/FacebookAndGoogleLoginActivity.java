/*
 * Signs the player in with Firebase Authentication for the login type in currentLoginType and
 * answers the script through sdkLoginSuccess. login picks the sign-in task. On success,
 * sendLoginResult fetches the user's ID token and builds a FirebaseLoginResultParam, and
 * getLoginSuccessResult flattens it into LoginResultData JSON. Every failure goes through
 * loginFailed, which reports to Bugly and sends a success=false LoginResultData down the same
 * sdkLoginSuccess channel. onCreate has to initialise FirebaseApp before login calls
 * FirebaseAuth.getInstance.
 */
package com.firebase.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.firebase.login.data.FirebaseLoginResultDataParam;
import com.firebase.login.data.FirebaseLoginResultParam;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.OAuthProvider;
import com.zennerio.bugly.BuglyMainActivity;
import com.zennerio.yisou.bilibili.base.data.LoginResultData;
import com.zennerio.yisou.bilibili.base.utils.JsonUtil;

/**
 * Firebase登录: signs the user in with the provider that the script's login type names and answers
 * the script on "100". The types are "facebook", "google" and "anonymous".
 */
public class FacebookAndGoogleLoginActivity extends BuglyMainActivity {

    public static final String LOGIN_TYPE_FACEBOOK = "facebook";
    public static final String LOGIN_TYPE_GOOGLE = "google";
    public static final String LOGIN_TYPE_ANONYMOUS = "anonymous";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(this);
    }

    @Override
    protected void login() {
        // Copied into a final local before any asynchronous step, so both listeners report the
        // type this request started with even if currentLoginType changes meanwhile.
        final String type = currentLoginType;
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<AuthResult> task;
        if (LOGIN_TYPE_FACEBOOK.equals(type)) {
            // "facebook.com" and "google.com" are Firebase's provider IDs; this call opens the
            // provider's sign-in flow in a browser activity over mActivity.
            task = auth.startActivityForSignInWithProvider(mActivity, OAuthProvider.newBuilder("facebook.com").build());
        } else if (LOGIN_TYPE_GOOGLE.equals(type)) {
            task = auth.startActivityForSignInWithProvider(mActivity, OAuthProvider.newBuilder("google.com").build());
        } else if (LOGIN_TYPE_ANONYMOUS.equals(type)) {
            task = auth.signInAnonymously();
        } else {
            // A null, empty or unrecognised type ends here without any Firebase call, for example
            // "unknown login type: twitter" or "unknown login type: null".
            loginFailed("unknown login type: " + type);
            return;
        }
        // Giving mActivity scopes the listener to the activity, so the Tasks API drops it when the
        // activity stops.
        task.addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    loginFailed("sign-in failed: " + task.getException().getMessage());
                    return;
                }
                sendLoginResult(type, task.getResult().getUser());
            }
        });
    }

    private void sendLoginResult(final String type, final FirebaseUser user) {
        // Passing false lets Firebase return its cached ID token and refresh it only when it has
        // expired.
        user.getIdToken(false).addOnCompleteListener(mActivity, new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(Task<GetTokenResult> task) {
                if (!task.isSuccessful()) {
                    loginFailed("token failed: " + task.getException().getMessage());
                    return;
                }
                FirebaseLoginResultParam param = new FirebaseLoginResultParam();
                param.type = type;
                param.token = task.getResult().getToken();
                param.success = true;
                param.data = new FirebaseLoginResultDataParam();
                param.data.uid = user.getUid();
                param.data.email = user.getEmail();
                param.data.nickname = user.getDisplayName();
                param.data.phone = user.getPhoneNumber();
                param.data.isAnonymous = user.isAnonymous();
                // The param is serialised and parsed again by getLoginSuccessResult, which lifts
                // the data fields to the top level next to token.
                sdkLoginSuccess(getLoginSuccessResult(JsonUtil.toJson(param)));
            }
        });
    }

    /**
     * Failures travel through sdkLoginSuccess too. Gson leaves out null fields, so the answer
     * carries success, errorMsg and no uid key.
     */
    private void loginFailed(String reason) {
        crashReportToBugly(reason);
        LoginResultData data = new LoginResultData();
        data.success = false;
        data.errorMsg = reason;
        sdkLoginSuccess(JsonUtil.toJson(data));
    }

    /**
     * Turns a FirebaseLoginResultParam JSON into the script's answer (LoginResultData), with uid at
     * its top. Returns null when the result is no successful login.
     */
    protected String getLoginSuccessResult(String result) {
        // A null or empty result skips parsing, so Gson is never handed empty text.
        FirebaseLoginResultParam param = TextUtils.isEmpty(result) ? null
                : JsonUtil.fromJson(result, FirebaseLoginResultParam.class);
        // Missing data would leave uid, email and the other fields with nothing to copy from, so
        // such input counts as no login.
        if (param == null || !param.success || param.data == null) {
            return null;
        }
        LoginResultData data = new LoginResultData();
        data.uid = param.data.uid;
        data.token = param.token;
        data.nickname = param.data.nickname;
        data.isAnonymous = param.data.isAnonymous;
        data.email = param.data.email;
        data.phone = param.data.phone;
        return JsonUtil.toJson(data);
    }

    @Override
    protected void logout() {
        // Clears Firebase's current user; later getCurrentUser calls return null until the next
        // sign-in.
        FirebaseAuth.getInstance().signOut();
    }
}
