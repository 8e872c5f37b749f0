/*
 * Plain data holder for a Firebase login outcome, with its user data nested.
 */
package com.firebase.login.data;

/**
 * Firebase登录返回的实体类
 */

public class FirebaseLoginResultParam {
    public String type;
    public String token;
    public FirebaseLoginResultDataParam data;
    public boolean success;
}
