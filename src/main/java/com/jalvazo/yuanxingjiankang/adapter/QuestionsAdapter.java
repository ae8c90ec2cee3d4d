/*
 * Binds Post entries to rows that show the title, content, comment count, author name, an avatar
 * and the post's first image, and opens QuestionDetailActivity for the tapped post.
 * setQuestionList must run before the list is shown, because it stores the list and Context read
 * by getItemCount and onBindViewHolder, and it starts Fresco if nothing has yet. Each bind loads
 * the avatar on a new background thread through CacheImageUtils, and the first post image through
 * a Fresco controller that reuses the holder's previous one. Tapping the row or the title starts
 * the detail screen with the post id.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalvazo.yuanxingjiankang.QuestionDetailActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.Post;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;
import com.jalvazo.yuanxingjiankang.widget.RoundImageView;

import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.ViewHolder> {

    /**
     * Null until setQuestionList; getItemCount reads its size directly.
     */
    private List<Post> questionList;
    private Context context;
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();
    private User user;

    private Handler handler = new Handler();
    private ImagePipelineConfig config;

    private final String URL_POSITION = "URL_POSITION";
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();

    public QuestionsAdapter() {

    }

    /**
     * The hasBeenInitialized guard means Fresco is started only once, even when this setter runs
     * more than once or other adapters have already started it.
     */
    public void setQuestionList(List<Post> questionList, Context context) {
        this.questionList = questionList;
        this.context = context;
        user = new User(context);
        refreshLove();
        config = ImagePipelineConfig.newBuilder(context).build();
        if (!Fresco.hasBeenInitialized())
            Fresco.initialize(context, config);
        cacheImageUtils.setContext(context);
    }

    @NonNull
    @Override
    public QuestionsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches inflate questions_display_item, so the view type from getItemViewType does
        // not change the row layout.
        if (viewType == 0) {
            return new QuestionsAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.questions_display_item, parent, false), viewType);
        } else {
            return new QuestionsAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.questions_display_item, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionsAdapter.ViewHolder holder, int position) {

        Post post = questionList.get(position);
        holder.tv_title.setText(post.getTitle());
        // The avatar is tagged with this post's URL before the loader thread starts, so the tag
        // already holds the newest bind's URL when that thread runs.
        holder.iv_avatar.setTag(post.getUserAvatar());
        // A new thread starts on every bind, so each row bound while scrolling starts another
        // avatar load.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheImageUtils.setImageDownloadable(post.getUserAvatar(), holder.iv_avatar);
            }
        }).start();
        holder.tv_content.setText(post.getContent());
        holder.tv_commentnum.setText(post.getCommentNum() + "条回复");
        holder.tv_name.setText(post.getUserName());

        // The listener captures the Post object itself, so the "postUid" extra names the bound
        // post even if list positions change before the tap.
        View.OnClickListener onClickListenerQuestionDetail = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.tv_title.requestFocus();
                Intent intent = new Intent(context, QuestionDetailActivity.class);
                intent.putExtra("postUid", post.getPostId());
                context.startActivity(intent);
            }
        };
        // The whole row and the title, which gets the same listener below, both open the detail
        // screen.
        holder.itemView.setOnClickListener(onClickListenerQuestionDetail);

        // Only the first image is shown; a question with no images gets no request, so no picture.
        ImageRequest imageRequest = post.getImages().isEmpty() ? null : ImageRequestBuilder.newBuilderWithSource(Uri.parse(post.getImages().get(0))).build();

        ControllerListener controllerListener = new ControllerListener() {
            @Override
            public void onSubmit(String s, Object o) {

            }

            @Override
            public void onFinalImageSet(String s, Object o, Animatable animatable) {

            }

            @Override
            public void onIntermediateImageSet(String s, Object o) {

            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {

            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                // On a failed load, the post's full image list is logged under an empty tag; every
                // other callback is empty.
                Log.e("", "onFailure: " + post.getImages());
            }

            @Override
            public void onRelease(String s) {

            }
        };
        // When the post has no images, the null request goes to the builder unchanged, and the
        // holder's old controller is still passed for reuse.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setControllerListener(controllerListener).setOldController(holder.iv_cover.getController()).setImageRequest(imageRequest).build();
        holder.iv_cover.setController(draweeController);
        holder.tv_title.setOnClickListener(onClickListenerQuestionDetail);
    }

    @Override
    public void onViewRecycled(@NonNull QuestionsAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give 0 and odd positions give 1.
        return position % 2;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull QuestionsAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void restart() {
        // Runs Fresco.initialize again with the config from setQuestionList; before that call,
        // both context and config are null.
        Fresco.initialize(context, config);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_cover;
        RoundImageView iv_avatar;
        TextView tv_title;
        TextView tv_content;
        TextView tv_commentnum;
        TextView tv_name;

        /**
         * Looks up the four text views, the round avatar and the cover view by id.
         */
        ViewHolder(View itemView, int viewType) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_commentnum = itemView.findViewById(R.id.tv_commentnum);
            tv_name = itemView.findViewById(R.id.tv_name);

            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_cover = itemView.findViewById(R.id.iv_cover);

        }

    }

    public void refreshLove() {

    }

}
