/*
 * Plain data holder describing the signed-in user of a Firebase login result.
 */
package com.firebase.login.data;

/**
 * Firebase登录返回的data实体类
 */

public class FirebaseLoginResultDataParam {
    public String email;
    public String uid;
    public String nickname;
    public String phone;
    public boolean isAnonymous;
}
