/*
 * Shows topics as rows with a name, a content count and a cover image loaded through Fresco, and
 * reports a tap anywhere on a row to a listener typed as ImagePushAdapter.OnItemClickListener.
 * setTopicList must run before the adapter is attached, as it sets the list that getItemCount and
 * each bind read. Even and odd positions get view types 0 and 1, but every branch of
 * onCreateViewHolder inflates the same layout, so all rows look alike.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.Topic;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder> {
    private Context context;
    private User user;
    private List<Topic> topicList;
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    private Handler handler = new Handler();
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();
    private ImagePushAdapter.OnItemClickListener onItemClickListener;

    /**
     * Keeps the caller's list by reference, builds a User from the context and passes the context
     * to the image cache helper. Unlike the product adapters, it does not start Fresco, so Fresco
     * must already be initialized before the first bind.
     */
    public void setTopicList(List<Topic> topicList, Context context) {
        this.topicList = topicList;
        this.context = context;
        user = new User(context);
        cacheImageUtils.setContext(context);
    }

    /**
     * The listener must be set before any row is tapped, because the row click calls it directly.
     */
    public void setOnClickListener(ImagePushAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Whatever the type, the same item_topic layout is inflated, and the type is passed on to the
     * ViewHolder constructor.
     */
    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        if (viewType == 0) {
            return new ViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false)
                    , viewType);
        } else if (viewType == 2) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_topic, parent, false), viewType);
        } else if (viewType == 1 || viewType == 3) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_topic, parent, false), viewType);
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_topic, parent, false), viewType);
        }
    }

    @Override public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Reports the position given to this bind, not the adapter position at tap time, so the
        // index is the one the row had when it was last bound.
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override public void onClick(View v) {
                onItemClickListener.onItemClick(position);

            }
        };
        final Topic topic = topicList.get(position);
        holder.tv_title.setText(topic.getTopicName());
        // Shows the topic's content count followed by a fixed text label, built by string
        // concatenation, so a null count would show as "null".
        holder.tv_num.setText(topic.getContentNumber()+"条内容");

        // Parses the topic's single image URL. The controller is built without a listener, so the
        // cover has no click handler of its own, and a tap on it falls through to the row's
        // listener.
        ImageRequest imageRequest =
                ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(topic.getImgUrl()))
                        .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setOldController(holder.iv_cover.getController())
            .setImageRequest(imageRequest)
            .build();
        holder.iv_cover.setController(controller);

        // The whole row is the click target, replacing the listener a recycled row had before.
        holder.itemView.setOnClickListener(onClickListener);
    }
    @Override public int getItemViewType(int position) {

        // Alternates between 0 and 1, so position 4 gives 0 and position 5 gives 1. Both values
        // lead to the same layout in onCreateViewHolder.
        return position%2;
    }
    @Override public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }
    @Override public int getItemCount() {
        return topicList.size();
    }
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }
    public void refreshLove(){

                    }
    /**
     * Binds the row's name, count and avatar views once per inflated layout. The cover image comes
     * from the view with id iv_avatar, and the name from tv_name.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        SurfaceHolder holder;
        TextView tv_title;
        TextView tv_num;

        SimpleDraweeView iv_cover;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            tv_title= itemView.findViewById(R.id.tv_name);
            tv_num= itemView.findViewById(R.id.tv_num);
            iv_cover =itemView.findViewById(R.id.iv_avatar);
        }
    }
    /**
     * Declares onAddClick and onItemClick for topic rows. Row taps go to the ImagePushAdapter
     * listener stored in onItemClickListener.
     */
    public interface OnItemClickListener {
        void onAddClick(int position);
        void onItemClick(int position);
    }
}
