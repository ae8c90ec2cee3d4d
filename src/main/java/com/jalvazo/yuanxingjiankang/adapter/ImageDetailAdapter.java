/*
 * Shows a list of image URL strings, one item_imagedetails row per URL, and loads each into its
 * ImageView through CacheImageUtils.setImageAndChangeSize on a new thread. setImage must run
 * before the adapter is attached: the list it stores is read for the count and for every bind, and
 * it also gives the image helper its context.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;

import java.util.List;

public class ImageDetailAdapter extends RecyclerView.Adapter<ImageDetailAdapter.ViewHolder> {
    private List<String> imageList;
    private Context context;
    private OnItemClickListener onItemClickListener = null;
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();


    public void setImage(List<String> imageList,Context context) {
        this.imageList = imageList;
        this.context = context;
        this.cacheImageUtils.setContext(context);
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public ImageDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View viewTitle = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imagedetails, parent,false);
            ViewHolder viewHolderTitle = new ViewHolder(viewTitle);
            return viewHolderTitle;
        } else {
            View viewOther = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imagedetails, parent,false);
            ViewHolder viewHolderOther = new ViewHolder(viewOther);
            return viewHolderOther;
        }
    }

    @Override
    public void onBindViewHolder(ImageDetailAdapter.ViewHolder holder, final int position) {
        // The tag is set on the calling thread before the loader starts; the thread then reads the
        // URL from the list by position when it runs.
        holder.iv_detail.setTag(imageList.get(position));
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheImageUtils.setImageAndChangeSize(imageList.get(position), holder.iv_detail);
                // Each load logs the whole list at error level under the tag 666.
                Log.e("666", "initview: " + imageList.toString());
            }
        }).start();
    }

    @Override
    public void onViewRecycled(ImageDetailAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }


    @Override
    public int getItemCount() {
        // Throws if setImage has not supplied a list yet.
        return imageList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Always 1, so onCreateViewHolder always takes its first branch; both branches inflate the
        // same layout.
        return 1;
    }

    public void restart() {
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_detail;


        ViewHolder(View view) {
            super(view);
            iv_detail = view.findViewById(R.id.iv_detail);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onAddClick(int position);

    }
}
