/*
 * Shows one row per comment in a RecyclerView, or a single placeholder row when the comment list
 * is empty. For each row it loads the avatar and an optional image on background threads through
 * CacheImageUtils. It lists that comment's replies in a nested CommentOfCommentAdapter. For types
 * 1 and 2 it offers a like toggle that posts to the server and updates the Comment and the row on
 * success. setCommentList supplies the list, context, type and User that getItemCount and binding
 * read, so it has to run before the RecyclerView asks for items. Taps on content and on replies go
 * to the listener given to setOnClickListener.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvazo.yuanxingjiankang.ImageDetailActivity;
import com.jalvazo.yuanxingjiankang.MyInfoActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.Comment;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class CommentListAdapter_Detail extends RecyclerView.Adapter<CommentListAdapter_Detail.ViewHolder> {

    /**
     * Held by reference, so changes made to the caller's list show up on the next bind; an empty
     * list yields the placeholder row.
     */
    private List<Comment> commentLists;

    private Context context;

    private OkhttpManager okhttpManager = OkhttpManager.getInstance();

    private CacheImageUtils cacheImageUtils = new CacheImageUtils();

    /**
     * Built in setCommentList from the context; its token decides whether a like tap is sent, and
     * its user id goes into the like request.
     */
    private User user;

    /**
     * 1 sends likes to the postComments endpoint and 2 to the askComments endpoint; 0 hides the
     * like views; any other value leaves them as inflated, with no click handler.
     */
    private int type;

    private OnItemClickListener onItemClickListener = null;

    public CommentListAdapter_Detail() {
    }

    /**
     * Also hands the context to CacheImageUtils, which the image loads in onBindViewHolder rely
     * on.
     */
    public void setCommentList(List<Comment> commentLists,Context context,int type) {
        this.commentLists = commentLists;
        this.context=context;
        this.type=type;
        this.user=new User(context);
        cacheImageUtils.setContext(context);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 comes from getItemViewType, which returns it only when the list is empty.
        if (viewType == -1) {//当用户点评信息为空时
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_empty, parent,
                    false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item_detail, parent,
                    false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        if (viewType == -1) {//当用户点评信息为空时
            holder.iv_empty.setImageDrawable(context.getDrawable(R.drawable.icon_coment_empty));
            holder.tv_empty.setText("快成为第一个评论的人吧!");
            return;
        }
        // The URL tag is set on the UI thread before a new thread starts the load, one thread per
        // image on every bind.
        holder.iv_avatar.setTag(commentLists.get(position).userAvatar);
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheImageUtils.setImageDownloadable(commentLists.get(position).userAvatar, holder.iv_avatar);
            }
        }).start();
        // A URL longer than 5 characters counts as an image; for example an empty string hides it.
        // getImageUrl must not return null here, since length() is called on it.
        if (commentLists.get(position).getImageUrl().length() > 5) {
            holder.iv_img.setVisibility(View.VISIBLE);
            holder.iv_img.setTag(commentLists.get(position).getImageUrl());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cacheImageUtils.setImageDownloadable(commentLists.get(position).getImageUrl(), holder.iv_img);
                }
            }).start();
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ImageDetailActivity.class);
                    intent.putExtra("imageUrl", commentLists.get(position).getImageUrl());
                    context.startActivity(intent);
                }
            });
        } else {
            // GONE collapses the space. It also resets holders reused from a row that did show an
            // image.
            holder.iv_img.setVisibility(View.GONE);
        }

        Comment comment = commentLists.get(position);

        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyInfoActivity.class);
                intent.putExtra("userId", comment.getUserId());
                context.startActivity(intent);
            }
        });
        holder.tv_name.setText(comment.userName);

        holder.tv_content.setText(comment.content);

        holder.tv_time.setText(comment.commentTime);

        // A fresh reply adapter is built on every bind for this comment's replies. A tap on reply
        // pos is forwarded as onItemOfItemClick(row position, pos).
        CommentOfCommentAdapter commentOfCommentAdapter = new CommentOfCommentAdapter();
        commentOfCommentAdapter.setCommenOfComment(context, comment);
        commentOfCommentAdapter.setOnClickListener(new CommentOfCommentAdapter.OnItemClickListener() {
            @Override
            public void onAddClick(int position) {
            }

            @Override
            public void onItemClick(int pos) {
                onItemClickListener.onItemOfItemClick(position, pos);
            }
        });


        holder.rcv_comment.setLayoutManager(new LinearLayoutManager(context));
        holder.rcv_comment.setAdapter(commentOfCommentAdapter);


        // The like icon's tag mirrors comment.isliked (0 not liked, 1 liked), so the click handler
        // picks the operation from the tag alone.
        if (type == 1 || type == 2) {
            holder.tv_likenum.setText(String.valueOf(comment.likenum));
            holder.iv_like.setTag(0);
            if (comment.isliked) {
                holder.iv_like.setImageResource(R.drawable.icon_like_red);
                holder.iv_like.setTag(1);

            } else {
                holder.iv_like.setImageResource(R.drawable.icon_like_gray);
                holder.iv_like.setTag(0);
            }
            holder.iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null token means guest mode: a login toast is shown and nothing is sent.
                    if (user.getToken() != null) {
                        // Tag 0 sends operation 24 (like) and tag 1 sends 25 (unlike); type
                        // chooses the endpoint and the name of the id parameter.
                        if ((int) (holder.iv_like.getTag()) == 0) {
                            if (type == 1) {
                                actionToComment(holder, position, "https://203.0.113.1:9022/v1/pv/postComments/action/linkage?postCommentUid=" + comment.getCommentId() + "&userUid=" + user.getUserId() + "&operation=24", 24);
                            } else if (type == 2) {
                                actionToComment(holder, position, "https://203.0.113.1:9022/v1/pv/askComments/action/linkage?askCommentUid=" + comment.getCommentId() + "&userUid=" + user.getUserId() + "&operation=24", 24);
                            }
                        } else if ((int) (holder.iv_like.getTag()) == 1) {
                            if (type == 1) {
                                actionToComment(holder, position, "https://203.0.113.1:9022/v1/pv/postComments/action/linkage?postCommentUid=" + comment.getCommentId() + "&userUid=" + user.getUserId() + "&operation=25", 25);
                            } else if (type == 2) {
                                actionToComment(holder, position, "https://203.0.113.1:9022/v1/pv/askComments/action/linkage?askCommentUid=" + comment.getCommentId() + "&userUid=" + user.getUserId() + "&operation=25", 25);
                            }
                        }
                        // This runs as soon as the request is queued, before any response, so it
                        // still shows the old count; the success callback writes the new one.
                        holder.tv_likenum.setText(String.valueOf(comment.likenum));
                    } else {
                        Toast.makeText(context, "您当前处于游客模式，请先登录", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (type == 0) {
            holder.tv_likenum.setVisibility(View.GONE);
            holder.iv_like.setVisibility(View.GONE);
        }

        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Sends a like or unlike and handles the reply. On code 200 it changes the Comment and, if the
     * holder still shows that position, the icon, tag and count; for example likenum 4 with action
     * 24 becomes 5, a red icon and tag 1. Any other code shows the server's msg. Network failure
     * or unparsable JSON shows err_server.
     */
    private void actionToComment(ViewHolder holder, int position, String url, int actionCode) {
        // The Comment is fetched before the request, so the callback updates this same object even
        // after the holder has been rebound.
        Comment comment = commentLists.get(position);
        okhttpManager.postAsynUrl(url, new OkhttpManager.OnResponseString() {
            @Override
            public void onDialogShow() {

            }

            @Override
            public void onNoToken() {

            }

            @Override
            public void onTokenInvalid() {

            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(context, R.string.err_server, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, String responseStr) {
                try {
                    JSONObject object = new JSONObject(responseStr);
                    int code = object.getInt("code");
                    if (code == 200) {
                        try {
                            // 24 = 点赞, 25 = 取消点赞; a holder that shows another comment by now
                            // is left alone, and the comment's row shows the change when bound.
                            boolean shown = holder.getAdapterPosition() == position;
                            switch (actionCode) {
                                case 24:
                                    if (shown) holder.iv_like.setImageResource(R.drawable.icon_like_red);
                                    if (shown) holder.iv_like.setTag(1);
                                    comment.likenum += 1;
                                    comment.isliked = true;
                                    Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                    if (shown) holder.tv_likenum.setText(String.valueOf(comment.likenum));
                                    break;
                                case 25:
                                    if (shown) holder.iv_like.setImageResource(R.drawable.icon_like_gray);
                                    if (shown) holder.iv_like.setTag(0);
                                    comment.likenum -= 1;
                                    comment.isliked = false;
                                    Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();
                                    if (shown) holder.tv_likenum.setText(String.valueOf(comment.likenum));
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, R.string.err_server, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, user.getToken(), context);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Never below 1, so an empty list still produces the placeholder row: 0 comments give 1 row, 3
     * give 3.
     */
    @Override
    public int getItemCount() {
        if (commentLists.size() > 0) {
            return commentLists.size();
        } else {
            return 1;
        }
    }

    /**
     * All positions share one type, which depends only on whether the list is empty, never on the
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        if (commentLists.size() > 0) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * One holder class covers both layouts; ids missing from the inflated layout make findViewById
     * return null for those fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        ImageView iv_img;
        TextView tv_title;
        RecyclerView rcv_comment;

        ImageView iv_empty;
        TextView tv_empty;

        ImageView iv_like;
        TextView tv_likenum;

        ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            rcv_comment = itemView.findViewById(R.id.rcv_commentofcomment);
            iv_like = itemView.findViewById(R.id.iv_like);
            tv_likenum = itemView.findViewById(R.id.tv_likenum);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_empty = itemView.findViewById(R.id.iv_empty);
            tv_empty = itemView.findViewById(R.id.tv_empty);
        }
    }

    /**
     * onItemClick receives the row position of a content tap; onItemOfItemClick receives the row
     * position and the reply index.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemOfItemClick(int position, int pos);

        void onCommentClick(int position);

    }

}
