/*
 * Static helpers with no shared state: read a packaged asset into a UTF-8 string, format a date as
 * a day, test a string for null or empty, and turn an amount in fen into a two-decimal yuan
 * string.
 */
package com.jalvazo.yuanxingjiankang.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {
    /**
     * 读取assets中的文件. Returns "" when the asset cannot be read, never null.
     */
    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the asset stream on both the normal path and the IOException
        // path; the in-memory output buffer needs no closing.
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are decoded once, after every chunk has been gathered, so a multi-byte
            // character split across two 8192-byte reads is still decoded whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 日期转成 yyyy-MM-dd
     */
    public static String getTimeDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 分转元, 保留两位小数: 1990 gives "19.90".
     */
    public static String getFormat2(float fen) {
        // The fen value is divided as a double and rounded by %.2f, so 5 gives "0.05" and 1999.5
        // gives "20.00".
        return String.format("%.2f", fen / 100d);
    }
}
