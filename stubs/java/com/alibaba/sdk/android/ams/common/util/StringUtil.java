// Stand-in for the string helper of Alibaba's push SDK (com.alibaba.sdk.android.ams), not served by
// any registry.
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
