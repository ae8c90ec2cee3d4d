package com.jalvazo.yuanxingjiankang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CompressBitmap {
    /**
     * 将图片链接转换成byte[]
     *
     * @param path 图片的url
     * @return byte数组 content
     */
    public static byte[] getHtmlByteArray(final String path) {

        // Returns null when the URL is malformed, the request or the read fails, or the status is not 200.
        URL url = null;
        InputStream inputStream = null;
        try {
            url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
            } else {
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            byte[] content = inputStreamToByte(inputStream);
            // Bodies up to 128 KiB (131072 bytes) are returned as downloaded. Larger ones are
            // scaled to 500 px wide and JPEG-encoded toward 128 KiB.
            if (content != null && content.length > 1024 * 128) {
                return compressByQuality(Bitmap_zoomImg.minBitmapW(BitmapFactory.decodeByteArray(content, 0, content.length), 500f), 1024 * 128, true);
            }
            return content;
        }
        return null;
    }

    /**
     * 将图片链接转换成byte[], 压缩上限更小
     *
     * @param path 图片的url
     * @return byte数组 content
     */
    public static byte[] getHtmlByteArraySmall(final String path) {

        URL url = null;
        InputStream inputStream = null;
        try {
            url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
            } else {
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            byte[] content = inputStreamToByte(inputStream);
            // Same 128 KiB trigger as getHtmlByteArray, but the JPEG target is 32 KiB (32768
            // bytes).
            if (content != null && content.length > 1024 * 128) {
                return compressByQuality(Bitmap_zoomImg.minBitmapW(BitmapFactory.decodeByteArray(content, 0, content.length), 500f), 1024 * 32, true);
            }
            return content;
        }
        return null;
    }


    public static byte[] inputStreamToByte(InputStream is) {
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            // Reads one byte at a time until end of stream; returns null if reading fails. The
            // stream is closed either way.
            while ((ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 质量压缩算法
     *
     * @param bitmap  bitmap
     * @param maxSize 最大字节数
     * @param needRecycle 压缩后是否回收bitmap
     * @return byte[]
     */
    public static byte[] compressByQuality(Bitmap bitmap, long maxSize, boolean needRecycle) {
        byte[] bytes;

        // 首先尝试最高质量能否压缩到指定大小
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is tried first; if it already fits, no search is needed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.size() <= maxSize) {
            // 如果图片小于指定大小，直接返回该图片
            bytes = baos.toByteArray();
        } else {
            //先重置流
            baos.reset();
            //否则先压缩到0质量看看大小
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);
            // If even quality 0 is not under maxSize, the quality-0 bytes are returned, so the
            // result can exceed maxSize.
            if (baos.size() < maxSize) {
                //0质量能压到指定大小以内
                //那么尝试使用二分法通过质量压缩取出最接近指定大小的值
                int quality = 0;
                int left = quality;
                // 要压缩质量的左下限
                int right = 100;
                // 要压缩质量的右上限
                while (left <= right) {
                    // Binary search over quality 0..100. Example: 50 too big sets right 49, then
                    // 24 fitting sets left 25, until left > right or an exact match.
                    quality = (left + right) / 2;
                    //先重置流
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    long length = baos.size();
                    if (length == maxSize) {
                        break;
                    } else if (length > maxSize) {
                        right = quality - 1;
                    } else {
                        left = quality + 1;
                    }
                }
                // If the last step lowered right, the stream holds an oversized encoding, so it is
                // re-encoded at right, the highest quality that fits. Otherwise it already holds the
                // last encoding under maxSize.
                if (right == quality - 1) {
                    //没找到恰好等于maxSize的值，就直接使用二分法找出来的right重新压缩
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, right, baos);
                }
                bytes = baos.toByteArray();
            } else {
                // 如果图片0质量都不能压缩到指定大小，直接返回0质量图片
                bytes = baos.toByteArray();
            }
        }
        // Recycled only on request; both getHtmlByteArray methods pass true, so the scaled bitmap
        // is freed here.
        if (needRecycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bytes;
    }


}
