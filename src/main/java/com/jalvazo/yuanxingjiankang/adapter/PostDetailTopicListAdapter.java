/*
 * Shows a post's topics as cells, each about a third of the screen width wide; tapping a cell
 * opens TopicDetailActivity with that topic's id. setTopicList must be called before binding,
 * since getItemCount and every bind read its list and context.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.TopicDetailActivity;
import com.jalvazo.yuanxingjiankang.entity.Topic;

import java.util.List;

public class PostDetailTopicListAdapter extends RecyclerView.Adapter<PostDetailTopicListAdapter.ViewHolder> {

    private List<Topic> topicList;
    private Context context;
    public void setTopicList(List<Topic> topicList, Context context) {
        this.topicList = topicList;
        this.context = context;
    }

    /**
     * Stays null until setOnClickListener stores a listener.
     */
    private OnItemClickListener onItemClickListener = null;


    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same item_postdetail_topic layout.
        switch (viewType){
            case 1:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_postdetail_topic, parent,
                        false));
            default:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_postdetail_topic, parent,
                        false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //设置每个item大小
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        Log.i("", "屏幕尺寸2：宽度 = " + displayMetrics.widthPixels + "高度 = " + displayMetrics.heightPixels + "密度 = " + displayMetrics.densityDpi);

        ViewGroup.LayoutParams lp = holder.cl_topic.getLayoutParams();
        // The 32 is subtracted in pixels, not dp. Example: a 1080 px wide screen gives (1080 − 32)
        // / 3 = 349 px, rounded down by integer division.
        lp.width = (screenWidth - 32) / 3;
        holder.cl_topic.setLayoutParams(lp);
        holder.tv_topic.setText(topicList.get(position).getTopicName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击跳到这个topic的详情界面
                Intent intent = new Intent(context, TopicDetailActivity.class);
                // position is captured at bind time, so the id comes from whichever topic sits at
                // that index when the click happens.
                intent.putExtra("id", topicList.get(position).getTopicId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    //区分第一个、最后一个和中间的item
    @Override
    public int getItemViewType(int position) {
        // The last-item check runs first, so a single-item list gets type 3 rather than 0. Example
        // with 4 items: positions 0, 1, 2, 3 give types 0, 1, 1, 3.
        if (position + 1 == getItemCount()) {
            //最后一个
            return 3;
        } else if (position == 0){
            //第一个
            return 0;
        }
        return 1;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_topic;
        ConstraintLayout cl_topic;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_topic = itemView.findViewById(R.id.tv_topic);
            cl_topic = itemView.findViewById(R.id.cl_topic);

        }
    }

    /**
     * Callback shape for item taps and for a separate add action, both keyed by adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        //直接点加号
        void onAddClick(int position);
    }

    public void restart() {

    }
}
