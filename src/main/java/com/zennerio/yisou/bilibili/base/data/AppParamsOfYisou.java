/*
 * Plain holder of app identifiers, a key and an SDK token.
 */
package com.zennerio.yisou.bilibili.base.data;

public class AppParamsOfYisou {

    public String es_qn;

    public String es_appId;

    public String es_partnerId;

    public String es_key;

    public String sdk_token;
}
