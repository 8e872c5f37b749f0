/*
 * Holds a real name and ID number for identity verification.
 */
package com.zennerio.yisou.bilibili.base.data;

public class UserCertParams {
    public String realName;
    public String idNumber;
}
