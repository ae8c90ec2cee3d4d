/*
 * Checks the app's list and pager adapters row by row. Each test fills an adapter with entities
 * from the helpers here, hosts it through list or pager, and reads row text, visibility, view
 * types or the intent a tap starts. Taps that go to a listener instead of an activity are logged
 * as strings in taps, so one assertion checks both which callback fired and at which position.
 * Later tests change the backing lists under a live RecyclerView and idle the main looper, so
 * moved, reused and placeholder rows can be checked after layout.
 */
package com.jalvazo.yuanxingjiankang;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvazo.yuanxingjiankang.adapter.AddressAdapter;
import com.jalvazo.yuanxingjiankang.adapter.BannerAdapter;
import com.jalvazo.yuanxingjiankang.adapter.CommentListAdapter_Detail;
import com.jalvazo.yuanxingjiankang.adapter.FansListAdapter;
import com.jalvazo.yuanxingjiankang.adapter.HealthMenuAdapter;
import com.jalvazo.yuanxingjiankang.adapter.HealthMenuDetailAdapter;
import com.jalvazo.yuanxingjiankang.adapter.ImageDetailAdapter;
import com.jalvazo.yuanxingjiankang.adapter.ImagePushAdapter;
import com.jalvazo.yuanxingjiankang.adapter.LooperPagerAdapter;
import com.jalvazo.yuanxingjiankang.adapter.OrderAdapter;
import com.jalvazo.yuanxingjiankang.adapter.PeopleBannerAdapter;
import com.jalvazo.yuanxingjiankang.adapter.PostDetailTopicListAdapter;
import com.jalvazo.yuanxingjiankang.adapter.ProductAdapter;
import com.jalvazo.yuanxingjiankang.adapter.QuestionImageAdapter;
import com.jalvazo.yuanxingjiankang.adapter.QuestionsAdapter;
import com.jalvazo.yuanxingjiankang.adapter.ShoppingCarAdapter;
import com.jalvazo.yuanxingjiankang.adapter.ShoppingOrderAdapter;
import com.jalvazo.yuanxingjiankang.adapter.TopicAdapter;
import com.jalvazo.yuanxingjiankang.adapter.TopicBannerAdapter;
import com.jalvazo.yuanxingjiankang.adapter.TransportAdapter;
import com.jalvazo.yuanxingjiankang.adapter.TypeListAdapter;
import com.jalvazo.yuanxingjiankang.entity.Address;
import com.jalvazo.yuanxingjiankang.entity.BannerPic;
import com.jalvazo.yuanxingjiankang.entity.HealthMenu;
import com.jalvazo.yuanxingjiankang.entity.Order;
import com.jalvazo.yuanxingjiankang.entity.Post;
import com.jalvazo.yuanxingjiankang.entity.Product;
import com.jalvazo.yuanxingjiankang.entity.ShoppingType;
import com.jalvazo.yuanxingjiankang.entity.Topic;
import com.jalvazo.yuanxingjiankang.entity.UserEnity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15, 16, 18, 19: question, topic, health menu, product and upload rows; empty lists and view types. */
public class ListAdaptersTest extends AdapterHost {
    /**
     * Appended to by every Taps instance and by some inline listeners, and compared whole through
     * toString, so its order is the order of the taps.
     */
    private final List<String> taps = new ArrayList<>();

    /** A listener of the adapters' shape that notes each tap, e.g. "item 1" or "add 2". */
    private class Taps implements ImagePushAdapter.OnItemClickListener, QuestionImageAdapter.OnItemClickListener,
            TypeListAdapter.OnItemClickListener, AddressAdapter.OnItemClickListener, ShoppingCarAdapter.OnItemClickListener {
        public void onItemClick(int position) {
            taps.add("item " + position);
        }

        public void onAddClick(int position) {
            taps.add("add " + position);
        }

        public void onDeleteClick(int position) {
            taps.add("delete " + position);
        }

        public void onCheckClick(int position) {
            taps.add("check " + position);
        }

        /**
         * Logs the same text as the one-argument form, so the log shows neither which form an
         * adapter called nor the checked state it passed.
         */
        public void onCheckClick(int position, boolean checked) {
            taps.add("check " + position);
        }
    }

    /** Goods id of the server (it serves 1 to 3), with its first spec. */
    private Product product(long id) {
        Product product = new Product();
        product.setPruductId(id);
        product.setTypeId(id * 10 + 1);
        product.setImages(Collections.singletonList(img("goods" + id)));
        return product;
    }

    private Order anOrder(long id) {
        Order order = new Order();
        order.setOrderId(id);
        order.setState(1);
        order.setProductNum(1);
        order.setImages(Collections.singletonList(img("goods1")));
        return order;
    }

    /**
     * Runs everything queued on the main looper, so posted layout and adapter updates take effect
     * before the next row lookup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Topic topic(long id, String name) {
        Topic topic = new Topic();
        topic.setTopicId(id);
        topic.setTopicName(name);
        topic.setContentNumber(12);
        topic.setImgUrl(img("goods1"));
        return topic;
    }

    private HealthMenu menu(long id, String title) {
        HealthMenu menu = new HealthMenu();
        menu.setHealMenuId(id);
        menu.setTitle(title);
        menu.setContent("每日1500千卡");
        menu.setImgUrl(img("goods2"));
        return menu;
    }

    private Post question(long id) {
        Post post = new Post();
        post.setPostId(id);
        post.setTitle("早餐吃什么");
        post.setContent("求推荐");
        post.setCommentNum(5);
        post.setUserName("小刚");
        post.setUserAvatar(img("goods3"));
        post.setImages(Collections.singletonList(img("goods1")));
        return post;
    }

    /** The view types of the rows shown, e.g. "0,1,3". */
    private static String types(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        // Only attached children are read, so the result lists the rows on screen in layout order.
        for (int i = 0; i < rv.getChildCount(); i++) {
            s.append(i == 0 ? "" : ",").append(rv.getChildViewHolder(rv.getChildAt(i)).getItemViewType());
        }
        return s.toString();
    }

    @Test
    public void questionsShowAndOpenAndTheirImagesReportTaps() {
        QuestionsAdapter questions = new QuestionsAdapter();
        Post bare = question(8);
        // A question with an empty image list must still bind its title.
        bare.setImages(new ArrayList<>());
        questions.setQuestionList(Arrays.asList(question(7), bare), activity);
        RecyclerView rv = list(questions);
        assertEquals("早餐吃什么 求推荐 5条回复 小刚", text(rv, 0, R.id.tv_title) + " " + text(rv, 0, R.id.tv_content)
                + " " + text(rv, 0, R.id.tv_commentnum) + " " + text(rv, 0, R.id.tv_name));
        assertEquals("早餐吃什么", text(rv, 1, R.id.tv_title));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(7L, opened(QuestionDetailActivity.class).getLongExtra("postUid", 0));
        QuestionImageAdapter images = new QuestionImageAdapter();
        images.setImage(Arrays.asList(img("goods1"), img("goods2")), activity);
        images.setOnClickListener(new Taps());
        RecyclerView grid = list(images);
        // The question image grid hides the delete icon on its tiles.
        assertEquals(View.GONE, row(grid, 0, R.id.iv_delete).getVisibility());
        // A tile tap goes to the listener with its position rather than starting an activity.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("[item 1]", taps.toString());
    }

    @Test
    public void topicsShowAndOpenTheTopicWithItsId() {
        TopicAdapter topics = new TopicAdapter();
        topics.setTopicList(Arrays.asList(topic(5, "健康饮食"), topic(6, "跑步")), activity);
        topics.setOnClickListener(new Taps());
        RecyclerView rv = list(topics);
        assertEquals("跑步 12条内容", text(rv, 1, R.id.tv_name) + " " + text(rv, 1, R.id.tv_num));
        // TopicAdapter reports taps to its listener, while the chip list below starts
        // TopicDetailActivity itself.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("[item 1]", taps.toString());
        PostDetailTopicListAdapter tags = new PostDetailTopicListAdapter();
        tags.setTopicList(Arrays.asList(topic(5, "健康饮食"), topic(6, "跑步")), activity);
        RecyclerView chips = list(tags);
        assertEquals("跑步", text(chips, 1, R.id.tv_topic));
        chips.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(6L, opened(TopicDetailActivity.class).getLongExtra("id", 0));
        List<BannerPic> pics = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            // The last pic argument, 100 plus the index, is the id a topic banner slot opens.
            pics.add(pic(i, "goods1", 0, "", 100 + i));
        }
        TopicBannerAdapter banner = new TopicBannerAdapter();
        banner.setData(pics, activity, false);
        ViewPager vp = pager(banner);
        // Four pics per page without wrapping: nine pics fill two whole pages and the ninth is
        // left out.
        assertEquals(2, banner.getCount());
        View second = page(vp, 1);
        // Page 1 holds pics 5 to 8, so its first slot shows 标题5 and 内容5, and its fourth slot,
        // textView22, shows 标题8.
        assertEquals("标题5 内容5 标题8", text(second, R.id.textView16) + " " + text(second, R.id.textView17)
                + " " + text(second, R.id.textView22));
        second.findViewById(R.id.cl_topic2).performClick();
        // cl_topic2 is the second slot of page 1, which is pic 6, whose last argument is 106.
        assertEquals(106L, opened(TopicDetailActivity.class).getLongExtra("id", 0));
    }

    @Test
    public void healthMenuRowsOpenTheMenuAndMenuDetailRowsOpenTheProduct() {
        HealthMenuAdapter menus = new HealthMenuAdapter();
        menus.setHealthMenuList(Arrays.asList(menu(4, "低脂减重餐")), activity);
        RecyclerView rv = list(menus);
        assertEquals("低脂减重餐 每日1500千卡", text(rv, 0, R.id.tv_name) + " " + text(rv, 0, R.id.tv_content));
        ImageView cover = row(rv, 0, R.id.iv_avatar);
        await(() -> shown(cover));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(4L, opened(HealthMenuDetailActivity.class).getLongExtra("id", 0));
        HealthMenuDetailAdapter detail = new HealthMenuDetailAdapter();
        List<HealthMenu> items = Arrays.asList(menu(2, "低脂牛奶"), menu(0, "白开水"));
        detail.setHealthMenuList(items, activity);
        RecyclerView foods = list(detail);
        assertEquals("低脂牛奶 每日1500千卡", text(foods, 0, R.id.tv_name) + " " + text(foods, 0, R.id.tv_num));
        // The item with id 2 shows the arrow and opens product 2; the item with id 0 hides it, and
        // its tap starts nothing.
        assertEquals(View.VISIBLE, row(foods, 0, R.id.iv_right).getVisibility());
        assertEquals(View.GONE, row(foods, 1, R.id.iv_right).getVisibility());
        foods.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(started(activity));
        foods.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2L, opened(ProductDetailActivity.class).getLongExtra("uid", 0));
        // The list the adapter was given is reversed in place and the rows rebound; the test
        // expects row 0 to be the id-0 item, so the adapter must see the reversal.
        Collections.reverse(items);
        rebind(foods);
        assertEquals(View.GONE, row(foods, 0, R.id.iv_right).getVisibility());
        foods.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(started(activity));
    }

    @Test
    public void productSpecTrackingAndUploadRows() {
        Product product = new Product();
        product.setPruductId(2);
        product.setTitle("低脂牛奶");
        product.setPrice(5800);
        product.setSales(36);
        product.setImages(Collections.singletonList(img("goods2")));
        ProductAdapter products = new ProductAdapter();
        products.setProductList(Arrays.asList(product), activity);
        RecyclerView rv = list(products);
        // A price of 5800 shows as 58.00, divided by 100 with two decimals, and the sales count
        // shows as 36人付款.
        assertEquals("低脂牛奶 36人付款 58.00", text(rv, 0, R.id.tv_title) + " " + text(rv, 0, R.id.tv_buy_num)
                + " " + text(rv, 0, R.id.tv_price));
        row(rv, 0, R.id.tv_title).performClick();
        assertEquals(2L, opened(ProductDetailActivity.class).getLongExtra("uid", 0));

        List<ShoppingType> specs = new ArrayList<>();
        for (String s : new String[]{"500g", "1000g", "2000g"}) {
            ShoppingType type = new ShoppingType();
            type.setType(s);
            specs.add(type);
        }
        TypeListAdapter chips = new TypeListAdapter();
        chips.setTypeList(specs, activity);
        chips.setOnClickListener(new Taps());
        RecyclerView spec = list(chips);
        assertEquals("1000g", text(spec, 1, R.id.tv_typedetail));
        // A tap gives the chosen chip the theme background and resets the others to white;
        // backgrounds are read after idling so the rebind has run.
        spec.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.radius_solid_bg_white4, res(row(spec, 0, R.id.cl_type_item).getBackground()));
        assertEquals(R.drawable.radius_solid_bg_theme4, res(row(spec, 1, R.id.cl_type_item).getBackground()));
        assertEquals("[item 1]", taps.toString());

        Address step = new Address();
        step.setAddress("【广州】已签收");
        step.setTime("2024-05-02 10:00");
        TransportAdapter transport = new TransportAdapter();
        transport.setAddresslist(Arrays.asList(step), activity);
        RecyclerView track = list(transport);
        assertEquals("【广州】已签收 2024-05-02 10:00", text(track, 0, R.id.tv_title) + " " + text(track, 0, R.id.tv_time));

        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            bitmaps.add(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        }
        // One progress fraction per tile: 1, 0.376 and 0.
        List<Double> progress = new ArrayList<>(Arrays.asList(1d, 0.376, 0d));
        ImagePushAdapter upload = new ImagePushAdapter();
        upload.setImage(bitmaps, progress, activity);
        // Here the delete icon reports through onItemClick, so this listener removes the bitmap
        // and its progress entry together before refreshing.
        upload.setOnClickListener(new ImagePushAdapter.OnItemClickListener() {
            public void onItemClick(int position) {
                bitmaps.remove(position);
                progress.remove(position);
                upload.notifyDataSetChanged();
            }

            public void onAddClick(int position) {
                taps.add("add " + position);
            }
        });
        RecyclerView tiles = list(upload);
        // A tile at progress 1 hides its progress overlay.
        assertEquals(View.GONE, row(tiles, 0, R.id.cl_progress).getVisibility());
        // 0.376 shows as 37.60% with two decimals, while the bar gets 37, the percentage with its
        // .6 dropped.
        assertEquals("37.60%", text(tiles, 1, R.id.tv_progress));
        assertEquals(37, ((ProgressBar) row(tiles, 1, R.id.progressBar)).getProgress());
        // The tile at progress 0 hides delete, and a tap on its picture reports onAddClick with
        // position 2, after the chip tap already logged.
        assertEquals(View.GONE, row(tiles, 2, R.id.iv_delete).getVisibility());
        row(tiles, 2, R.id.iv_push_picture).performClick();
        assertEquals("[item 1, add 2]", taps.toString());
        row(tiles, 0, R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing tile 0 leaves two rows, and the tile that was at position 1 is now first.
        assertEquals(2, tiles.getChildCount());
        assertEquals("37.60%", text(tiles, 0, R.id.tv_progress));
    }

    @Test
    public void emptyListsShowThePlaceholderOrNoPage() {
        CommentListAdapter_Detail comments = new CommentListAdapter_Detail();
        comments.setCommentList(new ArrayList<>(), activity, 1);
        RecyclerView rv = list(comments);
        // An empty comment list still yields one placeholder row, of view type -1, with its own
        // text and icon.
        assertEquals(1, rv.getChildCount());
        assertEquals("快成为第一个评论的人吧!", text(rv, 0, R.id.tv_empty));
        assertEquals(R.drawable.icon_coment_empty, res((ImageView) row(rv, 0, R.id.iv_empty)));
        assertEquals("-1", types(rv));
        BannerAdapter banner = new BannerAdapter();
        banner.setBannerPicList(new ArrayList<>(), activity, 1);
        PeopleBannerAdapter people = new PeopleBannerAdapter();
        people.setBannerPicList(new ArrayList<>(), activity);
        TopicBannerAdapter topics = new TopicBannerAdapter();
        topics.setData(new ArrayList<>(), activity, true);
        LooperPagerAdapter looper = new LooperPagerAdapter();
        looper.setData(new ArrayList<>(), activity, 2, "", true);
        // Empty pic lists give no page in any of the four pager adapters.
        for (PagerAdapter adapter : Arrays.asList(banner, people, topics, looper)) {
            assertEquals(0, pager(adapter).getChildCount());
        }
    }

    @Test
    public void viewTypesMarkFirstMiddleAndLastRowsOrAlternate() {
        List<UserEnity> users = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            UserEnity u = new UserEnity();
            u.setUserId(i);
            u.setAvatar(img("goods1"));
            users.add(u);
        }
        FansListAdapter fans = new FansListAdapter();
        fans.setUserList(users, activity);
        // Three fans give first 0, middle 1 and last 3; below, a single fan counts as last and
        // gives 3.
        assertEquals("0,1,3", types(list(fans)));
        fans.setUserList(users.subList(0, 1), activity);
        assertEquals("3", types(list(fans)));
        QuestionsAdapter questions = new QuestionsAdapter();
        questions.setQuestionList(Arrays.asList(question(1), question(2), question(3)), activity);
        // Question rows alternate 0 and 1 by position.
        assertEquals("0,1,0", types(list(questions)));
        HealthMenuAdapter menus = new HealthMenuAdapter();
        menus.setHealthMenuList(Arrays.asList(menu(1, "a"), menu(2, "b")), activity);
        // Health menus and transport steps use one view type for every row, 1 and 0 respectively.
        assertEquals("1,1", types(list(menus)));
        TransportAdapter transport = new TransportAdapter();
        transport.setAddresslist(Arrays.asList(new Address(), new Address()), activity);
        assertEquals("0,0", types(list(transport)));
    }

    // Issue 16: a row moved by an add or remove above it, and not bound again, taps its own item; the
    // first address or order takes the placeholder's row and the last gives it back.
    @Test
    public void rowsMovedByAnAddOrRemoveTapTheirOwnItemAndThePlaceholderGivesWay() {
        AddressAdapter book = new AddressAdapter();
        book.setAddressList(new ArrayList<>(), activity);
        book.setOnClickListener(new Taps());
        RecyclerView rv = list(book);
        book.addItem(0, new Address());
        idle();
        book.addItem(0, new Address());
        idle();
        // A tap on the item view reports onCheckClick with the row's position, here 1.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        book.removeItem(0);
        idle();
        // After row 0 is removed, the row that was at 1 sits at 0 without being bound again; its
        // check must report 0, its current position, not the 1 it was bound at.
        row(rv, 0, R.id.iv_check).performClick();
        book.removeItem(0);
        idle();
        assertEquals("新建一个收货地址吧！", text(rv, 0, R.id.tv_empty));
        assertEquals("[check 1, check 0]", taps.toString());

        OrderAdapter orders = new OrderAdapter();
        orders.setOrderList(new ArrayList<>(), activity);
        rv = list(orders);
        orders.addItem(0, anOrder(1001));
        idle();
        orders.addItem(0, anOrder(1002));
        idle();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1001L, opened(OrderDetailActivity.class).getLongExtra("id", 0));
        // Two removals are queued before a single idle, and the placeholder must still appear.
        orders.removeItem(0);
        orders.removeItem(0);
        idle();
        assertEquals("快去买买买吧！", text(rv, 0, R.id.tv_empty));

        ShoppingCarAdapter car = new ShoppingCarAdapter();
        car.setProductList(new ArrayList<>(Arrays.asList(product(1), product(2), product(3))), activity);
        car.setOnClickListener(new Taps());
        rv = list(car);
        // Removing product 1 moves products 2 and 3 up, so row 1 now holds product 3.
        car.removeItem(0);
        idle();
        row(rv, 1, R.id.tv_title).performClick();
        assertEquals(3L, opened(ProductDetailActivity.class).getLongExtra("uid", 0));
        row(rv, 1, R.id.iv_check).performClick();
        // btn_up and btn_down reach the listener as onAddClick and onDeleteClick; the test waits
        // for each entry to land before the next tap.
        row(rv, 1, R.id.btn_up).performClick();
        await(() -> taps.size() == 4);
        row(rv, 1, R.id.btn_down).performClick();
        await(() -> taps.size() == 5);
        // The first two entries are left over from the address book above.
        assertEquals("[check 1, check 0, check 1, add 1, delete 1]", taps.toString());
        ShoppingOrderAdapter goods = new ShoppingOrderAdapter();
        goods.setProductList(new ArrayList<>(Arrays.asList(product(1), product(2))), activity);
        rv = list(goods);
        goods.removeItem(0);
        idle();
        row(rv, 0, R.id.tv_title).performClick();
        assertEquals(2L, opened(ProductDetailActivity.class).getLongExtra("uid", 0));
    }

    // Issue 16: a product cover the list reuses for another row opens nothing until its own picture is
    // in, and then its own product.
    @Test
    public void aReusedCoverOpensNothingUntilItsOwnPictureIsIn() throws Exception {
        List<List<Product>> lists = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            lists.add(new ArrayList<>(Arrays.asList(product(1), product(2), product(3))));
        }
        ProductAdapter products = new ProductAdapter();
        products.setProductList(lists.get(0), activity);
        ShoppingCarAdapter car = new ShoppingCarAdapter();
        car.setProductList(lists.get(1), activity);
        ShoppingOrderAdapter goods = new ShoppingOrderAdapter();
        goods.setProductList(lists.get(2), activity);
        RecyclerView.Adapter<?>[] adapters = {products, car, goods};
        for (int i = 0; i < 3; i++) {
            // The holder for position 0 is kept across the changes, to see what it is reused for.
            RecyclerView.ViewHolder holder = list(adapters[i]).findViewHolderForAdapterPosition(0);
            SimpleDraweeView cover = holder.itemView.findViewById(R.id.iv_cover);
            loaded(cover);
            lists.get(i).remove(0);
            adapters[i].notifyItemRemoved(0);
            // Advances the main looper clock by a second so delayed work from the removal has run
            // before the insert.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            lists.get(i).add(product(4));
            adapters[i].notifyItemInserted(2);
            idle();
            // The kept holder now binds product 4 at position 2.
            assertEquals(2, holder.getAdapterPosition());
            cover.performClick();
            // Before loaded runs on the cover again, a tap starts nothing.
            assertNull(started(activity));
            loaded(cover);
            cover.performClick();
            assertEquals(4L, opened(ProductDetailActivity.class).getLongExtra("uid", 0));
        }
    }

    // Issue 16: a late picture leaves a row that shows another by now.
    @Test
    public void aLatePictureLeavesARowThatShowsAnotherByNow() throws Exception {
        // Each case starts a row on the URL from held(), then gives lateLoad a step that points
        // the same item at a different picture.
        List<String> images = new ArrayList<>(Collections.singletonList(held()));
        ImageDetailAdapter detail = new ImageDetailAdapter();
        detail.setImage(images, activity);
        lateLoad(list(detail), R.id.iv_detail, () -> images.set(0, img("goods2")));
        Order order = anOrder(1001);
        order.setImages(Collections.singletonList(held()));
        OrderAdapter orders = new OrderAdapter();
        orders.setOrderList(Collections.singletonList(order), activity);
        lateLoad(list(orders), R.id.iv_cover, () -> order.setImages(Collections.singletonList(img("goods2"))));
        Post post = question(7);
        post.setUserAvatar(held());
        QuestionsAdapter questions = new QuestionsAdapter();
        questions.setQuestionList(Collections.singletonList(post), activity);
        lateLoad(list(questions), R.id.iv_avatar, () -> post.setUserAvatar(img("goods3")));
        HealthMenu menu = menu(4, "低脂减重餐");
        menu.setImgUrl(held());
        HealthMenuAdapter menus = new HealthMenuAdapter();
        menus.setHealthMenuList(Collections.singletonList(menu), activity);
        lateLoad(list(menus), R.id.iv_avatar, () -> menu.setImgUrl(img("goods2")));
        // The menu is set back to held() so the detail adapter starts from the same URL the list
        // adapter began with.
        menu.setImgUrl(held());
        HealthMenuDetailAdapter foods = new HealthMenuDetailAdapter();
        foods.setHealthMenuList(Collections.singletonList(menu), activity);
        lateLoad(list(foods), R.id.iv_avatar, () -> menu.setImgUrl(img("goods3")));
    }
}
