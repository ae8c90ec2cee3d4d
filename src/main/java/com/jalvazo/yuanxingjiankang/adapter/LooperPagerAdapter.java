/*
 * Feeds a ViewPager with pages built from a list of picture URLs, and can loop without end by
 * reporting a huge page count and wrapping positions with a modulo. setData stores the list,
 * context, page type, video URL and looping flag, and must be called before the pager asks for
 * pages. The type picks the page layout in instantiateItem: a leading video page followed by
 * Fresco images, clickable Fresco images, two images per page, cropped single images, round
 * images, or, for any other value, images whose height follows their aspect ratio. destroyItem
 * removes each page and releases the video player inside it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.VideoDetailActivity;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class LooperPagerAdapter extends PagerAdapter{


    private Context context;
    private User user;
    /**
     * Starts empty, so instantiateItem makes no pages until setData supplies a list.
     */
    private List<String> mPics=new ArrayList<>();
    public  StandardGSYVideoPlayer videoPlayer;
    /**
     * Used only by type 4 pages, both for inline playback and as an extra for VideoDetailActivity.
     */
    private String videoUrl="";
    /**
     * With the default 0, instantiateItem takes the aspect-ratio branch.
     */
    private int type=0;
    private CacheImageUtils cacheImageUtils=new CacheImageUtils();
    public Handler handler=new Handler();
    /**
     * onItemClick gets the raw pager position, which in looping mode can be far beyond the list.
     * getDataRealSize gives the size to reduce it by.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
        void onAddClick(int position);
    }
    /**
     * Changes only getCount; instantiateItem wraps positions with a modulo in either mode.
     */
    private boolean isUnlimited=true;
    private OnItemClickListener onItemClickListener=null;
    /**
     * Must be set before any tap on a type 1 or type 4 image page, because those pages' click
     * handlers call the listener directly.
     */
    public void setOnClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
    @Override
    public int getCount(){
        // A null list gives 0 pages. In unlimited mode Integer.MAX_VALUE is reported so the pager
        // never reaches an end; getDataRealSize gives the number of pictures. Type 3 has a page
        // for each two pictures.
        return mPics!=null?(isUnlimited?Integer.MAX_VALUE:(type==3?mPics.size()/2:mPics.size())):0;
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view==o;
        //与instantiateItem的返回值保持一致
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view= null;
        // With an empty list (or a single picture of type 3) no view is created or added, and null
        // is returned.
        if(mPics.size()>(type==3?1:0)){
            // Example: 3 pictures and pager position 7 give realPosition 7 % 3 = 1. Type 3 wraps
            // over its pages, two pictures each.
            final int realPosition=position%(type==3&&mPics.size()>1?mPics.size()/2:mPics.size());
            // For type 4 the page with realPosition 0 is the video, and mPics.get(0) serves as its
            // thumbnail URL; every other page shows a Fresco image.
            if(type==4){
                if(realPosition==0){
                    view = LayoutInflater.from(context).inflate(R.layout.pager_item_video,null);
                    // The field holds only the most recently created player. destroyItem releases
                    // the player of the video page it removes.
                    videoPlayer = view.findViewById(R.id.videoView);
                    try {
                        // The thumbnail view is created here and handed to CacheImageUtils on a
                        // new thread, off the main thread, while the player is set up at once.
                        ImageView imageView=new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                cacheImageUtils.setImageDownloadable(mPics.get(realPosition),imageView);

                            }
                        }).start();
                        videoPlayer.setUp(videoUrl, true,"视频");
                        videoPlayer.setThumbImageView(imageView);
                        videoPlayer.getTitleTextView().setVisibility(View.GONE);
                        videoPlayer.getBackButton().setVisibility(View.GONE);
                        // The fullscreen button opens VideoDetailActivity instead. It passes the
                        // video URL, the thumbnail URL and the current playback position, and
                        // pauses the inline player before starting the activity.
                        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(context, VideoDetailActivity.class);
                                intent.putExtra("videoUrl",videoUrl);
                                intent.putExtra("imageUrl",mPics.get(realPosition));
                                intent.putExtra("position",videoPlayer.getGSYVideoManager().getPlayer().getCurrentPosition());
                                videoPlayer.onVideoPause();
                                context.startActivity(intent);

                            }
                        });

                        videoPlayer.setIsTouchWiget(true);

                        //开启精准seek
                        VideoOptionModel videoOptionModel =
                                new VideoOptionModel(4, "enable-accurate-seek", 1);
                        List<VideoOptionModel> list = new ArrayList<>();
                        list.add(videoOptionModel);
                        // The list is set on the shared GSYVideoManager instance, so it applies to
                        // that manager rather than to this page alone, and it is set again each
                        // time a video page is built.
                        GSYVideoManager.instance().setOptionModelList(list);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    // Placed outside the try, so the view is added to the container whether or not
                    // setup succeeded.
                    container.addView(view);
                }
                else{
                    view = LayoutInflater.from(context).inflate(R.layout.item_post_detail_img,null);
                    SimpleDraweeView draweeView=view.findViewById(R.id.iv_detail);
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(mPics.get(realPosition)))
                            .build();
                    // Passing the view's current controller lets Fresco reuse it, and tap-to-retry
                    // lets a failed load be retried by tapping the image.
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                            .setTapToRetryEnabled(true)
                            .setOldController(draweeView.getController());
                    builder.setImageRequest(request);
                    draweeView.setController(builder.build());
                    container.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(position);
                        }
                    });
                }
            }
            else if(type==1){
                view = LayoutInflater.from(context).inflate(R.layout.item_post_detail_img,null);
                SimpleDraweeView draweeView=view.findViewById(R.id.iv_detail);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(mPics.get(realPosition)))
                        .build();
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setOldController(draweeView.getController());
                builder.setImageRequest(request);
                draweeView.setController(builder.build());
                container.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(position);
                    }
                });

            }
            else if(type==3){
                // Each type 3 page shows the pair at indices realPosition*2 and realPosition*2+1,
                // so page 1 shows pictures 2 and 3. Both are handed to CacheImageUtils on one
                // background thread.
                view = LayoutInflater.from(context).inflate(R.layout.pager_item_double_image,null);
                ImageView imageView=view.findViewById(R.id.iv_detail);
                ImageView imageView2=view.findViewById(R.id.iv_detail2);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cacheImageUtils.setImageDownloadable(mPics.get(realPosition*2),imageView);
                        cacheImageUtils.setImageDownloadable(mPics.get(realPosition*2+1),imageView2);

                    }
                }).start();
                container.addView(view);
            }
            else if(type==2){
                view = LayoutInflater.from(context).inflate(R.layout.pager_item_image,null);
                ImageView imageView=view.findViewById(R.id.iv_detail);
                // CENTER_CROP fills the page and crops the overflow, unlike the FIT_CENTER used on
                // the other CacheImageUtils pages.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cacheImageUtils.setImageDownloadable(mPics.get(realPosition),imageView);

                    }
                }).start();
                container.addView(view);
            }
            else if(type==11){
                // Type 11 uses the round-image layout and, unlike types 1 and 4, sets no click
                // listener.
                view = LayoutInflater.from(context).inflate(R.layout.pager_item_roundimage,null);
                SimpleDraweeView draweeView=view.findViewById(R.id.iv_detail);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(mPics.get(realPosition)))
                        .build();
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setOldController(draweeView.getController());
                builder.setImageRequest(request);
                draweeView.setController(builder.build());
                container.addView(view);
            }
              else{
                // Type 0 and every type not matched above end up here.
                view = LayoutInflater.from(context).inflate(R.layout.item_post_detail_img,null);
                SimpleDraweeView draweeView=view.findViewById(R.id.iv_detail);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(mPics.get(realPosition)))
                        .build();
                // When Fresco delivers the final image, the listener resizes the view's height to
                // the image's aspect ratio. Intermediate images are only logged and failures are
                // only printed.
                BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo, Animatable animatable) {
                        ViewGroup.LayoutParams params = draweeView.getLayoutParams();
                        if (imageInfo == null) {
                            return;
                        }
                        int realHeight = imageInfo.getHeight();
                        int realWidght = imageInfo.getWidth();
                        // Example: width 1080 and an 800x600 image give height 1080*600/800 = 810.
                        // This holds only when params.width is a pixel size.
                        params.height=(int)((float)(params.width*realHeight)/realWidght);
                        draweeView.setLayoutParams(params);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        Log.d("TAG", "Intermediate image received");
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        throwable.printStackTrace();

                    }
                };

                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setOldController(draweeView.getController());
                builder.setImageRequest(request);
                builder.setControllerListener(listener);
                draweeView.setController(builder.build());
                container.addView(view);
            }

        }
        return view;
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem (null when no view was made), so
        // it can be removed directly. Only a video page's own player is released.
        container.removeView((View) object);
        StandardGSYVideoPlayer player=object!=null?((View) object).findViewById(R.id.videoView):null;
        if(player!=null){
            player.getCurrentPlayer().release();
        }
    }

    /**
     * Stores references only and does not notify the pager, so a pager that already shows pages
     * must be notified by the caller. The context is also passed to CacheImageUtils for the
     * background loads.
     */
    public void setData(List<String> pics, Context context,int type,String videoUrl,boolean isUnlimited) {
        this.context=context;
        cacheImageUtils.setContext(context);
        this.mPics=pics;
        this.type=type;
        this.videoUrl=videoUrl;
        this.isUnlimited=isUnlimited;
    }

    /**
     * Counts pictures, not pages. For type 3 with 6 pictures it returns 6, while the non-looping
     * page count is 3; in looping mode it is the real size behind Integer.MAX_VALUE.
     */
    public int getDataRealSize() {
        return mPics!=null?mPics.size():0;
    }
}
