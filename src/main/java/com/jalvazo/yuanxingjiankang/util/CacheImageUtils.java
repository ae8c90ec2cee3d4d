/*
 * Loads images from URLs into ImageViews through a file cache, with three finishing variants:
 * rotate by EXIF, resize the view, or rotate and blur. Each set method gets a cache path from
 * Downloader and reuses the cached file if it is over 1024 bytes. Otherwise it downloads on the
 * calling thread. The path then goes to a Handler on the main looper, which decodes the file,
 * scales it down past 4096 pixels and sets the bitmap. Decode failures, downloads of 1024 bytes or
 * less and IOExceptions show default_icon instead. The context must be set with setContext before
 * any set method or blurBitmap runs.
 */
package com.jalvazo.yuanxingjiankang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.cache.Downloader;
import com.jalvazo.yuanxingjiankang.entity.User;

import java.io.File;
import java.io.IOException;

public class CacheImageUtils {
    /**
     * Shared by every loading call on this instance: it goes to User, Downloader.getFullFileName,
     * ImageViewUtil.matchWidth and RenderScript.create.
     */
    private Context context;
    /**
     * A path counts only when it is non-null and non-empty, and only then is a download attempted.
     */
    private boolean isFileNameValid(String fileName) {
        return fileName != null && !"".equals(fileName);
    }
    /**
     * A list row tags its view with the URL it shows now, so a late load of the URL it showed
     * before leaves the view alone. An untagged view takes every load.
     */
    private static boolean isWanted(ImageView imageView, String downloadUrl) {
        return imageView.getTag() == null || imageView.getTag().equals(downloadUrl);
    }
    /**
     * Shows the image at downloadUrl, rotated by its EXIF orientation. A cached file over 1024
     * bytes is used without a download. A smaller one is deleted and the method calls itself, and
     * that call finds no file and downloads. Decoding and setImageBitmap always run on the main
     * thread through the handler.
     */
    public void setImageDownloadable(final String downloadUrl, final ImageView imageView) {
        final User user = new User(context);
        // Fallback that shows default_icon; it checks the tag as well, so a failure for an earlier
        // URL cannot replace a newer image.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isWanted(imageView, downloadUrl)) return;
                imageView.setImageResource(R.drawable.default_icon);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // The tag is checked again at delivery, since the view may have been bound to
                // another URL while the file was fetched or the message waited in the queue.
                if (!isWanted(imageView, downloadUrl)) return;
                String fullFileName = (String) msg.obj;
                Bitmap bitmap = BitmapFactory.decodeFile(fullFileName);
                if(bitmap == null){
                    Log.e("CachImageUtils", "handleMessage: "+downloadUrl );
                    runnable.run();
                    return;
                }else if(bitmap.getWidth()>4096 || bitmap.getHeight()>4096){
                    bitmap = Bitmap_zoomImg.zoomImg(bitmap);
                }
                Log.e("CachImageUtils", "handleMessage: "+downloadUrl );
                // Rotation runs after scaling, so it works on the smaller bitmap; the angle is
                // read from the cached file itself, not from the bitmap.
                bitmap = rotateBitmap(bitmap, fullFileName);
                imageView.setImageBitmap(bitmap);
            }
        };

        String fullFileName = Downloader.getFullFileName(downloadUrl, getContext());
        File file = new File(fullFileName);
        if(file.exists()){
            try {
                if(file.length()>1024){
                    handler.sendMessage(handler.obtainMessage(0,fullFileName));
                    return;
                }else {
                    // If delete fails, the code falls through to the download below with the same
                    // path.
                    if(file.delete()){
                        setImageDownloadable(downloadUrl,imageView);
                        return;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (isFileNameValid(fullFileName)) {
            try {
                fullFileName = Downloader.downloadFile(downloadUrl, fullFileName);
                Log.e("file", "setImageDownloadable: "+fullFileName );
                // Same 1024-byte threshold as the cache branch: a result that small shows the
                // default icon and is not decoded.
                if(file.length()>1024){
                    handler.sendMessage(handler.obtainMessage(0, fullFileName));
                }else {
                    handler.post(runnable);
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(runnable);
                if (isFileNameValid(fullFileName) && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Same cache, download and fallback flow as setImageDownloadable, but without EXIF rotation,
     * and ImageViewUtil.matchWidth is called with the context once the bitmap is set.
     */
    public void setImageAndChangeSize(final String downloadUrl, final ImageView imageView) {
        final User user = new User(context);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isWanted(imageView, downloadUrl)) return;
                imageView.setImageResource(R.drawable.default_icon);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if (!isWanted(imageView, downloadUrl)) return;
                String fullFileName = (String) msg.obj;
                Bitmap bitmap = BitmapFactory.decodeFile(fullFileName);
                if(bitmap == null){
                    Log.e("CachImageUtils", "handleMessage: "+downloadUrl );
                    runnable.run();
                    return;
                }else if(bitmap.getWidth()>4096 || bitmap.getHeight()>4096){
                    bitmap = Bitmap_zoomImg.zoomImg(bitmap);
                }
                Log.e("CachImageUtils", "handleMessage: "+downloadUrl );
                imageView.setImageBitmap(bitmap);  //传入ImageView对象和bitmap对象
                // Runs after setImageBitmap, so matchWidth sees the view already holding the new
                // image.
                ImageViewUtil.matchWidth(context,imageView);
            }
        };

        String fullFileName = Downloader.getFullFileName(downloadUrl, getContext());
        File file = new File(fullFileName);
        if(file.exists()){
            try {
                if(file.length()>1024){
                    handler.sendMessage(handler.obtainMessage(0,fullFileName));
                    return;
                }else {
                    if(file.delete()){
                        setImageAndChangeSize(downloadUrl,imageView);
                        return;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (isFileNameValid(fullFileName)) {
            try {
                fullFileName = Downloader.downloadFile(downloadUrl, fullFileName);
                Log.e("file", "setImageDownloadable: "+fullFileName );
                if(file.length()>1024){
                    handler.sendMessage(handler.obtainMessage(0, fullFileName));
                }else {
                    handler.post(runnable);
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(runnable);
                if (isFileNameValid(fullFileName) && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Same flow as setImageDownloadable, with blurBitmap applied after rotation, so the view shows
     * an upright, blurred image.
     */
    public void setImageAndBlur(final String downloadUrl, final ImageView imageView) {
        final User user = new User(context);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isWanted(imageView, downloadUrl)) return;
                imageView.setImageResource(R.drawable.default_icon);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if (!isWanted(imageView, downloadUrl)) return;
                String fullFileName = (String) msg.obj;
                Bitmap bitmap = BitmapFactory.decodeFile(fullFileName);
                if(bitmap == null){
                    Log.e("CachImageUtils", "handleMessage: "+downloadUrl );
                    runnable.run();
                    return;
                }else if(bitmap.getWidth()>4096 || bitmap.getHeight()>4096){
                    bitmap = Bitmap_zoomImg.zoomImg(bitmap);
                }
                Log.e("CachImageUtils", "handleMessage: "+downloadUrl );
                bitmap = rotateBitmap(bitmap, fullFileName);
                // blurBitmap recycles its input, so the rotated bitmap must be replaced by the
                // returned one before it is shown.
                bitmap = blurBitmap(bitmap);
                imageView.setImageBitmap(bitmap);
            }
        };

        String fullFileName = Downloader.getFullFileName(downloadUrl, getContext());
        File file = new File(fullFileName);
        if(file.exists()){
            try {
                if(file.length()>1024){
                    handler.sendMessage(handler.obtainMessage(0,fullFileName));
                    return;
                }else {
                    if(file.delete()){
                        setImageAndBlur(downloadUrl,imageView);
                        return;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (isFileNameValid(fullFileName)) {
            try {
                fullFileName = Downloader.downloadFile(downloadUrl, fullFileName);
                Log.e("file", "setImageDownloadable: "+fullFileName );
                if(file.length()>1024){
                    handler.sendMessage(handler.obtainMessage(0, fullFileName));
                }else {
                    handler.post(runnable);
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(runnable);
                if (isFileNameValid(fullFileName) && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Produces a new bitmap of the same size as the input, blurred by the intrinsic script at the
     * largest radius it allows. Callers must switch to the returned bitmap, because the input
     * cannot be used once this returns.
     */
    public Bitmap blurBitmap(Bitmap bitmap){

        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        //Set the radius of the blur: 0 < radius <= 25
        blurScript.setRadius(25f);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        //recycle the original bitmap
        bitmap.recycle();

        //After finishing everything, we destroy the Renderscript.
        rs.destroy();

        return outBitmap;


    }

    /**
     * Rotates by the angle from getExifOrientation around the bitmap center, and createBitmap lays
     * out the rotated result, so 90 or 270 swaps the sides, e.g. 400x300 becomes 300x400. An angle
     * of 0 or a null bitmap returns the input as is. A new bitmap replaces and recycles the input,
     * and if createBitmap runs out of memory the unrotated input is returned.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String imagePath) {
        int rotateAngle = getExifOrientation(imagePath);

        // 无旋转时，直接返回原图
        if (rotateAngle == 0 || bitmap == null) {
            return bitmap;
        }

        // 旋转图片
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateAngle, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        try {
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            if (bitmap != rotateBitmap) {
                bitmap.recycle();
                return rotateBitmap;
            }
        } catch (OutOfMemoryError e) {}

        return bitmap;
    }

    public static int getExifOrientation(String imagePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
        }
        if (exif != null) {
            // -1 is the default for an absent tag, and that case, like a file ExifInterface cannot
            // read, ends at return 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }

        return 0;
    }

    /**
     * Replaces the context used by all later calls on this instance.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
