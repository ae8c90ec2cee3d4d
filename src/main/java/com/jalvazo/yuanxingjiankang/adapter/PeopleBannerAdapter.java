/*
 * Shows banner entries in pairs on ViewPager pages. Each page takes two consecutive BannerPic
 * entries, loads both images through CacheImageUtils on a background thread, and fills in titles
 * and body text. Tapping either half opens MyInfoActivity with that entry's id. setBannerPicList
 * or setData must supply the list and context before the pager asks for pages, because every page
 * build reads both. In unlimited mode the page count is huge and page positions wrap back onto the
 * list, so swiping keeps cycling; in limited mode there is one page per pair.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jalvazo.yuanxingjiankang.MyInfoActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.entity.BannerPic;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PeopleBannerAdapter extends PagerAdapter {

    private CacheImageUtils cacheImageUtils = new CacheImageUtils();
    private Context context;
    /**
     * Entries are read in pairs (2k, 2k+1), so with an odd count the last entry never appears on a
     * page.
     */
    private List<BannerPic> bannerPicList = new ArrayList<>();
    /**
     * iv_pause_and_play and player are public and are never assigned in this class; destroyItem
     * acts on them only once player is non-null.
     */
    public ImageView iv_pause_and_play;
    public MediaPlayer player;
    private User user;
    public Handler handler = new Handler();
    /**
     * When true, getCount reports Integer.MAX_VALUE pages (if there is more than one entry) so
     * that positions wrap; only setData can switch it off.
     */
    private boolean isUnlimited = true;  //默认情况下，图片是无限个的

    @Override
    public int getCount() {//无限个数的ViewPager
        // Example: with 6 entries, unlimited mode gives Integer.MAX_VALUE pages and limited mode
        // gives 6/2 = 3 pages; with 1 entry, unlimited mode gives 0 pages; a null list gives 0.
        return (bannerPicList != null ? (isUnlimited ? (bannerPicList.size() > 1 ? Integer.MAX_VALUE : 0) : bannerPicList.size()/2) : 0);
    }

    //返回view类型
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
    //返回相应的元素
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int realPosition = 0;
        if(bannerPicList.size() > 1){
            // Maps a page onto the first index of its pair; % and * bind left to right. Example:
            // with 6 entries, page 7 gives 7 % 3 = 1, then × 2 = index 2, so the page shows
            // entries 2 and 3. With one or zero entries, realPosition stays 0.
            realPosition = position % (bannerPicList.size() / 2) * 2;
        }
        //返回pager_item的view
        View view = LayoutInflater.from(context).inflate(R.layout.pager_item_people, null);
        ImageView iv_One = view.findViewById(R.id.iv_detail);
        ImageView iv_Two = view.findViewById(R.id.iv_detail3);
        TextView tv_OneTitle = view.findViewById(R.id.textView16);
        TextView tv_OneContent = view.findViewById(R.id.textView17);
        TextView tv_TwoTitle = view.findViewById(R.id.textView18);
        TextView tv_TwoContent = view.findViewById(R.id.textView19);
        //开启线程去加载图片
        final int finalRealPosition = realPosition;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the pair's two images are requested one after the
                // other.
                cacheImageUtils.setImageDownloadable(bannerPicList.get(finalRealPosition).getImg(),iv_One);
                cacheImageUtils.setImageDownloadable(bannerPicList.get(finalRealPosition + 1).getImg(), iv_Two);
            }
        }).start();
        //图片下面的文字填充
        tv_OneTitle.setText(bannerPicList.get(realPosition).getTitle());
        // extraId chooses the body text: 0 shows content, 1 shows extra, and any other value
        // leaves the layout's own text.
        if (bannerPicList.get(realPosition).getExtraId() == 0) {  //这边内容绑定的对象不相同，后端设置
            tv_OneContent.setText(bannerPicList.get(realPosition).getContent());
        } else if (bannerPicList.get(realPosition).getExtraId() == 1) {
            tv_OneContent.setText(bannerPicList.get(realPosition).getExtra());
        }
        // Steps to the pair's second entry, which follows the same text rules.
        realPosition++;
        tv_TwoTitle.setText(bannerPicList.get(realPosition).getTitle());
        if (bannerPicList.get(realPosition).getExtraId() == 0) {  //这边内容绑定的对象不相同，后端设置
            tv_TwoContent.setText(bannerPicList.get(realPosition).getContent());
        } else if (bannerPicList.get(realPosition).getExtraId() == 1) {
            tv_TwoContent.setText(bannerPicList.get(realPosition).getExtra());
        }
        //点击事件设置
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyInfoActivity.class);
                //把id带过去
                intent.putExtra("userId", bannerPicList.get(finalRealPosition).getId());
                context.startActivity(intent);
            }
        };
        //第二组对应的监听器
        View.OnClickListener onClickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyInfoActivity.class);
                intent.putExtra("userId", bannerPicList.get(finalRealPosition + 1).getId());
                context.startActivity(intent);
            }
        };
        // Title, body text and image of each half share one listener, so a tap anywhere on that
        // half opens the same profile.
        tv_OneTitle.setOnClickListener(onClickListener);
        tv_OneContent.setOnClickListener(onClickListener);
        tv_TwoTitle.setOnClickListener(onClickListener1);
        tv_TwoContent.setOnClickListener(onClickListener1);
        iv_One.setOnClickListener(onClickListener);
        iv_Two.setOnClickListener(onClickListener1);
        container.addView(view);
        return view;
    }
    //销毁元素
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        //防止音乐一直播
        if (player != null){
        // Goes through the button's own click handling instead of calling the player directly, so
        // whatever that button's listener does on a click also runs when a page is removed.
        if (player.isPlaying()){
                iv_pause_and_play.performClick();
        }
        }
    }

    //设置数据和上下文
    public void setBannerPicList(List<BannerPic> bannerPicList, Context context){
        //设置上下文
        this.context = context;
        cacheImageUtils.setContext(context);
        // Stores the caller's list reference, so later changes to that list show up on the next
        // page build; isUnlimited keeps its current value.
        this.bannerPicList = bannerPicList;
        // Only this setter builds a User; setData leaves the field unchanged.
        user = new User(context);
    }

    //创建初始化
    public void setData(List<BannerPic> bannerPicList, Context context, boolean isUnlimited){
        this.context = context;
        cacheImageUtils.setContext(context);
        this.bannerPicList = bannerPicList;

        // The only place the page mode is changed.
        this.isUnlimited = isUnlimited;
    }

    public int getDataRealSize(){
        // Counts pairs, e.g. 7 entries give 3; a null list gives 0.
        return bannerPicList != null ? bannerPicList.size()/2 : 0;
    }
}
