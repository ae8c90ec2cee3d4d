/*
 * Scales bitmaps proportionally with one Matrix scale factor. Two methods bring the long side to a
 * fixed length, 4096 or 200 pixels, and one brings the width to a given size. All three store
 * their result in the shared static newbm before returning it, so that field holds only the latest
 * output of any call. A null input returns null.
 */
package com.jalvazo.yuanxingjiankang.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 *
 * @功能及说明：压缩bitmap这个类的代码,这里固定宽度和高度
 */
public class Bitmap_zoomImg {

    private static Bitmap newbm = null;// 这个是缩略后的bitmap成员变量

    public Bitmap_zoomImg() {
        super();
    }

    /**
     *
     * @方法名称：缩放一个Bitmap对象方法
     * @功能/用法说明：把长边缩放到4096
     */
    public static Bitmap zoomImg(Bitmap bitmap) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            // 得到图片的宽和高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 获得缩放后的高度,注意下面的4096是设定的最大值
            int newHeight;
            if (width <= height) {
                newHeight = 4096;
            } else {
                // In the landscape case newHeight is picked so that the single scale factor brings
                // the width to 4096. Example: 8000x6000 gives newHeight 3072 and scale 0.512, so
                // the result is 4096x3072. Images smaller than 4096 are scaled up the same way.
                newHeight = 4096 * height / width;
            }
            // 计算缩放比例
            float scaleHeight;

            scaleHeight = ((float) newHeight) / height;

            // 缩放图片的动作
            matrix.postScale(scaleHeight, scaleHeight);
            // 得到新图片Bitmap方法
            newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return newbm;
        } else {
            return null;
        }
    }

    public static Bitmap minBitmapH(Bitmap bitmap) {
        // 长边缩放到200
        final int longSide = 200;
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            // 得到图片的宽和高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 获得缩放后的高度,注意上面的200是设定的最大值
            int newHeight;
            if (width <= height) {
                newHeight = longSide;
            } else {
                // Same rule with 200. Example: 300x600 is portrait, so scale 200/600 gives
                // 100x200, while 600x300 gives newHeight 100, scale 1/3 and 200x100.
                newHeight = longSide * height / width;
            }
            // 计算缩放比例
            float scaleHeight;

            scaleHeight = ((float) newHeight) / height;

            // 缩放图片的动作
            matrix.postScale(scaleHeight, scaleHeight);
            // 得到新图片Bitmap方法
            newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return newbm;
        } else {
            return null;
        }
    }


    /**
     *
     * @方法名称：按目标宽度缩放一个Bitmap对象方法minBitmapW(Bitmap bitmap, float size)
     * @功能/用法说明：等比缩放，使宽度变为size
     * @param bitmap 原图
     * @param size 目标宽度
     * @return 缩放后的bitmap
     */
    public static Bitmap minBitmapW(Bitmap bitmap, float size) {
//如果传递进来的Bitmap对象不为空，则进行压缩
        if (bitmap != null) {
            Matrix matrix = new Matrix();
// 得到图片的宽和高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
//设定需要缩放的比例
            float scale = size / width;
//进行缩放
            matrix.postScale(scale, scale);
            // 得到新图片Bitmap方法
            newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return newbm;
        }
        return null;
    }
}
