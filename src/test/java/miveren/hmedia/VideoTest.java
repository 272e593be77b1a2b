/*
 * Checks VideoActivity: playing a list of files, a shared clip, a URL downloaded into the Movies
 * folder with a JSON record holding its MD5, a name found in Movies or searched on YouTube, media
 * buttons, and broadcasts that open the screen. A local HTTP server on a free port serves the
 * movie bytes and its .md5, counting only movie requests so that cache hits can be proven.
 * PlaybackState.status is read to follow playback. open() keeps the latest controller and activity
 * in fields that later steps use.
 */
package miveren.hmedia;

import static miveren.hmedia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import app.register.GlobalRegister;
import app.storage.FileUtils;
import app.storage.StorageLocator;
import miveren.hmedia.Activity.VideoActivity;
import miveren.hmedia.Activity.Youtube;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Counts requests for the movie only, not for its .md5, so a cache hit leaves it unchanged.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    /**
     * The text served for the .md5 request; tests set it to match or differ from the cached hash.
     */
    private String md5 = "";
    private File movies;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Movies under the app's external root is where downloads are cached and named videos are
        // looked up.
        movies = new File(StorageLocator.getExternalRoot(app), "Movies");
        movies.mkdirs();
        // Port 0 lets the system choose a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer contexts match by path prefix, so /v.mp4.md5 also reaches this handler and is
        // told apart by its suffix.
        server.createContext("/v.mp4", exchange -> {
            boolean hash = exchange.getRequestURI().getPath().endsWith(".md5");
            if (!hash) downloads.incrementAndGet();
            byte[] body = (hash ? md5 : "movie bytes").getBytes(StandardCharsets.UTF_8);
            // The length given must equal the bytes written, since sendResponseHeaders fixes the
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the server's port after each test.
        server.stop(0);
    }

    private ActivityController<VideoActivity> controller;
    private VideoActivity video;

    /**
     * Builds and starts the screen for the intent and returns its VideoView shadow; each call
     * replaces controller and video.
     */
    private ShadowVideoView open(Intent intent) {
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        video = controller.get();
        return shadowOf((VideoView) video.findViewById(R.id.videoView));
    }

    private Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void aListOfVideosPlaysTheFirstAndRepeatsOnlyInRepeatMode() {
        // int_videos carries the list; the first entry plays and status becomes 2.
        ShadowVideoView player = open(new Intent().putExtra("int_videos", new String[]{"file:///a.mp4", "file:///b.mp4"}));
        assertEquals("file:///a.mp4", player.getVideoURIString());
        assertEquals(2, PlaybackState.status);
        // With repeat_mode set to 1 in the global register, a finished video keeps the screen open
        // at status 2; once cleared, completion sets status 0 and finishes the screen.
        GlobalRegister.writeRegister("repeat_mode", "1", app);
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(2, PlaybackState.status);
        assertFalse(video.isFinishing());
        GlobalRegister.writeRegister("repeat_mode", "", app);
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(0, PlaybackState.status);
        assertTrue(video.isFinishing());
    }

    @Test
    public void aSharedClipIsPlayed() {
        Intent shared = new Intent();
        // The clip's URI plays, so the screen reads ClipData when the intent has no data.
        shared.setClipData(ClipData.newRawUri("clip", Uri.parse("content://media/clip/7")));
        assertEquals("content://media/clip/7", open(shared).getVideoURIString());
        // a new intent right after a restart replaces the screen before the delayed start runs
        controller.pause().stop().restart().newIntent(shared);
        // Idling 600 ms brings the delayed start due; by then the new intent has finished this
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(video.isFinishing());
    }

    @Test
    public void aUrlIsDownloadedCachedWithItsMd5AndCheckedAgain() throws Exception {
        // The first open downloads the file and writes a JSON record beside it holding the file
        // name, its MD5 and the source url.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        ShadowVideoView player = open(view(url));
        // The download runs off the main thread, so the test waits until a URI is set.
        waitFor(() -> player.getVideoURIString() != null);
        File[] meta = movies.listFiles((dir, name) -> name.endsWith(".json"));
        JSONObject cached = new JSONObject(new String(Files.readAllBytes(meta[0].toPath()), StandardCharsets.UTF_8));
        File movie = new File(movies, cached.getString("name"));
        assertEquals(Uri.fromFile(movie).toString(), player.getVideoURIString());
        assertEquals("movie bytes", new String(Files.readAllBytes(movie.toPath()), StandardCharsets.UTF_8));
        assertEquals(FileUtils.fileMd5(movie), cached.getString("MD5"));
        assertEquals(url, cached.getString("url"));

        // When the served .md5 matches the record, the cached file plays and the download count
        // stays at 1.
        md5 = cached.getString("MD5");
        ShadowVideoView again = open(view(url));
        waitFor(() -> again.getVideoURIString() != null);
        assertEquals(1, downloads.get());

        // A different served hash makes the screen fetch the movie again, raising the count to 2.
        md5 = "changed";
        ShadowVideoView changed = open(view(url));
        waitFor(() -> changed.getVideoURIString() != null);
        assertEquals(2, downloads.get());
    }

    @Test
    public void aNameIsPlayedFromMoviesOrSearchedOnYoutube() throws Exception {
        File clip = new File(movies, "Harbor Lights.mp4");
        Files.write(clip.toPath(), new byte[]{1});
        assertEquals(clip.getAbsolutePath(), open(view("hmedia://Harbor%20Lights")).getVideoURIString());

        // With no such file, the screen finishes and later starts Youtube with a watch link found
        // by searching.
        open(view("hmedia://pho at home"));
        assertTrue(video.isFinishing());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent youtube = shadowOf(app).getNextStartedActivity();
        assertEquals(Youtube.class.getName(), youtube.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=gA6s5D4f3G2", youtube.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Sends a media button as a broadcast and idles 600 ms so work the key delays gets to run.
     */
    private void press(int key) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void mediaKeysPauseStepAndStop() {
        ShadowVideoView player = open(new Intent().putExtra("int_videos", new String[]{"file:///a.mp4", "file:///b.mp4"}));
        VideoView view = video.findViewById(R.id.videoView);
        // Playback begins only after a delay, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(view.isPlaying());
        // Two presses from a end on b, the last of two, so next stops at the end rather than
        // wrapping back to a.
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("file:///b.mp4", player.getVideoURIString());
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("file:///a.mp4", player.getVideoURIString());
        press(KeyEvent.KEYCODE_MEDIA_STOP);
        assertTrue(video.isFinishing());
        assertEquals(0, PlaybackState.status);
    }

    /**
     * Sends the action and checks that the app answers by starting VideoActivity with the same
     * action in a new task, returning that intent for open.
     */
    private Intent broadcastReachesVideo(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(action, started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    @Test
    public void adsScanAndStopBroadcastsReachTheVideoScreen() {
        open(broadcastReachesVideo("android.intent.action.ACTION_VIDEO_ADS"));
        // The ads action reports through a toast whose text begins as shown.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Không tìm thấy video offline"));

        open(broadcastReachesVideo("android.intent.action.ACTION_VIDEO_SCAN"));
        // The scan action asks the media scanner to scan the fixed video folder.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && "file:///mnt/sdcard/Video".equals(i.getDataString())));

        Intent stop = broadcastReachesVideo("android.intent.action.ACTION_VIDEO_ADS_STOP");
        // The stop action ends the process; exits catches the System.exit call and reports that it
        // happened.
        assertTrue(TestSupport.exits(() -> open(stop)));
    }
}
