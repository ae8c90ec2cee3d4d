/*
 * Shows a list of image URLs as square thumbnails loaded through Fresco, with the delete and play
 * overlays hidden, and reports taps by position to an OnItemClickListener. setImage must be called
 * before the list is shown, since getItemCount and onBindViewHolder read the stored list and
 * Context. setOnClickListener must be called before any tap, because the click handler calls the
 * listener directly. getItemViewType marks the first and last positions, but every view type
 * inflates the same item_image_post layout.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;
import com.jalvazo.yuanxingjiankang.util.PixelUnit;

import java.util.List;

public class QuestionImageAdapter extends RecyclerView.Adapter<QuestionImageAdapter.ViewHolder> {

    private List<String> imageList;
    private Context context;
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    /**
     * Set through setHasVedio; onBindViewHolder hides the play icon whatever this value is.
     */
    public boolean hasVedio = false;
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();
    private OnItemClickListener onItemClickListener = null;

    public void setHasVedio(boolean hasVedio) {
        this.hasVedio = hasVedio;
    }

    /**
     * Stores the list and context and gives the context to the image cache helper. It does not
     * start Fresco, so Fresco has to be initialised before any row is bound.
     */
    public void setImage(List<String> imageList, Context context) {
        this.imageList = imageList;
        this.context = context;
        cacheImageUtils.setContext(context);
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_post, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_post, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        //获取设备的密度信息，便于适配屏幕

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int densityDpi = dm.densityDpi;

        Log.i("", "屏幕尺寸2：宽度 = " + width + "高度 = " + height + "密度 = "
                + densityDpi);


        android.view.ViewGroup.LayoutParams layoutParams = holder.iv_push.getLayoutParams();
        // Each cell takes a third of the screen width less 20 px, shrunk by
        // PixelUnit.dp2px(context, 10). For a 1080 px width and a 30 px result: (1080 − 20) / 3 =
        // 353 by integer division, then 353 − 30 = 323 px per side.
        layoutParams.width = (width - 20) / 3 - PixelUnit.dp2px(context, 10);
        layoutParams.height = (width - 20) / 3 - PixelUnit.dp2px(context, 10);
        holder.iv_push.setLayoutParams(layoutParams);
        holder.iv_delete.setVisibility(View.GONE);

        // Each item's string is parsed as the image URI. Reusing the holder's old controller fits
        // the recycled view, and tap-to-retry lets a failed thumbnail be reloaded with a tap.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageList.get(position))).build();
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setOldController(holder.iv_push.getController()).setImageRequest(imageRequest).build();
        holder.iv_push.setController(draweeController);
        holder.iv_play.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, not the holder's current adapter
                // position.
                QuestionImageAdapter.this.onItemClickListener.onItemClick(position);
            }
        });

    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is checked first, so a one-item list returns 3. For three items the
        // types are 0, 1 and 3.
        if ((position + 1) == getItemCount())
            return 3;
        else if (position == 0)
            return 0;
        else
            return 1;
    }

    public void restart() {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_tag;
        ImageView iv_delete, like, iv_play;
        SimpleDraweeView iv_push;
        ConstraintLayout constraintLayout;

        ViewHolder(View itemView) {
            super(itemView);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_push = itemView.findViewById(R.id.iv_push_picture);
            iv_play = itemView.findViewById(R.id.iv_play);
            constraintLayout = itemView.findViewById(R.id.cl_image_push);
        }
    }

    public void refreshLove() {

    }

    /**
     * Both methods must be implemented, though this adapter only calls onItemClick.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onAddClick(int position);
    }
}
