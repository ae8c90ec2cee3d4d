/*
 * Checks how pictures reach image views and how image bytes are sized. Two sources serve them: the
 * shared test server and, where exact bodies or dropped connections are needed, a private
 * HttpServer that serve starts and stopFiles stops. Files are planted straight at the path
 * Downloader derives for a URL, so a test can place any bytes or EXIF orientation there and then
 * call the loader as if the file had been downloaded. load copies the app's threading: the
 * CacheImageUtils call runs on a worker that is joined, and the main looper is then idled so the
 * view update it posted is applied.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvazo.yuanxingjiankang.cache.Downloader;
import com.jalvazo.yuanxingjiankang.util.Bitmap_zoomImg;
import com.jalvazo.yuanxingjiankang.util.CacheImageUtils;
import com.jalvazo.yuanxingjiankang.util.CompressBitmap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Image cache (CacheImageUtils, Downloader, Bitmap_zoomImg, ImageViewUtil) and image bytes (CompressBitmap). */
public class ImageTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The current test's private server, or null when serve was not called.
     */
    private HttpServer files;

    private interface Load {
        void run(CacheImageUtils utils, String url, ImageView view);
    }

    @After
    public void stopFiles() {
        if (files != null) {
            files.stop(0);
        }
    }

    /** A JPEG drawn here (noise: hard to compress), as ImageIO writes it. */
    private static byte[] jpeg(int width, int height, boolean noise) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeding with the width makes the noise, and so each encoded size, the same on every run.
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Without noise the image is two flat halves, which compresses to a small file.
                image.setRGB(x, y, noise ? random.nextInt() : x < width / 2 ? 0xcc3333 : 0x3333cc);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private File cached(String url) {
        return new File(Downloader.getFullFileName(url, app));
    }

    /** Puts data into url's cache file, with an EXIF orientation unless 0; returns the path. */
    private String cache(String url, byte[] data, int orientation) throws IOException {
        try (FileOutputStream out = new FileOutputStream(cached(url))) {
            out.write(data);
        }
        if (orientation != 0) {
            // The tag is written into the file already on disk, so the bytes must be written
            // first.
            ExifInterface exif = new ExifInterface(cached(url).getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return cached(url).getPath();
    }

    /** Runs a CacheImageUtils call on a worker thread as the app's callers do, then lets the UI post run. */
    private ImageView load(Load load, String url, ImageView view) throws InterruptedException {
        CacheImageUtils utils = new CacheImageUtils();
        utils.setContext(app);
        Thread thread = new Thread(() -> load.run(utils, url, view));
        thread.start();
        // Joining before idling makes sure the worker has posted its update before the looper runs
        // it.
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** Serves the given bodies at <returned base>0, 1, ... from a server of this test; null: the connection drops mid-body. */
    private String serve(byte[]... bodies) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", exchange -> {
            // The path after the slash is the body index, so base + "2" serves the third body.
            byte[] body = bodies[Integer.parseInt(exchange.getRequestURI().getPath().substring(1))];
            if (body == null) {
                // A declared length of 0 makes the server send a chunked body. Writing 100 bytes
                // and then throwing ends the connection without the final chunk, so the client
                // sees a truncated read.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[100]);
                exchange.getResponseBody().flush();
                throw new IOException("dropped");
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        files.start();
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/";
    }

    @Test
    public void healthAvatarIsDownloadedIntoTheCacheAndReusedWithoutTheServer() throws Exception {
        ImageView avatar = start(MyHealthActivity.class).findViewById(R.id.iv_avatar);
        // Waiting for width 240 ensures the downloaded picture is shown before the cache file's
        // size is compared.
        await(() -> shown(avatar) != null && shown(avatar).getWidth() == 240);
        assertEquals(new File("stubs/server/images/goods2.jpg").length(), cached(user.getAvatar()).length());
        server.stop();
        // With the server stopped, only the cached copy can give the second 240x240 bitmap.
        assertEquals("240x240", size(shown(load(CacheImageUtils::setImageDownloadable, user.getAvatar(), new ImageView(app)))));
    }

    @Test
    public void filesOf1024BytesOrLessShowDefaultIconOrAreFetchedAgain() throws Exception {
        ImageView broken = load(CacheImageUtils::setImageDownloadable, server.base() + "/img/broken.jpg", new ImageView(app));
        assertEquals(R.drawable.default_icon, shadowOf(broken.getDrawable()).getCreatedFromResId());
        String goods = server.base() + "/img/goods1.jpg";
        // A cached file of exactly 1024 bytes counts as unusable, so the loader fetches the
        // picture again and overwrites the file.
        cache(goods, new byte[1024], 0);
        assertEquals("240x240", size(shown(load(CacheImageUtils::setImageDownloadable, goods, new ImageView(app)))));
        assertEquals(new File("stubs/server/images/goods1.jpg").length(), cached(goods).length());
        String missing = server.base() + "/img/missing.jpg";
        assertEquals(R.drawable.default_icon, shadowOf(load(CacheImageUtils::setImageDownloadable, missing, new ImageView(app)).getDrawable()).getCreatedFromResId());
        // A failed download leaves no cache file behind.
        assertFalse(cached(missing).exists());
    }

    @Test
    public void imagesOver4096PxAreScaledAndExifRotationIsApplied() throws Exception {
        String wide = server.base() + "/img/wide.jpg", turned = server.base() + "/img/turned.jpg";
        cache(wide, jpeg(5000, 1250, false), 0);
        // The long side is capped at 4096: scaling 5000 by 4096/5000 turns 1250 into 1024.
        assertEquals("4096x1024", size(shown(load(CacheImageUtils::setImageDownloadable, wide, new ImageView(app)))));
        cache(turned, jpeg(300, 100, false), ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals("100x300", size(shown(load(CacheImageUtils::setImageDownloadable, turned, new ImageView(app)))));
        // Indexed by EXIF orientation value: 3, 6 and 8 map to 180, 90 and 270 degrees, and every
        // other value maps to 0.
        int[] degrees = {0, 0, 0, 180, 0, 0, 90, 0, 270};
        for (int orientation = 0; orientation <= 8; orientation++) {
            assertEquals("orientation " + orientation, degrees[orientation], CacheImageUtils.getExifOrientation(cache(turned, jpeg(30, 10, false), orientation)));
        }
        // A URL that was never cached has no file to read, which gives 0.
        assertEquals(0, CacheImageUtils.getExifOrientation(cached(server.base() + "/img/none.jpg").getPath()));
        Bitmap upright = BitmapFactory.decodeFile(cache(turned, jpeg(30, 10, false), ExifInterface.ORIENTATION_NORMAL));
        // When no rotation is needed, the same bitmap object comes back and is not recycled.
        assertTrue(upright == CacheImageUtils.rotateBitmap(upright, cached(turned).getPath()) && !upright.isRecycled());
        assertNull(CacheImageUtils.rotateBitmap(null, cache(turned, jpeg(30, 10, false), ExifInterface.ORIENTATION_ROTATE_90)));
    }

    @Test
    public void blurVariantRotatesAndBlursAndMatchWidthVariantFitsTheWidth() throws Exception {
        String turned = server.base() + "/img/turned.jpg", wide = server.base() + "/img/wide.jpg";
        cache(turned, jpeg(300, 100, false), ExifInterface.ORIENTATION_ROTATE_90);
        Bitmap blurred = shown(load(CacheImageUtils::setImageAndBlur, turned, new ImageView(app)));
        assertEquals("100x300 ARGB_8888 false", size(blurred) + " " + blurred.getConfig() + " " + blurred.isRecycled());
        cache(wide, jpeg(400, 200, false), 0);
        FrameLayout parent = new FrameLayout(app);
        parent.setPadding(10, 0, 10, 0);
        ImageView inParent = new ImageView(app);
        parent.addView(inParent);
        // The parent is 220 wide with 10 padding on each side, which leaves 200 for the child; the
        // 400x200 picture keeps its 2:1 ratio at 200x100.
        parent.measure(View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 220, 500);
        load(CacheImageUtils::setImageAndChangeSize, wide, inParent);
        assertEquals("200x100", inParent.getLayoutParams().width + "x" + inParent.getLayoutParams().height);
        // With no parent the screen width is used, so the height is half of it.
        ImageView alone = load(CacheImageUtils::setImageAndChangeSize, wide, new ImageView(app));
        int screen = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen + "x" + screen / 2, alone.getLayoutParams().width + "x" + alone.getLayoutParams().height);
    }

    @Test
    public void zoomScalesTheLongSideTo4096AndMinWidthScalesToTheWidth() {
        assertEquals("1024x4096", size(Bitmap_zoomImg.zoomImg(Bitmap.createBitmap(1250, 5000, Bitmap.Config.ARGB_8888))));
        // minBitmapW scales to the given width both down and up while keeping the ratio: 250x100
        // becomes 500x200.
        assertEquals("500x300", size(Bitmap_zoomImg.minBitmapW(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888), 500f)));
        assertEquals("500x200", size(Bitmap_zoomImg.minBitmapW(Bitmap.createBitmap(250, 100, Bitmap.Config.ARGB_8888), 500f)));
    }

    @Test
    public void imageBytesComeAsServedAndOver128KiBAsA500PxJpegUnderTheLimit() throws Exception {
        // A picture under the limit comes back byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/images/goods1.jpg")), CompressBitmap.getHtmlByteArray(server.base() + "/img/goods1.jpg"));
        // A 1000x800 noise JPEG is over 128 KiB, so it comes back halved to 500x400 and
        // recompressed under the limit.
        byte[] bytes = CompressBitmap.getHtmlByteArray(serve(jpeg(1000, 800, true)) + "0");
        assertTrue(bytes.length + " bytes", bytes.length <= 128 * 1024);
        assertEquals("500x400", size(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
        assertNull(CompressBitmap.getHtmlByteArray(server.base() + "/img/missing.jpg"));
    }

    @Test
    public void only128KiBPlusOneIsRecompressedTheSmallVariantAims32KiBAndADroppedReadOrNoServerGivesNull() throws Exception {
        // One copy is cut to exactly 128 KiB and one to a byte more; both still decode at 500x400
        // despite the truncated data.
        byte[] image = jpeg(500, 400, true), exact = Arrays.copyOf(image, 128 * 1024), over = Arrays.copyOf(image, 128 * 1024 + 1);
        String base = serve(exact, over, jpeg(1000, 800, true), null);
        assertArrayEquals(exact, CompressBitmap.getHtmlByteArray(base + "0"));
        byte[] recompressed = CompressBitmap.getHtmlByteArray(base + "1");
        assertEquals("500x400", size(BitmapFactory.decodeByteArray(recompressed, 0, recompressed.length)));
        byte[] small = CompressBitmap.getHtmlByteArraySmall(base + "2");
        assertTrue(small.length + " bytes", small.length <= 32 * 1024);
        assertEquals("500x400", size(BitmapFactory.decodeByteArray(small, 0, small.length)));
        // The small variant also returns the exact 128 KiB body unchanged, so its 32 KiB aim is
        // not the limit for passing a body through.
        assertArrayEquals(exact, CompressBitmap.getHtmlByteArraySmall(base + "0"));
        // Index 3 is the dropped body, and both variants give null for it.
        assertNull(CompressBitmap.getHtmlByteArray(base + "3"));
        assertNull(CompressBitmap.getHtmlByteArraySmall(base + "3"));
        server.stop();
        assertNull(CompressBitmap.getHtmlByteArray(server.base() + "/img/goods1.jpg"));
    }

    @Test
    public void compressByQualityTakesFullQualityOrSearchesOrFallsBackToQualityZero() throws Exception {
        byte[] noise = jpeg(200, 150, true);
        Bitmap bitmap = BitmapFactory.decodeByteArray(noise, 0, noise.length);
        ByteArrayOutputStream best = new ByteArrayOutputStream(), worst = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, best);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 0, worst);
        // A limit equal to the quality-100 size gives the quality-100 bytes.
        assertArrayEquals(best.toByteArray(), CompressBitmap.compressByQuality(bitmap, best.size(), false));
        // A limit below even the quality-0 size falls back to the quality-0 bytes instead of
        // failing.
        assertArrayEquals(worst.toByteArray(), CompressBitmap.compressByQuality(bitmap, worst.size() - 1, false));
        // Limits between the two sizes, sampled every 17 bytes, must each give output no smaller
        // than quality 0 and no larger than the limit.
        for (int limit = worst.size(); limit < best.size(); limit += 17) {
            byte[] searched = CompressBitmap.compressByQuality(bitmap, limit, false);
            assertTrue(limit + ": " + searched.length, searched.length >= worst.size() && searched.length <= limit);
        }
        assertFalse(bitmap.isRecycled());
        // Passing true recycles the source bitmap after compressing.
        CompressBitmap.compressByQuality(bitmap, 1, true);
        assertTrue(bitmap.isRecycled());
    }
}
