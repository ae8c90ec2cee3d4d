/*
 * Lists HealthMenu entries in item_menu_detail rows, each with a title, a number text and a cover
 * image. Rows whose menu id is nonzero open ProductDetailActivity for that id. setHealthMenuList
 * must be called first, because every count and bind reads the list, context and image helper it
 * sets. Each bind tags the cover view with its URL and loads the image through CacheImageUtils on
 * a new thread. Because getItemViewType always returns 1, every holder comes from the same layout
 * through the middle branch of onCreateViewHolder.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jalvazo.yuanxingjiankang.ProductDetailActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.HealthMenu;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;

import java.util.List;

public class HealthMenuDetailAdapter extends RecyclerView.Adapter<HealthMenuDetailAdapter.ViewHolder> {
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    private User user;
    private Handler handler = new Handler();
    private ImagePipelineConfig config;
    private final String URL_POSITION = "URL_POSITION";
    private List<HealthMenu> healthMenuList;
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();

    private Context context;


    public void setHealthMenuList(List<HealthMenu> healthMenuList,Context context) {
        this.healthMenuList = healthMenuList;
        this.context = context;
        this.user = new User(context);
        this.cacheImageUtils.setContext(context);
    }

    /**
     * Calls Fresco.initialize with the context from setHealthMenuList and the config field, so it
     * has to follow that call.
     */
    public void restart() {
        Fresco.initialize(context, config);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0){
            View viewTitle = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_detail, parent, false);
            ViewHolder viewHolderTitle = new ViewHolder(viewTitle, viewType);
            return viewHolderTitle;
        }else if (viewType == 1 || viewType == 3){
            View viewOther = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_detail, parent, false);
            ViewHolder viewHolderOther = new ViewHolder(viewOther, viewType);
            return viewHolderOther;
        }
        else {
            View viewOther = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_detail, parent, false);
            ViewHolder viewHolderOther = new ViewHolder(viewOther, viewType);
            return viewHolderOther;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Built on every bind but attached below only for a nonzero id. When tapped, it reads the
        // list with the bound position and passes that entry's menu id as the uid extra.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.tv_title.requestFocus();
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("uid",healthMenuList.get(position).getHealMenuId());
                context.startActivity(intent);

            }
        };
        final HealthMenu healthMenu = healthMenuList.get(position);
        holder.tv_title.setText(healthMenu.getTitle());
        // The content goes into the view with id tv_num, which the holder keeps as tv_content.
        holder.tv_content.setText(String.valueOf(healthMenu.getContent()));

        // The tag is set before the loader thread starts, so it names this row's URL when
        // CacheImageUtils receives the view.
        holder.iv_cover.setTag(healthMenu.getImgUrl());
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheImageUtils.setImageDownloadable(healthMenu.getImgUrl(), holder.iv_cover);
            }
        }).start();
        // Only rows with a nonzero menu id become clickable and show the right arrow. For a zero
        // id the row gets no listener and iv_right is hidden.
        if(healthMenu.getHealMenuId() != 0){
            holder.itemView.setOnClickListener(listener);
            holder.iv_right.setVisibility(View.VISIBLE);
        } else {
            // Clearing the listener matters because a reused holder would otherwise keep the one
            // set for an earlier row with a nonzero id.
            holder.itemView.setOnClickListener(null);
            // GONE also gives up the arrow's space in the layout, unlike INVISIBLE.
            holder.iv_right.setVisibility(View.GONE);
        }

    }
    public void refreshLove(){

    }
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }


    @Override
    public int getItemCount() {
        // Throws if setHealthMenuList has not supplied a list yet.
        return healthMenuList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_content;
        ImageView iv_cover;
        ImageView iv_right;
        SurfaceHolder holder;

        ViewHolder(View view, int viewType) {
            super(view);
            // tv_name fills tv_title, and iv_avatar holds the cover; iv_right is looked up as
            // well, because bind toggles its visibility for each row.
            tv_title = view.findViewById(R.id.tv_name);
            tv_content = view.findViewById(R.id.tv_num);
            iv_cover = view.findViewById(R.id.iv_avatar);
            iv_right = view.findViewById(R.id.iv_right);


        }

    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
