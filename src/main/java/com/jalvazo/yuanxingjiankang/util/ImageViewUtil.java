package com.jalvazo.yuanxingjiankang.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageViewUtil {
    /**
     * Makes the view as wide as its parent (the screen if the parent is not laid out yet) and as
     * high as the image's aspect ratio needs at that width.
     */
    public static void matchWidth(Context context, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (imageView.getParent() instanceof View) {
            View parent = (View) imageView.getParent();
            if (parent.getWidth() > 0) {
                width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            }
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, 0);
        }
        params.width = width;
        params.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        imageView.setLayoutParams(params);
    }
}
