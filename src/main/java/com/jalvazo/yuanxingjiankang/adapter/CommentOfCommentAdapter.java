/*
 * Renders the replies of one parent comment as rows of clickable rich text. A reply whose targetId
 * equals the parent's commentId is shown as "name:content". Any other reply is matched by
 * commentId against the same reply list and shown as "name回复了target:content". Name spans open
 * MyInfoActivity with that user's id, and the content span passes the reply's position to
 * onItemClick on the listener. setCommenOfComment must run before binding, because getItemCount
 * reads the reply list it stores.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.MyInfoActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.Comment;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;

import java.util.List;

public class CommentOfCommentAdapter extends RecyclerView.Adapter<CommentOfCommentAdapter.ViewHolder> {
    /**
     * Its commentId is what marks a reply as answering the parent comment directly.
     */
    private Comment parentComment;

    /**
     * The same list object as parentComment.commentList, so the two stay in step.
     */
    private List<Comment> commentLists;

    private Context context;

    private OkhttpManager okhttpManager = OkhttpManager.getInstance();

    private OnItemClickListener onItemClickListener = null;

    public CommentOfCommentAdapter() {
    }

    public void setCommenOfComment(Context context, Comment comment) {
        this.commentLists = comment.commentList;
        this.context = context;
        this.parentComment = comment;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout, so the values from getItemViewType do not
        // change how a row looks.
        switch (viewType) {
            case 1:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_of_comment_item, parent, false));
            default:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_of_comment_item, parent, false));
        }
    }


    /**
     * 这里我们要把评论列表分为两级渲染，一级是评论，二级是回复
     * 回复主体分为回复层主与回复楼主评论
     * <p>
     * 回复层主的评论渲染结构为：{回复者}:{评论内容}
     * 回复楼主评论渲染结构为：{回复者}回复了{楼主}:{评论内容}
     * <p>
     * 目标为parentComment 的评论是回复层主的评论，反之为回复楼主的评论
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (commentLists.get(position).targetId == parentComment.commentId) {//回复层主的评论
            // Example: userName "Li" and content "hi" give "Li:hi". The name span covers 0–2 and
            // the content span covers 2–5, including the colon.
            SpannableString spString = new SpannableString(commentLists.get(position).userName + ":" + commentLists.get(position).content);
            //回复的person部分被点了点的事件
            ClickableSpan replyPersonClickSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getColor(R.color.tv_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View view) {
                    Toast.makeText(context, "查看" + commentLists.get(position).userName + "的信息", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(context, MyInfoActivity.class);
                    intent.putExtra("userId", commentLists.get(position).getUserId());
                    context.startActivity(intent);
                    Log.d("", "onClick: ");
                }
            };
            spString.setSpan(replyPersonClickSpan, 0, commentLists.get(position).userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //回复的内容部分被点击了点的事件
            ClickableSpan replyContentSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getColor(R.color.black));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View view) {
                    Toast.makeText(context, "回复" + commentLists.get(position).userName + "的评论", Toast.LENGTH_LONG).show();
                    onItemClickListener.onItemClick(position);
                    Log.d("", "onClick: ");
                }
            };
            spString.setSpan(replyContentSpan, commentLists.get(position).userName.length(), spString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan
            // onClick handlers.
            holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_content.setText(spString);
        } else {//回复楼主评论的处理逻辑，在其评论列表下寻找到对应评论序列
            // Scans the whole reply list for the reply whose commentId equals this reply's
            // targetId.
            for (int i = 0; i < commentLists.size(); i++) {
                if (commentLists.get(i).commentId == commentLists.get(position).targetId) {//找到对应评论
                    // "回复了" is three characters, which is the +3 in the span offsets below.
                    // Example: "Li", "Wang" and "ok" give "Li回复了Wang:ok"; Li spans 0–2, 2–5 stays
                    // unstyled, Wang spans 5–9 and content spans 9–15.
                    SpannableString spString = new SpannableString(commentLists.get(position).userName + "回复了" + commentLists.get(i).userName + ":" + commentLists.get(position).content);
                    //回复的person部分被点了点的事件
                    ClickableSpan replyPersonClickSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getColor(R.color.tv_blue));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View view) {
                            Toast.makeText(context, "查看" + commentLists.get(position).userName + "的信息", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(context, MyInfoActivity.class);
                            intent.putExtra("userId", commentLists.get(position).getUserId());
                            context.startActivity(intent);
                            Log.d("", "onClick: ");
                        }
                    };
                    spString.setSpan(replyPersonClickSpan, 0, commentLists.get(position).userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //楼主的的name部分被点击了点的事件
                    int targetIndex = i;
                    ClickableSpan parentPersonClickSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getColor(R.color.tv_blue));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View view) {
                            Toast.makeText(context, "查看" + commentLists.get(targetIndex).userName + "的信息", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(context, MyInfoActivity.class);
                            intent.putExtra("userId", commentLists.get(targetIndex).getUserId());
                            context.startActivity(intent);
                            Log.d("", "onClick: ");
                        }
                    };
                    // The target's name begins after the replier's name plus the three-character
                    // joining text.
                    spString.setSpan(parentPersonClickSpan, commentLists.get(position).userName.length() + 3, commentLists.get(position).userName.length() + 3 + commentLists.get(i).userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //回复的内容部分被点击了点的事件
                    ClickableSpan replyContentClickSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getColor(R.color.black));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View view) {
                            Toast.makeText(context, "回复" + commentLists.get(position).userName + "的评论", Toast.LENGTH_LONG).show();
                            onItemClickListener.onItemClick(position);
                            Log.d("", "onClick: ");
                        }
                    };
                    // The content span starts at the colon after the target's name and runs to the
                    // end of the text.
                    spString.setSpan(replyContentClickSpan, commentLists.get(position).userName.length() + 3 + commentLists.get(i).userName.length(), spString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tv_content.setText(spString);
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Follows the parent's reply list, so a comment with no replies gives no rows.
        return commentLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Last position gives 3, first gives 0 and the rest give 1; with a single reply its
        // position 0 gets 3, because the last-item check comes first.
        if (position + 1 == getItemCount()) {
            return 3;
        } else if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        ViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * onItemClick receives the index of the reply whose content was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onAddClick(int position);
    }

}
