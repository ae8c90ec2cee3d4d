package com.jalvazo.yuanxingjiankang.util;

import android.content.Context;

public class PixelUnit {
    /**
     * dp 转 px, rounded to whole pixels.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
