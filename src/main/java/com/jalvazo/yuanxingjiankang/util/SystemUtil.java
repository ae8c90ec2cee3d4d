/*
 * Answers whether each of two payment apps is installed by asking the package manager for its
 * package name, through one shared private lookup.
 */
package com.jalvazo.yuanxingjiankang.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {
    /**
     * 是否安装了支付宝
     */
    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
