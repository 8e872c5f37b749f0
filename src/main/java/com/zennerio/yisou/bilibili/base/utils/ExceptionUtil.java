/*
 * Renders a throwable's full stack trace, causes included, into a String by printing it to a
 * PrintWriter over a StringWriter.
 */
package com.zennerio.yisou.bilibili.base.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
    public static String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            throwable.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }
}
