/*
 * Null-or-empty check; a string of only whitespace counts as non-empty.
 */
package com.zennerio.yisou.bilibili.base.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

}
