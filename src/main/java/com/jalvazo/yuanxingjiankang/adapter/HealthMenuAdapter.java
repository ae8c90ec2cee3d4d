/*
 * Shows a list of HealthMenu entries in item_health_menu rows, each with a title, content text and
 * a cover image, and opens HealthMenuDetailActivity for the tapped entry. setHealthMenuList must
 * run before the adapter is attached, since counting and binding read the list and context it
 * stores. Each bind tags the cover view with the image URL and then loads it through
 * CacheImageUtils on a new thread. getItemViewType returns 1 for every position, so
 * onCreateViewHolder always takes its middle branch, and all three branches inflate the same
 * layout anyway.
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
import com.jalvazo.yuanxingjiankang.HealthMenuDetailActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.HealthMenu;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;

import java.util.List;

public class HealthMenuAdapter extends RecyclerView.Adapter<HealthMenuAdapter.ViewHolder> {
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
            View viewTitle = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_menu, parent, false);
            ViewHolder viewHolderTitle = new ViewHolder(viewTitle, viewType);
            return viewHolderTitle;
        }else if (viewType == 1 || viewType == 3){
            View viewOther = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_menu, parent, false);
            ViewHolder viewHolderOther = new ViewHolder(viewOther, viewType);
            return viewHolderOther;
        }
        else {
            View viewOther = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_menu, parent, false);
            ViewHolder viewHolderOther = new ViewHolder(viewOther, viewType);
            return viewHolderOther;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The handler reads the list with the bound position only when tapped, so it passes the
        // menu id of whatever entry is at that index then, as the id extra.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.tv_title.requestFocus();
                Intent intent = new Intent(context, HealthMenuDetailActivity.class);
                intent.putExtra("id",healthMenuList.get(position).getHealMenuId());
                context.startActivity(intent);

            }
        };
        final HealthMenu healthMenu = healthMenuList.get(position);
        holder.tv_title.setText(healthMenu.getTitle());
        // String.valueOf lets a content value of any type be shown as text.
        holder.tv_content.setText(String.valueOf(healthMenu.getContent()));

        // The tag is set on the calling thread, so it holds this row's URL before the loader
        // thread hands the view to CacheImageUtils.
        holder.iv_cover.setTag(healthMenu.getImgUrl());
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheImageUtils.setImageDownloadable(healthMenu.getImgUrl(), holder.iv_cover);
            }
        }).start();
        // Setting the listener on every bind replaces the one a reused holder had from its
        // previous row.
        holder.itemView.setOnClickListener(listener);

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
        SurfaceHolder holder;

        ViewHolder(View view, int viewType) {
            super(view);
            // The layout ids differ from the field names: tv_name fills tv_title, and iv_avatar
            // holds the cover.
            tv_title = view.findViewById(R.id.tv_name);
            tv_content = view.findViewById(R.id.tv_content);
            iv_cover = view.findViewById(R.id.iv_avatar);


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
