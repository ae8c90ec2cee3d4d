/*
 * Shows a grid of bitmaps being uploaded, each as a square cell with a progress overlay. The last
 * entry acts as an add tile. setImage supplies the bitmap list, the progress list and the context,
 * and must be called before binding, because getItemCount and onBindViewHolder read them. Both
 * lists are read at the same position. Taps on a cell's delete icon and on the add tile go to the
 * listener set with setOnClickListener. When hasVedio is true, the first cell also shows a play
 * icon.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.PixelUnit;
import com.jalvazo.yuanxingjiankang.util.StringUtil;

import java.util.List;

public class ImagePushAdapter extends RecyclerView.Adapter<ImagePushAdapter.ViewHolder> {

    /**
     * onItemClick fires from a cell's delete icon and onAddClick from the last cell; both get the
     * position captured when the cell was bound.
     */
    public interface OnItemClickListener {
        void onAddClick(int position);
        void onItemClick(int position);
    }
    Handler handler = new Handler();
    private List<Bitmap> imageList;
    private List<Double> progressList;
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();


    private Context context;
    /**
     * Read only while position 0 is bound, so a change shows once that cell is bound again.
     */
    public boolean hasVedio = false;

    public void setHasVedio(boolean hasVedio) {
        this.hasVedio = hasVedio;
    }

    /**
     * Stores references to the caller's lists. progressList needs an entry for every bitmap
     * position, since a bind reads both lists at the same index.
     */
    public void setImage(List<Bitmap> imageList,List<Double> progressList,Context context) {
        this.imageList = imageList;
        this.context=context;
        this.progressList = progressList;
        refreshLove();

    }

    public void restart() {
    }

    public ImagePushAdapter() {

    }


    private ImagePushAdapter.OnItemClickListener onItemClickListener = null;

    public void refreshLove(){

    }



    public void setOnClickListener(ImagePushAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_delete;
        ImageView iv_push;
        ImageView iv_play;
        ConstraintLayout cl_progress;
        ProgressBar progressBar;
        TextView tv_percent;
        ConstraintLayout constraintLayout;



        ViewHolder(View itemView) {
            super(itemView);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_push = itemView.findViewById(R.id.iv_push_picture);
            iv_play=itemView.findViewById(R.id.iv_play);
            progressBar=itemView.findViewById(R.id.progressBar);
            cl_progress=itemView.findViewById(R.id.cl_progress);
            tv_percent=itemView.findViewById(R.id.tv_progress);

            constraintLayout=itemView.findViewById(R.id.cl_image_push);

        }
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same item layout, so header, image and footer cells differ
        // only in how onBindViewHolder sets them up.
        if(viewType==Image){
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_post, parent, false));
        }

            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_post, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //手机分辨率
        int windowWidth = dm.widthPixels;
        int windowHeigh = dm.heightPixels;
        int density = dm.densityDpi;
        Log.i(""
                , "屏幕尺寸2：宽度 = " + windowWidth + "高度 = " + windowHeigh + "密度 = " + density);
        ViewGroup.LayoutParams params = holder.iv_push.getLayoutParams();
        // Splits the screen width in three for a three-column grid and then takes off a 12dp
        // spacing. For example, a 1080-pixel-wide screen gives 1040 / 3 = 346 before the spacing
        // is subtracted. The height is set to the same value, so cells are square.
        int  width= (windowWidth-40)/3;
        int spacing=PixelUnit.dp2px (context,12);
        params.width =width-spacing;
        params.height=width-spacing;
        holder.iv_push.setLayoutParams(params);
        // The value is unboxed in the comparison below, so each position needs a non-null entry.
        Double progess= progressList.get(position);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });

        holder.iv_push.setImageBitmap( imageList.get(position));
        // The last position is the add tile: its delete icon is hidden, a grey background is set
        // and a tap reports onAddClick. With 3 bitmaps, position 2 is that tile.
        if(position+1==getItemCount()){
            holder.iv_delete.setVisibility(View.GONE);
            holder.iv_push.setBackgroundColor(context.getColor(R.color.line_gray));
            holder.iv_push.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onAddClick(position);
                }
            });

        }
        // Set to visible first so that a recycled holder whose overlay was hidden shows it again,
        // unless this item is complete.
        holder.cl_progress.setVisibility(View.VISIBLE);
        if(position==0&& hasVedio){
            holder.iv_play.setVisibility(View.VISIBLE);
        }
        else{
            holder.iv_play.setVisibility(View.GONE);

        }
        // Only a progress of exactly 1.0 counts as done and hides the overlay. The bar gets
        // progress*100, so 0.42 sets it to 42.
        if(progess==1d){
            holder.cl_progress.setVisibility(View.GONE);
        }
        else{
            holder.tv_percent.setText(StringUtil.getFormat2((float)(progess*10000))+"%");
            holder.progressBar.setProgress((int)(progess*100));

        }

    }

    private final static int HEADER=0;
    private final static int Image=1;
    private final static int FooTer=3;
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * The last-position check runs first, so with one bitmap position 0 is FooTer, not HEADER.
     * Four bitmaps give HEADER, Image, Image, FooTer.
     */
    @Override
    public int getItemViewType(int position){
        //数据列表的最后一个位置为footer
        if (position+1== getItemCount()){
            return FooTer;
        }


        if ((position==0)) return HEADER;
        else
            return Image;
    }

}
