/*
 * Supplies the pages of a ViewPager banner built from a list of BannerPic entries, with the page
 * layout and the number of pictures per page chosen by an integer type. setBannerPicList or
 * setData must store the list, context, type and a User before the pager asks for pages. getCount
 * reports either the real page count or, in endless mode, Integer.MAX_VALUE. instantiateItem folds
 * the virtual position back to a page, inflates its layout, starts the image load and attaches a
 * tap action chosen by the picture's action code. destroyItem removes the page and, if an
 * externally supplied MediaPlayer is playing, clicks its pause control.
 */
package com.jalvazo.yuanxingjiankang.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalvazo.yuanxingjiankang.HealthMenuActivity;
import com.jalvazo.yuanxingjiankang.MyInfoActivity;
import com.jalvazo.yuanxingjiankang.PostImageActivity;
import com.jalvazo.yuanxingjiankang.ProductDetailActivity;
import com.jalvazo.yuanxingjiankang.ProductListActivity;
import com.jalvazo.yuanxingjiankang.R;
import com.jalvazo.yuanxingjiankang.UserAgreementActivity;
import com.jalvazo.yuanxingjiankang.entity.BannerPic;
import com.jalvazo.yuanxingjiankang.entity.User;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter {

    /**
     * Starts empty rather than null, so getCount returns 0 until data is supplied.
     */
    private List<BannerPic> bannerPicList = new ArrayList<>();
    /**
     * Used by every inflation and every Intent; it stays null until a setter runs.
     */
    private Context context;
    /**
     * Selects the layout: 1 and 2 show one image with crop or fit scaling, 3 shows two images per
     * page, and every other value uses the pager_item_roundimage layout through Fresco.
     */
    private int type = 0;
    private CacheImageUtils cacheImageUtils = new CacheImageUtils();
    private ImagePipelineConfig config;
    public Handler handler = new Handler();
    /**
     * Assigned from outside this class; destroyItem clicks iv_pause_and_play whenever this player
     * is playing, so that button must be assigned whenever a player is.
     */
    public MediaPlayer player;
    public ImageView iv_play, iv_pause_and_play;
    private SurfaceHolder holder;
    private User user;
    /**
     * Defaults to endless scrolling; only setData can turn it off.
     */
    private boolean isUnlimited = true;

    @Override
    public int getCount() {
        if (bannerPicList != null) {
            //无限循环
            if (isUnlimited) {
                // Endless mode reports Integer.MAX_VALUE pages for any list that fills a page, and
                // instantiateItem wraps the position back into the list. An empty list (or a
                // single picture of type 3) gives 0, so no page is ever built.
                return bannerPicList.size() > (type == 3 ? 1 : 0) ? Integer.MAX_VALUE : 0;
            }

            // Type 3 shows two pictures per page, the other types one. Integer division drops
            // leftovers, so 5 pictures of type 3 give 2 pages. Types not listed give 0 pages.
            if (type == 0) {
                return bannerPicList.size();
            } else if (type == 1) {
                return bannerPicList.size();
            } else if (type == 2) {
                return bannerPicList.size();
            } else if (type == 3) {
                return bannerPicList.size() / 2;//两张图片
            } else if (type == 4) {
                return bannerPicList.size();
            } else if (type == 5) {
                return bannerPicList.size();
            } else if (type == 6) {
                return bannerPicList.size();
            }

        }
        return 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = null;

        int pageIndex = 0;
        // The modulo maps a virtual position to a page index; position 1000003 with 4 pictures
        // gives index 3 (type 3 wraps over its pages, two pictures each). The size guard avoids
        // dividing by zero.
        int pages = type == 3 ? bannerPicList.size() / 2 : bannerPicList.size();
        if (pages > 0)
            pageIndex = position % pages;

        final int realPosition = pageIndex;
        // bp is the entry at the page index and drives the page-wide tap action below for every
        // type; for type 3 the two images also get their own listeners from entries realPosition*2
        // and realPosition*2+1, so page 1 uses pictures 2 and 3.
        BannerPic bp = bannerPicList.get(realPosition);
        if (type == 1) {
            // Inflated with no parent and then added to the container by hand; the view itself is
            // returned as the page key, which isViewFromObject and destroyItem rely on.
            view = LayoutInflater.from(context).inflate(R.layout.pager_item_image, null);
            ImageView imageView = view.findViewById(R.id.iv_detail);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page build starts a new thread for the load, so this method returns without
            // waiting for the image; cacheImageUtils gets its context in setBannerPicList or
            // setData.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cacheImageUtils.setImageDownloadable(bannerPicList.get(realPosition).getImg(), imageView);
                }
            }).start();
            container.addView(view);
        } else if (type == 3) {
            // Counting pages as size/2 keeps realPosition*2+1 inside the list: with 5 pictures
            // only pages 0 and 1 exist, they use pictures 0 to 3, and picture 4 is never shown.
            view = LayoutInflater.from(context).inflate(R.layout.pager_item_double_image, null);
            ImageView imageView = view.findViewById(R.id.iv_detail);
            ImageView imageView1 = view.findViewById(R.id.iv_detail2);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cacheImageUtils.setImageDownloadable(bannerPicList.get(realPosition * 2).getImg(), imageView);
                    cacheImageUtils.setImageDownloadable(bannerPicList.get(realPosition * 2 + 1).getImg(), imageView1);
                }
            }).start();
            // A tap on either image opens ProductListActivity with that picture's own id and title
            // rather than those of bp.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductListActivity.class);
                    intent.putExtra("uid", bannerPicList.get(realPosition * 2).getId());
                    intent.putExtra("name", bannerPicList.get(realPosition * 2).getTitle());
                    context.startActivity(intent);
                }
            });
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductListActivity.class);
                    intent.putExtra("uid", bannerPicList.get(realPosition * 2 + 1).getId());
                    intent.putExtra("name", bannerPicList.get(realPosition * 2 + 1).getTitle());
                    context.startActivity(intent);
                }
            });
            container.addView(view);
        } else if (type == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.pager_item_image, null);
            ImageView imageView = view.findViewById(R.id.iv_detail);
            // Type 2 differs from type 1 only in fitting the whole image inside the view instead
            // of cropping it to fill.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cacheImageUtils.setImageDownloadable(bannerPicList.get(realPosition).getImg(), imageView);
                }
            }).start();
            container.addView(view);
        } else {
            // Types 0, 4, 5, 6 and any value not handled above land here.
            view = LayoutInflater.from(context).inflate(R.layout.pager_item_roundimage, null);
            SimpleDraweeView draweeView = view.findViewById(R.id.iv_detail);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(bannerPicList.get(realPosition).getImg()))
                    .build();
            // Fresco loads the URL itself; setOldController lets the view reuse its previous
            // controller, and tap-to-retry lets a failed load be restarted by tapping the image.
            draweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setTapToRetryEnabled(true)
                    .setOldController(draweeView.getController())
                    .setImageRequest(request)
                    .build());
            container.addView(view);
        }

        // The listener goes on the whole page view; an action with no case, or action 4 without a
        // token, leaves the page with no tap action.
        switch (bp.getAction()) {
            case 1: {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // extra must be JSON holding an h5 string; a parse failure or a missing
                        // key is caught and printed, so the tap then does nothing.
                        try {
                            JSONObject jsonObject = new JSONObject(bp.getExtra());
                            Intent intent = new Intent(context, UserAgreementActivity.class);
                            intent.putExtra("data", jsonObject.getString("h5"));
                            intent.putExtra("type", 3);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            case 2: {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HealthMenuActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            }
            case 3: {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // goods_uid is read as a long; as in action 1, bad JSON only prints a
                            // stack trace and opens nothing.
                            JSONObject jsonObject = new JSONObject(bp.getExtra());
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("uid", jsonObject.getLong("goods_uid"));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            case 4: {
                // user is assigned in setBannerPicList and setData, one of which runs before a
                // page is built. The token is checked at build time, not at tap time.
                if (user.getToken() != null)
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PostImageActivity.class);
                            intent.putExtra("extra", bp.getExtra());
                            context.startActivity(intent);
                        }
                    });
                break;
            }
            case 5: {
                if (user.getToken() != null)
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                break;
            }
            case 6://个人中心
            {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the picture's extra id directly instead of parsing the extra
                        // JSON.
                        Intent intent = new Intent(context, MyInfoActivity.class);
                        intent.putExtra("userId", bp.getExtraId());
                        context.startActivity(intent);
                    }
                });
                break;
            }
            default: {
                break;
            }
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view that instantiateItem returned, so this cast holds.
        container.removeView((View) object);
        //如果播放的时候直接轮播,播放器停止播放，图标为暂停状态
        if (player != null && player.isPlaying())
            iv_pause_and_play.performClick();

    }

    /**
     * Unlike setData, this leaves isUnlimited as it is. Neither method notifies the pager of the
     * change.
     */
    public void setBannerPicList(List<BannerPic> bannerPicList, Context context, int type) {
        this.context = context;
        this.bannerPicList = bannerPicList;
        this.type = type;
        cacheImageUtils.setContext(context);
        user = new User(context);
    }

    /**
     * Works like setBannerPicList and also sets the endless flag; with isUnlimited false, 4
     * pictures of type 1 give getCount 4 instead of Integer.MAX_VALUE.
     */
    public void setData(List<BannerPic> bannerPicList, Context context, int type, boolean isUnlimited) {
        this.context = context;
        cacheImageUtils.setContext(context);
        this.bannerPicList = bannerPicList;
        this.type = type;
        this.isUnlimited = isUnlimited;
        user = new User(context);
    }

    /**
     * Gives the real page count whatever isUnlimited is, by the same per-type rule as getCount's
     * finite branch: 6 pictures give 3 pages for type 3 and 6 for type 1, and types not listed
     * give 0.
     */
    public int getDataRealSize() {
        if (bannerPicList != null) {
            if (type == 0) {
                return bannerPicList.size();
            } else if (type == 1) {
                return bannerPicList.size();
            } else if (type == 2) {
                return bannerPicList.size();
            } else if (type == 3) {
                return bannerPicList.size() / 2;//两张图片
            } else if (type == 4) {
                return bannerPicList.size();
            } else if (type == 5) {
                return bannerPicList.size();
            } else if (type == 6) {
                return bannerPicList.size();
            }
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their own view, so an identity comparison matches each view with its
        // page.
        return view == object;
    }
}
