package com.jalvazo.yuanxingjiankang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvazo.yuanxingjiankang.cache.Downloader;
import com.jalvazo.yuanxingjiankang.entity.BannerPic;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hosts the adapters no screen of the first commit holds, as the app would: a RecyclerView or a
 * ViewPager as the content of a started activity (a tall screen, so every row is bound).
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class AdapterHost extends AppTest {
    protected Activity activity;
    private HttpServer slow;
    private final List<CountDownLatch> holds = new ArrayList<>();
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void host() {
        activity = start(MainActivity.class);
    }

    @After
    public void stopSlow() {
        holds.forEach(CountDownLatch::countDown);
        if (slow != null) {
            slow.stop(0);
        }
    }

    protected RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    /** Binds every row again, as a host's notifyDataSetChanged does. */
    protected static void rebind(RecyclerView rv) {
        rv.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id in the row at this position. */
    protected static <T extends View> T row(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected static String text(RecyclerView rv, int position, int id) {
        return text(rv.findViewHolderForAdapterPosition(position).itemView, id);
    }

    protected ViewPager pager(PagerAdapter adapter) {
        ViewPager vp = new ViewPager(activity);
        vp.setAdapter(adapter);
        activity.setContentView(vp);
        shadowOf(Looper.getMainLooper()).idle();
        return vp;
    }

    /** Pages to this position and returns the page shown. */
    protected static View page(ViewPager vp, int position) {
        vp.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
                return vp.getChildAt(i);
            }
        }
        return null;
    }

    /** The screen the last tap opened, checked to be of this class. */
    protected Intent opened(Class<? extends Activity> screen) {
        Intent intent = started(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static int res(ImageView view) {
        return res(view.getDrawable());
    }

    protected static int res(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Whether the view shows a picture the server handed out (all are 240 px wide). */
    protected static boolean shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 240;
    }

    protected String img(String name) {
        return server.base() + "/img/" + name + ".jpg";
    }

    protected BannerPic pic(long id, String image, int action, String extra, long extraId) {
        BannerPic pic = new BannerPic();
        pic.setId(id);
        pic.setImg(img(image));
        pic.setTitle("标题" + id);
        pic.setContent("内容" + id);
        pic.setAction(action);
        pic.setExtra(extra);
        pic.setExtraId(extraId);
        return pic;
    }

    /** The user ids that like the post or comment with this uid, on the server. */
    protected String likes(String table, long uid) throws Exception {
        JSONObject row = find(table, "uid", uid);
        return row == null ? null : row.getJSONArray("likes").toString();
    }

    /** The URL of a picture (goods1) whose answer waits for the next lateLoad, as over a slow network. */
    protected String held() throws IOException {
        if (slow == null) {
            slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            slow.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                asked.add(path);
                try {
                    holds.get(Integer.parseInt(path.substring(1))).await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                byte[] body = Files.readAllBytes(Paths.get("stubs/server/images/goods1.jpg"));
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            slow.start();
        }
        holds.add(new CountDownLatch(1));
        return "http://127.0.0.1:" + slow.getAddress().getPort() + "/" + (holds.size() - 1);
    }

    /**
     * Row 0 of rv asked for the last held() picture; change gives the row another one and the list
     * binds it again. Once that shows, the held answer comes: the view with this id keeps it.
     */
    protected void lateLoad(RecyclerView rv, int id, Runnable change) throws Exception {
        String late = "/" + (holds.size() - 1);
        await(() -> asked.contains(late));
        change.run();
        rebind(rv);
        ImageView view = row(rv, 0, id);
        await(() -> shown(view));
        Drawable now = view.getDrawable();
        holds.get(holds.size() - 1).countDown();
        File file = new File(Downloader.getFullFileName("http://127.0.0.1:" + slow.getAddress().getPort() + late, activity));
        long end = System.currentTimeMillis() + 3000;
        while ((!file.exists() || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(now, view.getDrawable());
    }

    /** Ends the load of this Fresco view as Fresco does once the picture is in (none loads here). */
    @SuppressWarnings("unchecked")
    protected static void loaded(SimpleDraweeView view) throws Exception {
        Method listener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        listener.setAccessible(true);
        ((ControllerListener<Object>) listener.invoke(view.getController())).onFinalImageSet("", null, null);
    }
}
