/*
 * A ViewPager adapter that shows banner entries four to a page. Each of the four tiles loads an
 * image through Fresco, shows a title and content text, and opens TopicDetailActivity with the
 * entry's extra id when tapped. getCount decides how many pages exist, and instantiateItem maps a
 * pager position to the first of four consecutive entries. destroyItem removes the page and, if
 * the public player is playing, clicks the public pause button. Call setBannerPicList or setData
 * before the pager asks for pages, because they supply the context used to inflate views and
 * launch the activity.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.TopicDetailActivity;
import com.jalvazo.yuanxingjiankang.entity.BannerPic;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicBannerAdapter extends PagerAdapter {

    /**
     * Starts as an empty list, so getCount gives 0 before any setter runs.
     */
    private List<BannerPic> bannerPicList = new ArrayList<>();
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();
    /**
     * Null until setBannerPicList or setData runs; it is used both to inflate pages and to start
     * the detail activity.
     */
    private Context context;
    private User user;
    /**
     * Public and never assigned here; destroyItem reads it whenever a page is removed.
     */
    public MediaPlayer player;
    /**
     * destroyItem clicks this view only while player is playing, so it must be assigned whenever
     * player can be playing.
     */
    public ImageView iv_pause_and_play;
    public Handler handler=new Handler();

    /**
     * Only setData changes this; setBannerPicList leaves the current mode as it was.
     */
    private boolean isUnlimited=false;

    /**
     * A null list gives 0 pages. In unlimited mode, any list of four or more entries gives
     * Integer.MAX_VALUE pages. Otherwise it is size/4 with the remainder dropped: 10 entries give
     * 2 pages, and entries 8 and 9 are never shown.
     */
    @Override
    public int getCount() {
        if(bannerPicList!=null){
            if(isUnlimited){
                if(bannerPicList.size()>3){
                    return Integer.MAX_VALUE;
                }else{
                    return 0;
                }
            }else{
                return bannerPicList.size()/4;
            }

        }else{
            return 0;
        }
    }

    /**
     * The inflated page view is added to the container and returned as the page key. It reads
     * entries realPosition to realPosition+3. getCount returns 0 for fewer than four entries, so
     * this is reached only when all four indexes exist.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //首先填充布局
        int realPosition;
        // The position wraps over the whole pages of four entries, and the page starts at four
        // times that. For example, 8 entries and page 3 give 3 % 2 * 4 = 4, so the page shows
        // entries 4 to 7. As in getCount, a remainder of fewer than four entries is never shown.
        if(bannerPicList.size()>3){
            realPosition=position%(bannerPicList.size()/4)*4;
        }else{
            // With fewer than four entries getCount returns 0, so the pager does not normally take
            // this branch.
            realPosition=0;
        }

        // The layout is inflated without a parent, so the view is attached only by the
        // container.addView call at the end.
        View view=LayoutInflater.from(context).inflate(R.layout.pager_item_topic,null);
        SimpleDraweeView simpleDraweeViewA =view.findViewById(R.id.iv_detail);
        SimpleDraweeView simpleDraweeViewB =view.findViewById(R.id.iv_detail3);
        SimpleDraweeView simpleDraweeViewC =view.findViewById(R.id.iv_detail4);
        SimpleDraweeView simpleDraweeViewD =view.findViewById(R.id.iv_detail5);
        ConstraintLayout cl_topicA=view.findViewById(R.id.cl_topic1);
        ConstraintLayout cl_topicB=view.findViewById(R.id.cl_topic2);
        ConstraintLayout cl_topicC=view.findViewById(R.id.cl_topic3);
        ConstraintLayout cl_topicD=view.findViewById(R.id.cl_topic4);
        TextView title1=view.findViewById(R.id.textView16);
        TextView content1=view.findViewById(R.id.textView17);
        TextView title2=view.findViewById(R.id.textView18);
        TextView content2=view.findViewById(R.id.textView19);
        TextView title3=view.findViewById(R.id.textView20);
        TextView content3=view.findViewById(R.id.textView21);
        TextView title4=view.findViewById(R.id.textView22);
        TextView content4=view.findViewById(R.id.textView23);


        // Each image view gets a new controller. Passing its existing controller lets Fresco reuse
        // it, and tap-to-retry reloads an image that failed when the user taps it.
        ImageRequest imageRequest1= ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(bannerPicList.get(realPosition).getImg()))
                .build();
        DraweeController draweeController1= Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setOldController(simpleDraweeViewA.getController())
                .setImageRequest(imageRequest1)
                .build();
        simpleDraweeViewA.setController(draweeController1);

        ImageRequest imageRequest2= ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(bannerPicList.get(realPosition+1).getImg()))
                .build();
        DraweeController draweeController2= Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setOldController(simpleDraweeViewB.getController())
                .setImageRequest(imageRequest2)
                .build();
        simpleDraweeViewB.setController(draweeController2);

        ImageRequest imageRequest3= ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(bannerPicList.get(realPosition+2).getImg()))
                .build();
        DraweeController draweeController3= Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setOldController(simpleDraweeViewC.getController())
                .setImageRequest(imageRequest3)
                .build();
        simpleDraweeViewC.setController(draweeController3);


        ImageRequest imageRequest4= ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(bannerPicList.get(realPosition+3).getImg()))
                .build();
        DraweeController draweeController4= Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setOldController(simpleDraweeViewD.getController())
                .setImageRequest(imageRequest4)
                .build();
        simpleDraweeViewD.setController(draweeController4);

        title1.setText(bannerPicList.get(realPosition).getTitle());
        content1.setText(bannerPicList.get(realPosition).getContent());
        title2.setText(bannerPicList.get(realPosition+1).getTitle());
        content2.setText(bannerPicList.get(realPosition+1).getContent());
        title3.setText(bannerPicList.get(realPosition+2).getTitle());
        content3.setText(bannerPicList.get(realPosition+2).getContent());
        title4.setText(bannerPicList.get(realPosition+3).getTitle());
        content4.setText(bannerPicList.get(realPosition+3).getContent());


        // The click listeners below are anonymous classes, which capture only effectively final
        // locals. realPosition is assigned in two branches, so it cannot be captured directly.
        int finalRealPosition = realPosition;
        // The list is read when the tile is clicked, not when the page is built, so a list swapped
        // in later by a setter decides which entry is opened at this index.
        cl_topicA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, TopicDetailActivity.class);
                intent.putExtra("id",bannerPicList.get(finalRealPosition).getExtraId());
                context.startActivity(intent);
            }
        });
        cl_topicB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, TopicDetailActivity.class);
                intent.putExtra("id",bannerPicList.get(finalRealPosition +1).getExtraId());
                context.startActivity(intent);
            }
        });
        cl_topicC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, TopicDetailActivity.class);
                intent.putExtra("id",bannerPicList.get(finalRealPosition +2).getExtraId());
                context.startActivity(intent);
            }
        });
        cl_topicD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, TopicDetailActivity.class);
                intent.putExtra("id",bannerPicList.get(finalRealPosition +3).getExtraId());
                context.startActivity(intent);
            }
        });



        //添加布局到容器中
        container.addView(view);
        return view;
    }


    /**
     * The key returned by instantiateItem is the page view itself, so identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }

    /**
     * When any page leaves the pager while audio plays, the work of stopping it is handed to
     * iv_pause_and_play's own click listener.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        if(player!=null&&player.isPlaying()){
            iv_pause_and_play.performClick();
        }
    }

    /**
     * Stores the list reference and context and builds a User. Neither setter calls
     * notifyDataSetChanged, so a pager already on screen must be told of the change by the caller.
     */
    public void setBannerPicList(List<BannerPic> hotPicList, Context c) {
        context=c;
        bannerPicList=hotPicList;
        cacheImageUtils.setContext(c);
        user=new User(context);
    }

    /**
     * Unlike setBannerPicList, this also sets the mode and does not create a User.
     */
    public void setData(List<BannerPic> bannerPicList, Context context, boolean isUnlimited) {
        this.context=context;
        cacheImageUtils.setContext(context);
        this.bannerPicList=bannerPicList;
        this.isUnlimited=isUnlimited;
    }

    /**
     * Returns the raw entry count rather than the page count: in unlimited mode, 6 entries give 6
     * here but Integer.MAX_VALUE from getCount.
     */
    public int getDataRealSize(){
        if(bannerPicList!=null){
            return bannerPicList.size();
        }else{
            return 0;
        }
    }



}
