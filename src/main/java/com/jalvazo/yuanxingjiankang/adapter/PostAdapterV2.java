/*
 * Binds posts into RecyclerView rows. Each row shows the title, author, favourite count, a like
 * button and an avatar loaded on a background thread. It also shows a cover that starts at a size
 * derived from the screen width and is reshaped to the image's aspect ratio once Fresco delivers
 * the image. setPostList must run first, since it supplies the list, context and User and
 * initializes Fresco, all of which binding relies on. The like button keeps its state in its tag
 * (0 not liked, 1 liked). A tap sends a request through OkhttpManager with operation 11 or 16;
 * actionToPost then updates the Post model and, if the row still shows that post, the row's views.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalvazo.yuanxingjiankang.PostDetailActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.Post;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;
import com.jalvazo.yuanxingjiankang.util.PixelUnit;
import com.jalvazo.yuanxingjiankang.widget.RoundImageView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class PostAdapterV2  extends RecyclerView.Adapter<PostAdapterV2.ViewHolder> {

    /**
     * Read by every bind and by the like response; getPostList returns this same list object.
     */
    private List<Post> postList;
    private User user;

    public List<Post> getPostList() {
        return postList;
    }

    //Fresco初始化
    private ImagePipelineConfig config;

    private Context context;
    private OkhttpManager okhttpManager = OkhttpManager.getInstance();

    private Handler handler = new Handler();

    private final String URL_POSITION = "URL_POSITION";

    /**
     * Receives its context in setPostList and is used only for avatar downloads.
     */
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();

    public void setPostList(List<Post> postList, Context context) {
        this.postList = postList;

        this.context = context;
        // Created after context is set because User is built from it; its token decides whether a
        // like tap sends anything.
        user = new User(context);
        refreshLove();
        //fresco初始化
        config = ImagePipelineConfig.newBuilder(context).build();
        // Fresco is initialized at most once here; later calls to setPostList reuse the existing
        // setup, whereas restart always reinitializes.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context, config);
        }
        cacheImageUtils.setContext(context);
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; viewType is only passed on to ViewHolder.
        switch (viewType){
            case 0:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videopost_display_item_v2, parent,
                        false), viewType);
            case 1:
            case 3:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videopost_display_item_v2, parent,
                        false), viewType);
            default:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videopost_display_item_v2, parent,
                        false), viewType);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        //监听器，点击画面进入帖子详情
        View.OnClickListener onClickListenerPostDetail = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //失去焦点
                holder.tv_title.requestFocus();
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra("postUid", postList.get(position).getPostId());
                context.startActivity(intent);
            }
        };

        //封面宽高设为屏幕一半减去15dp
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Example on a 1080 px wide screen: half is 540; subtracting 15 dp as converted by
        // PixelUnit.dp2px (45 px at density 3) gives a 495 px square. This is the starting size
        // before the real image ratio is applied.
        ViewGroup.LayoutParams coverParams = holder.iv_cover.getLayoutParams();
        int halfWidth = widthPixels / 2;
        coverParams.width = halfWidth - PixelUnit.dp2px(context, 15.0F);
        coverParams.height = halfWidth - PixelUnit.dp2px(context, 15.0F);
        holder.iv_cover.setLayoutParams(coverParams);

        //区分position是偶数还是奇数
        int viewType = getItemViewType(position);
        final Post post = postList.get(position);
        holder.tv_title.setText(post.getTitle());
        //设置喜欢的标记
        holder.like.setTag(0);
        //是否初始化就显示已经喜欢
        if (post.isFavourited) {
            // Icon and tag are set together, so the operation the click handler chooses matches
            // the icon on screen.
            holder.like.setImageResource(R.drawable.icon_like_red);
            holder.like.setTag(1);
        } else {
            holder.like.setImageResource(R.drawable.icon_like_gray);
            holder.like.setTag(0);
        }

        //加载圆形头像
        holder.iv_avatar.setTag(post.getUserAvatar());
        // Starts a new thread on each bind; the avatar view already carries its URL as its tag.
        new Thread(new Runnable() {
            @Override
            public void run() {
            cacheImageUtils.setImageDownloadable(post.getUserAvatar(), holder.iv_avatar);
            }
        }).start();
        holder.tv_title.setText(post.getTitle());
        holder.tv_favouritenum.setText(String.valueOf(post.getFavouriteNum()));
        holder.tv_name.setText(post.getUserName());

        //帖子点击名字事件

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置焦点
                holder.tv_name.requestFocus();
            }
        });

        //点赞事件
        holder.like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a token, the tap only shows a guest-mode toast and sends no request.
                if (user.getToken() != null) {

                // Tag 0 sends operation 11 and tag 1 sends operation 16; the query also carries
                // the post id and the current user's id.
                if ((int) holder.like.getTag() == 0) {
                    actionToPost(holder, position, "https://203.0.113.10:9022/v1/pv/posts/action/linkage?postUid=" + post.getPostId() + "&userUid=" + user.getUserId() + "&operation=" + "11", 11);
                } else if ((int) holder.like.getTag() == 1) {
                    actionToPost(holder, position, "https://203.0.113.10:9022/v1/pv/posts/action/linkage?postUid=" + post.getPostId() + "&userUid=" + user.getUserId() + "&operation=" + "16", 16);
                }
                } else {
                    Toast.makeText(context, "您处于游客模式，请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //评论事件
        View.OnClickListener onClickListenerComment = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //失去焦点
                holder.tv_title.requestFocus();
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra("postUid", post.getPostId());
                intent.putExtra("ACTION", 1);
                context.startActivity(intent);
            }
        };
            // The first image is used as the cover, so each post bound here needs at least one
            // image.
            String url = post.getImages().get(0);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .build();
            //根据图片比例调整控件高度
            final ViewGroup.LayoutParams layoutParams = holder.iv_cover.getLayoutParams();

            BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    //设加载完成点击事件
                    holder.iv_cover.setOnClickListener(onClickListenerPostDetail);
                    // The click listener is attached before this check, so the cover becomes
                    // clickable even when no image info arrives.
                    if (imageInfo == null) {
                        return;
                    }
                    //设置控件真实大小，通过计算，写入控件的layoutParams
                    int realHeight = imageInfo.getHeight();
                    int realWidth = imageInfo.getWidth();
                    int viewWidth = layoutParams.width;
                    // Keeps the image's aspect ratio at the fixed width. Example: width 495 with
                    // an image 800 wide and 1200 high gives 495 × 1200 / 800 = 742.
                    int viewHeight = (int) ((float) (viewWidth * realHeight) / realWidth);
                    layoutParams.height = viewHeight;
                    holder.iv_cover.setLayoutParams(layoutParams);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    Log.d("TAG", "Intermediate image received");
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                }
            };
            //controller
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setTapToRetryEnabled(true)
                    .setControllerListener(controllerListener)
                    .setOldController(holder.iv_cover.getController())   //复用老的controller
                    .setImageRequest(request)
                    .build();
            // Passing the old controller lets Fresco reuse it when a recycled row is rebound; with
            // tap-to-retry enabled, a failed load can be retried by tapping.
            holder.iv_cover.setController(controller);

            //显示播放键
            if (viewType == 4) {
                holder.iv_play.setVisibility(View.VISIBLE);
            } else {
                holder.iv_play.setVisibility(View.GONE);
            }

            // The focus marker is shown only for posts whose isFocused() returns true.
            if (post.isFocused()) {
                holder.cl_post_focus.setVisibility(View.VISIBLE);
            } else {
                holder.cl_post_focus.setVisibility(View.GONE);
            }

        // The title opens the detail screen straight away, while the cover only gets its listener
        // after its image is set.
        holder.tv_title.setOnClickListener(onClickListenerPostDetail);
    }
    //url:点赞或取消点赞的接口请求
    private void actionToPost(final ViewHolder holder, final int position, String url, final int action) {
        //通信
        okhttpManager.postAsynUrl(url, new OkhttpManager.OnResponseString() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(context, R.string.err_server, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, String body) {
                //json解析，需要string类型的
                try {
                    //获得该条帖子
                    Post post = postList.get(position);
                    JSONObject jsonObject = new JSONObject(body);
                    //解析后端的数据
                    if (jsonObject.getInt("code") == 200) {
                        try {
                            //行已复用给别的帖子时只改数据，重新绑定时显示
                            boolean shown = holder.getAdapterPosition() == position;
                            if (action == 11) {
                                if (shown) holder.like.setImageResource(R.drawable.icon_like_red);
                                if (shown) holder.like.setTag(1);
                                // The count shown is computed from the old value before the model
                                // is incremented, e.g. 7 becomes 8 both on screen and in the Post.
                                if (shown) holder.tv_favouritenum.setText(String.valueOf(post.getFavouriteNum()+ 1));
                                post.setFavourited(true);
                                post.setFavouriteNum(post.getFavouriteNum() + 1);
                                Toast.makeText(context, "点赞成功" , Toast.LENGTH_SHORT).show();
                            } else if (action == 16) {
                                if (shown) holder.like.setImageResource(R.drawable.icon_like_gray);
                                if (shown) holder.like.setTag(0);
                                Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();
                                if (shown) holder.tv_favouritenum.setText(String.valueOf(post.getFavouriteNum() - 1));
                                post.setFavourited(false);
                                post.setFavouriteNum(post.getFavouriteNum() - 1);
                            }
                            // Writes the same Post object back at its index.
                            postList.set(position, post);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // JSON parse errors, or a missing code or msg, end here with the generic
                    // server-error toast.
                    Toast.makeText(context, R.string.err_server, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenInvalid() {

            }

            @Override
            public void onNoToken() {

            }

            @Override
            public void onDialogShow() {

            }
        }, user.getToken(), context);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Reads the list set by setPostList, so that call must come first.
        return postList.size();
    }

    //根据position的奇偶性返回类型
    @Override
    public int getItemViewType(int position) {
        //0和1来回切换
        return position % 2;
    }

    public void refreshLove() {
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    /**
     * Looks up the row's views once per inflation; like is the iv_favourite view and the cover is
     * a Fresco SimpleDraweeView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_favouritenum, tv_name;
        ImageView like;
        ImageView iv_play;
        ConstraintLayout cl_post_focus;
        RoundImageView iv_avatar;
        SimpleDraweeView iv_cover;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_favouritenum = itemView.findViewById(R.id.tv_favouritenum);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            like = itemView.findViewById(R.id.iv_favourite);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            cl_post_focus = itemView.findViewById(R.id.cl_post_focus);
        }
    }

    public void restart() {
        // Reinitializes Fresco unconditionally with the context and config from setPostList, so
        // setPostList must have been called first.
        Fresco.initialize(context, config);
    }
}
