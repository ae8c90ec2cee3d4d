/*
 * Exercises the app's four banner pager adapters inside a hosted ViewPager. Each test fills an
 * adapter with pictures built by pic or img, wraps it with pager, takes a page and taps it, then
 * checks which activity the tap started and the extras it carried. Uncaught exceptions from every
 * thread are collected between catchCrashes and restore, so tests that wait for pictures can also
 * assert that no background loader threw. Further tests pin the paging rules: how many pics fill a
 * page, that too few give no page, and that a later setData changes what a tap opens.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvazo.yuanxingjiankang.adapter.BannerAdapter;
import com.jalvazo.yuanxingjiankang.adapter.LooperPagerAdapter;
import com.jalvazo.yuanxingjiankang.adapter.PeopleBannerAdapter;
import com.jalvazo.yuanxingjiankang.adapter.TopicBannerAdapter;
import com.jalvazo.yuanxingjiankang.entity.BannerPic;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: banner pages and their taps, people banners, the looper pager; issue 7 slips 2-4. */
public class BannerAdaptersTest extends AdapterHost {
    /**
     * Filled by the handler installed in catchCrashes from whichever thread throws; it is
     * synchronized because loader threads add to it while the test thread reads it, and tests
     * finish by asserting it prints as "[]".
     */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
    /**
     * The default handler in place before each test, put back by restore so the capture does not
     * outlive the test.
     */
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void catchCrashes() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        // This replaces the process-wide default, which only receives exceptions from threads that
        // have no handler of their own, so a background crash is recorded rather than ending the
        // run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void bannerTapsFollowTheirActionsPeopleOpenUsersAndTheVideoGoesFullScreen() {
        String h5 = server.base() + "/h5/activity.html";
        BannerAdapter banner = new BannerAdapter();
        // The third pic argument picks what a tap does, and the taps below pin each case: 1 opens
        // the agreement screen with the h5 URL from the JSON, 2 the health menu, 3 the product
        // named by goods_uid, 4 the post image screen with the raw JSON, and 5 nothing. Kind 0
        // shows one pic per page, so pages 0 to 4 are pics 1 to 5.
        banner.setBannerPicList(Arrays.asList(pic(1, "goods1", 1, "{\"h5\":\"" + h5 + "\"}", 0),
                pic(2, "goods2", 2, "", 0), pic(3, "goods3", 3, "{\"goods_uid\":2}", 0),
                pic(4, "goods1", 4, "{\"post\":1}", 0), pic(5, "goods2", 5, "", 0)), activity, 0);
        ViewPager vp = pager(banner);
        page(vp, 0).performClick();
        // The agreement screen is told type 3; starting it with this same intent shows that the h5
        // URL reaches its WebView.
        Intent agreement = opened(UserAgreementActivity.class);
        assertEquals(3, agreement.getIntExtra("type", 0));
        WebView web = start(UserAgreementActivity.class, agreement).findViewById(R.id.webView);
        assertEquals(h5, shadowOf(web).getLastLoadedUrl());
        page(vp, 1).performClick();
        opened(HealthMenuActivity.class);
        page(vp, 2).performClick();
        assertEquals(2L, opened(ProductDetailActivity.class).getLongExtra("uid", 0));
        page(vp, 3).performClick();
        assertEquals("{\"post\":1}", opened(PostImageActivity.class).getStringExtra("extra"));
        page(vp, 4).performClick();
        assertNull(started(activity));

        PeopleBannerAdapter people = new PeopleBannerAdapter();
        // People pages hold two pics, so page 0 shows both: pic 2's content in textView17 and the
        // text given to pic 3 in textView19. The second avatar opens the profile for pic id 3.
        people.setData(Arrays.asList(pic(2, "goods1", 0, "", 0), pic(3, "goods3", 0, "爱跑步", 1)), activity, true);
        View two = page(pager(people), 0);
        assertEquals("内容2", ((TextView) two.findViewById(R.id.textView17)).getText().toString());
        assertEquals("爱跑步", ((TextView) two.findViewById(R.id.textView19)).getText().toString());
        two.findViewById(R.id.iv_detail3).performClick();
        assertEquals(3L, opened(MyInfoActivity.class).getLongExtra("userId", 0));

        LooperPagerAdapter looper = new LooperPagerAdapter();
        // A one-slot array, because the anonymous listener can only capture effectively final
        // locals.
        int[] tapped = {-1};
        looper.setOnClickListener(new LooperPagerAdapter.OnItemClickListener() {
            public void onItemClick(int position) {
                tapped[0] = position;
            }

            public void onAddClick(int position) {
            }
        });
        // Kind 4 with a video URL puts the player on page 0 and the first image on page 1, whose
        // tap reports position 1.
        looper.setData(Arrays.asList(img("goods1"), img("goods2")), activity, 4, server.base() + "/v/1.mp4", true);
        ViewPager looped = pager(looper);
        page(looped, 1).performClick();
        assertEquals(1, tapped[0]);
        StandardGSYVideoPlayer player = page(looped, 0).findViewById(R.id.videoView);
        // The full-screen button hands over to VideoDetailActivity with the video URL, the first
        // image as cover, and position 0.
        player.getFullscreenButton().performClick();
        Intent video = opened(VideoDetailActivity.class);
        assertEquals(server.base() + "/v/1.mp4", video.getStringExtra("videoUrl"));
        assertEquals(img("goods1"), video.getStringExtra("imageUrl"));
        assertEquals(0L, video.getLongExtra("position", -1));
    }

    @Test
    public void slip2PersonalCentreBannerOpensTheUserUnderUserId() {
        BannerAdapter banner = new BannerAdapter();
        // Kind 6 opens the profile for the pic's last argument, 2, not for pic id 9, and the
        // profile titles itself with that id.
        banner.setBannerPicList(Collections.singletonList(pic(9, "goods1", 6, "", 2)), activity, 6);
        page(pager(banner), 0).performClick();
        Intent intent = opened(MyInfoActivity.class);
        assertEquals(2L, intent.getLongExtra("userId", 0));
        TextView title = start(MyInfoActivity.class, intent).findViewById(R.id.tv_title);
        assertEquals("个人主页 2", title.getText().toString());
    }

    @Test
    public void slip3DoublePicturePagesPastTheMiddleShowAValidPage() {
        BannerAdapter banner = new BannerAdapter();
        // Kind 3 pages hold two pics, so four pics make two pages. Page 3 wraps to page 1 (3 mod
        // 2), which holds pics 3 and 4, and its right image opens the product list for pic 4 with
        // its title.
        banner.setBannerPicList(Arrays.asList(pic(1, "broken", 0, "", 0), pic(2, "broken", 0, "", 0),
                pic(3, "goods2", 0, "", 0), pic(4, "goods3", 0, "", 0)), activity, 3);
        View page = page(pager(banner), 3);
        ImageView left = page.findViewById(R.id.iv_detail), right = page.findViewById(R.id.iv_detail2);
        right.performClick();
        Intent list = opened(ProductListActivity.class);
        assertEquals(4L, list.getLongExtra("uid", 0));
        assertEquals("标题4", list.getStringExtra("name"));
        LooperPagerAdapter looper = new LooperPagerAdapter();
        // The looper adapter gets the same two-per-page wrap, so all four image views must end up
        // showing a picture while the broken ones leave nothing in crashes.
        looper.setData(Arrays.asList(img("broken"), img("broken"), img("goods2"), img("goods3")), activity, 3, "", true);
        View looped = page(pager(looper), 3);
        ImageView one = looped.findViewById(R.id.iv_detail), other = looped.findViewById(R.id.iv_detail2);
        await(() -> shown(left) && shown(right) && shown(one) && shown(other));
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void slip4PeopleBannerGivenItsListBySetBannerPicListLoadsItsPictures() {
        PeopleBannerAdapter people = new PeopleBannerAdapter();
        // setBannerPicList takes no endless flag, yet both pictures on page 0 must still load.
        people.setBannerPicList(Arrays.asList(pic(2, "goods1", 0, "", 0), pic(3, "goods3", 0, "", 0)), activity);
        View page = page(pager(people), 0);
        ImageView one = page.findViewById(R.id.iv_detail), other = page.findViewById(R.id.iv_detail3);
        await(() -> shown(one) && shown(other));
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void endlessBannersWrapOverWholePagesAndOneTooShortForAPageShowsNone() {
        List<BannerPic> pics = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            pics.add(pic(i, "goods1", 0, "", 0));
        }
        PeopleBannerAdapter people = new PeopleBannerAdapter();
        // Three pics at two per page make one whole page, and the leftover pic is dropped; endless
        // page 1 wraps to page 0 and shows titles 1 and 2.
        people.setData(pics.subList(0, 3), activity, true);
        View second = page(pager(people), 1);
        assertEquals("标题1 标题2", text(second, R.id.textView16) + " " + text(second, R.id.textView18));
        TopicBannerAdapter topics = new TopicBannerAdapter();
        // Topic pages hold four pics, so six make one whole page; page 1 repeats pics 1 to 4, with
        // the fourth in textView22.
        topics.setData(pics, activity, true);
        View next = page(pager(topics), 1);
        assertEquals("标题1 标题4", text(next, R.id.textView16) + " " + text(next, R.id.textView22));
        LooperPagerAdapter pairs = new LooperPagerAdapter();
        // Four images at two per page, without wrapping, give exactly two pages.
        pairs.setData(Arrays.asList(img("goods1"), img("goods2"), img("goods3"), img("goods1")), activity, 3, "", false);
        assertEquals(2, pager(pairs).getAdapter().getCount());

        // Each adapter here has fewer pics than one page needs (one of two, three of four, one of
        // two, one of two), so the pager holds no child.
        PeopleBannerAdapter one = new PeopleBannerAdapter();
        one.setData(pics.subList(0, 1), activity, true);
        TopicBannerAdapter three = new TopicBannerAdapter();
        three.setData(pics.subList(0, 3), activity, true);
        BannerAdapter banner = new BannerAdapter();
        banner.setBannerPicList(pics.subList(0, 1), activity, 3);
        LooperPagerAdapter looper = new LooperPagerAdapter();
        looper.setData(Collections.singletonList(img("goods1")), activity, 3, "", true);
        for (PagerAdapter adapter : Arrays.asList(one, three, banner, looper)) {
            assertEquals(0, pager(adapter).getChildCount());
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void bannersGivenBySetDataOpenPostsAndShowEveryPictureOfTypes4And5() {
        List<BannerPic> pics = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            pics.add(pic(i, "goods1", i == 1 ? 4 : 3, i == 1 ? "{\"post\":1}" : "{\"goods_uid\":" + i + "}", 0));
        }
        BannerAdapter banner = new BannerAdapter();
        // Kind 5 shows one pic per page: page 0 is the post pic and page 3 the product with
        // goods_uid 4.
        banner.setData(pics, activity, 5, false);
        ViewPager vp = pager(banner);
        page(vp, 0).performClick();
        assertEquals("{\"post\":1}", opened(PostImageActivity.class).getStringExtra("extra"));
        page(vp, 3).performClick();
        assertEquals(4L, opened(ProductDetailActivity.class).getLongExtra("uid", 0));
        // Feeding the same list again under kind 4 and notifying reuses the pager; page 2 then
        // opens goods_uid 3.
        banner.setData(pics, activity, 4, false);
        banner.notifyDataSetChanged();
        page(vp, 2).performClick();
        assertEquals(3L, opened(ProductDetailActivity.class).getLongExtra("uid", 0));
    }
}
