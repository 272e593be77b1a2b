/*
 * Plays video full-screen, choosing the source in onCreate from the launching intent: an http(s)
 * link downloaded once into the Movies folder and reused while its MD5 still matches; a name
 * looked up among MediaStore titles, then among files in Movies, then through a YouTube search; a
 * clip item; or a string-array playlist. Custom actions instead trigger media rescans, exit the
 * process, or play the first local video under a touch-blocking overlay strip. Each local or
 * downloaded source is played through playVideo, which writes status to the shared PlaybackState
 * and, when a clip ends, loops it or closes depending on the stored repeat flag. Two receivers,
 * registered in onResume and dropped in onPause and onStop, handle hardware media keys and
 * repeat-mode changes.
 */
package miveren.hmedia.Activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import app.register.GlobalRegister;
import app.callbacks.IntentCallbackReceiver;
import app.storage.FileUtils;
import app.storage.StorageLocator;
import app.storage.ToastUtils;
import app.util.AppUtils;
import app.util2.HttpClient;
import app.util2.JsonUtils;
import app.util2.SlugUtils;

import miveren.hlibs.android.activity.HFActivity;
import miveren.hlibs.android.display.HToast;
import miveren.hmedia.PlaybackState;
import miveren.hmedia.R;
import miveren.hmedia.models.Video;
import miveren.hmedia.search.YoutubeSearch;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoActivity extends HFActivity {
    private VideoView playerView;
    /**
     * MediaStore listing built by loadLocalVideos, used for name lookups and the ADS action; null
     * until the first load, empty if both queries return nothing.
     */
    private ArrayList<Video> localVideos;
    /**
     * Rereads the repeat flag whenever the REPEAT_MODE_CHANGE broadcast registered in onResume
     * arrives, so the next clip end uses the new setting.
     */
    private IntentCallbackReceiver repeatModeReceiver;
    private BroadcastReceiver mediaButtonReceiver;
    /**
     * Position in videos; the media-key handlers only move it while it stays between 0 and
     * videos.size() - 1.
     */
    private int currentIndex = 0;

    /**
     * Collects videos from the external MediaStore volume first and the internal one second, so
     * external entries come first and win the first-match name lookup in onCreate.
     */
    private void loadLocalVideos() {
        localVideos = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Column order matters: index 0 is the file path and index 1 the title, read back by
        // position below.
        String[] projection = {
                MediaStore.Video.VideoColumns.DATA,MediaStore.Video.Media.TITLE
        };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The title goes in as the first argument and the path as the second, matching how
                // name and link are read later in onCreate.
                localVideos.add(new Video(cursor.getString(1), cursor.getString(0)));
            }
            // A null cursor skips that volume without error, leaving localVideos with only what
            // the other query found.
            cursor.close();
        }
        uri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                localVideos.add(new Video(cursor.getString(1), cursor.getString(0)));
            }
            cursor.close();
        }
    }
    private void loadRepeatMode() {
        // Repeat is on whenever the stored "repeat_mode" register holds any non-empty text; the
        // flag lives in PlaybackState, so other code reading it sees the same value.
        PlaybackState.repeat = !GlobalRegister.readRegister("repeat_mode", this).equals("");
    }
    /**
     * Every source that plays here ends up in this method; each call replaces the URI, the
     * controller and the completion listener, so a later call fully takes over the player.
     */
    void playVideo(Uri uri) {
        playerView.setVideoURI(uri);
        playerView.setMediaController(new MediaController(this));
        playerView.requestFocus();
        playerView.start();
        // Status goes to 2 here and back to 0 on completion, stop, pause and stop of the activity,
        // so PlaybackState.status follows the player for other readers.
        PlaybackState.status = 2;
        playerView.setOnCompletionListener(vw -> {
            PlaybackState.status = 0;
            // Repeat mode is read again at the moment of completion, so a change made while the
            // clip played takes effect now rather than at the next start.
            loadRepeatMode();
            if(PlaybackState.repeat) {
                playerView.seekTo(0);
                playerView.start();
                PlaybackState.status = 2;
            } else {
                // Without repeat, the end of a clip closes the activity; it does not step to the
                // next entry in videos.
                finish();
            }
        });
    }

    /**
     * Playlist filled from the "int_videos" string-array extra at the end of onCreate; stays null
     * when onCreate returns early from another source.
     */
    List<Video> videos;

    /**
     * Requires videos to be set; it is called from onCreate right after the list is built and from
     * the media-key handlers, which check for null first.
     */
    void playCurrent() {
        // An empty playlist plays nothing and leaves the player idle.
        if(videos.size() == 0) return;
        if(currentIndex < videos.size()) {
            Video video = videos.get(currentIndex);
            playVideo(Uri.parse(video.link));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        loadRepeatMode();
        // The title view is shared through PlaybackState so code outside this activity can write
        // to it.
        PlaybackState.titleView = findViewById(R.id.textView);

        getWindow().setFormat(PixelFormat.UNKNOWN);
        // Immersive flags are applied only on API 17 and above, since the check is strictly
        // greater than JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        playerView = findViewById(R.id.videoView);
        // Loaded once per activity instance, before the intent is examined, because both the name
        // lookup and the ADS action read localVideos.
        if(localVideos == null) loadLocalVideos();

        repeatModeReceiver = new IntentCallbackReceiver(intent -> {
            loadRepeatMode();
        });

        // Built once per instance and registered only in onResume, so it receives media-button
        // broadcasts only while the activity is in the foreground.
        if (mediaButtonReceiver == null) {
            mediaButtonReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.w(getPackageName(), intent.getAction());
                    if (intent.getExtras().get(Intent.EXTRA_KEY_EVENT) != null) {
                        KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                        Log.w(context.getPackageName(), keyEvent.getKeyCode() + " ");
                        // Each key acts only on ACTION_DOWN, so one press, which sends both down
                        // and up events, triggers one action.
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            if (playerView.isPlaying()) {
                                playerView.pause();
                            } else {
                                // Resuming posts a start after 150 ms and a second one after 500
                                // ms that runs only if playback still has not begun.
                                new Handler().postDelayed(() -> runOnUiThread(() -> {
                                    playerView.start();
                                }), 150);
                                new Handler().postDelayed(() -> runOnUiThread(() -> {
                                    if (!playerView.isPlaying()) {
                                        playerView.start();
                                    }
                                }), 500);
                            }
                        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            new Handler().postDelayed(() -> runOnUiThread(() -> {
                                // Previous stops at index 0 and next stops at the last index, so
                                // repeated presses at either end do nothing instead of leaving the
                                // list.
                                if (videos != null && currentIndex > 0) {
                                    currentIndex--;
                                    playCurrent();
                                }
                            }), 150);
                        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            new Handler().postDelayed(() -> runOnUiThread(() -> {
                                if (videos != null && currentIndex + 1 < videos.size()) {
                                    currentIndex++;
                                    playCurrent();
                                }
                            }), 150);
                        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            // Stop also sets status to 0 before finishing, so PlaybackState
                            // already reads stopped while the activity is closing.
                            if (playerView != null) {
                                playerView.stopPlayback();
                                PlaybackState.status = 0;
                                finish();
                            }
                        }
                    }
                }
            };
        }

        // Dispatch order: an action with data takes the URL or name path, an action without data
        // takes the custom-action switch, no action falls to clip data; any branch that does not
        // return reaches the playlist block at the end.
        if(getIntent().getAction() != null) {
            if (getIntent().getData() != null) {
                String url = getIntent().getData().toString();
                if (!"".equals(url)) {
                    // Web links are cached under Movies using a slug of the URL as the file name,
                    // with a sibling ".json" file holding the URL, download time, MD5 and slug.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        String slug = SlugUtils.toSlug(url);
                        File videoFile = new File(StorageLocator.getExternalRoot(this) + "/Movies/"+slug);
                        File metaFile = new File(StorageLocator.getExternalRoot(this) + "/Movies/"+slug+".json");
                        // A missing metadata file means no completed download, so any video file
                        // already under that name is deleted and fetched again.
                        if (!metaFile.exists()) {
                            if (videoFile.exists())
                                videoFile.delete();
                            HttpClient.downloadFile(url, videoFile.getPath(), (progress, total) -> {
                                Log.w(getPackageName(), "->" + progress);
                                // The metadata is written only once the progress callback reports
                                // 100, so an interrupted download leaves no ".json" and is
                                // restarted on the next launch.
                                if (progress == 100) {
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("url", url);
                                        json.put("time", AppUtils.currentTimeSeconds());
                                        json.put("MD5", FileUtils.fileMd5(videoFile));
                                        json.put("name", slug);
                                    } catch (Exception ex) { ex.printStackTrace(); }
                                    try {
                                        // If writing the metadata fails, the exception is printed
                                        // and playback still starts, but the next launch treats
                                        // the cache as missing and downloads again.
                                        BufferedWriter writer = new BufferedWriter(new FileWriter(metaFile));
                                        writer.write(json.toString());
                                        writer.close();
                                    } catch (Exception ex) { ex.printStackTrace(); }
                                    // The progress callback is not assumed to run on the main
                                    // thread, so playback is posted to it.
                                    ToastUtils.postToMainThread(() -> {
                                        playVideo(Uri.fromFile(videoFile));
                                    });
                                }
                            }, () -> {

                            });
                        } else {
                            // The cached file is reused while its recorded MD5 matches the server's ".md5" value.
                            try {
                                // The metadata file is read fully into memory and decoded as UTF-8
                                // before parsing.
                                FileInputStream fis = new FileInputStream(metaFile);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = fis.read(buffer)) != -1) baos.write(buffer, 0, len);
                                fis.close();
                                JSONObject metaData = new JSONObject(baos.toString("UTF-8"));
                                // The checksum URL is the stored URL with ".md5" appended; the
                                // response text is compared as is with the stored MD5 string.
                                HttpClient.get(metaData.getString("url") + ".md5", hash -> {
                                    try {
                                        // A different hash deletes both the video and its metadata
                                        // before downloading again, so a failed re-download cannot
                                        // leave an old ".json" pointing at a new, partial file.
                                        if (!hash.equals(metaData.getString("MD5"))) {
                                            if (videoFile.exists())
                                                videoFile.delete();
                                            if (metaFile.exists())
                                                metaFile.delete();
                                            HttpClient.downloadFile(url, videoFile.getPath(), (progress, total) -> {
                                                Log.w(getPackageName(), "->" + progress);
                                                if (progress == 100) {
                                                    JSONObject json = new JSONObject();
                                                    try {
                                                        json.put("url", url);
                                                        json.put("time", AppUtils.currentTimeSeconds());
                                                        json.put("MD5", FileUtils.fileMd5(videoFile));
                                                        json.put("name", slug);
                                                    } catch (Exception ex) { ex.printStackTrace(); }
                                                    try {
                                                        BufferedWriter writer = new BufferedWriter(new FileWriter(metaFile));
                                                        writer.write(json.toString());
                                                        writer.close();
                                                    } catch (Exception ex) { ex.printStackTrace(); }
                                                    ToastUtils.postToMainThread(() -> {
                                                        playVideo(Uri.fromFile(videoFile));
                                                    });
                                                }
                                            }, () -> {

                                            });
                                        } else {
                                            // A matching hash plays the cached file without any
                                            // network download.
                                            ToastUtils.postToMainThread(() -> {
                                                playVideo(Uri.fromFile(videoFile));
                                            });
                                        }
                                    } catch (Exception ex) {ex.printStackTrace();}
                                }, (result) -> {
                                    // When the hash request takes its second callback instead, the
                                    // cached file is played unchecked.
                                    ToastUtils.postToMainThread(() -> {
                                        playVideo(Uri.fromFile(videoFile));
                                    });
                                });
                            } catch (Exception ex) { ex.printStackTrace(); }
                        }
                    } else {
                        // Drops the first nine characters of the URI, URL-decodes the rest and
                        // lowercases it to form the search name.
                        String name = Uri.decode(url.substring(9)).toLowerCase();
                        String link = "";
                        // Title matching ignores case and stops at the first hit in localVideos
                        // order.
                        for (Video v : localVideos) {
                            if (v.name.toLowerCase().equals(name)) {
                                link = v.link;
                                break;
                            }
                        }
                        if (link != "") {
                            playVideo(Uri.parse(link));
                            return;
                        }
                        // Second fallback: a file directly inside Movies whose lowercase name
                        // equals the name or the name plus ".mp4"; for the name "intro", both
                        // "INTRO.MP4" and "Intro" match.
                        File directory = new File(StorageLocator.getExternalRoot(this) + "/Movies/");
                        // listFiles returns null when the folder is missing or unreadable, which
                        // skips this fallback.
                        File[] files = directory.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file.getName().toLowerCase().equals(name + ".mp4") ||
                                        file.getName().toLowerCase().equals(name))
                                {
                                    playVideo(Uri.parse(file.getAbsolutePath()));
                                    return;
                                }
                            }
                        }
                        // Last fallback: a YouTube search, and the first result's "code" is
                        // appended to the YouTube address passed to the Youtube activity.
                        YoutubeSearch.search(name, results -> {
                            if (results.size() > 0) {
                                Intent intent = new Intent(this, Youtube.class);
                                intent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/" + JsonUtils.getString(results.get(0), "code"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // NEW_TASK and CLEAR_TOP are added so the Youtube activity starts
                                // from the callback and replaces any copy already on the stack.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            finish();
                        }, 1);
                        finish();
                    }
                }
            } else {
                // Custom actions without data; SCAN and a missing localVideos break out and reach
                // the playlist block, while the other paths exit or return.
                switch (getIntent().getAction()) {
                    case "android.intent.action.ACTION_VIDEO_SCAN":
                    case "android.intent.action.ACTION_VIDEO_ADS_STOP":
                        // ADS_STOP shares the SCAN case label but ends the whole process here, so
                        // it never reaches the scan broadcasts.
                        if ("android.intent.action.ACTION_VIDEO_ADS_STOP".equals(getIntent().getAction())) System.exit(0);
                        Intent intent = null;
                        // On KitKat and above, one scan-file intent is reused, with its data
                        // replaced before each broadcast.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File("/mnt/usbhost/Storage01/")));
                            sendBroadcast(intent);
                            intent.setData(Uri.fromFile(new File("/mnt/usbhost/Storage02/")));
                            sendBroadcast(intent);
                            intent.setData(Uri.fromFile(new File("/mnt/usbhost/Storage03/")));
                            sendBroadcast(intent);
                            intent.setData(Uri.fromFile(new File("/mnt/sdcard/")));
                            sendBroadcast(intent);
                            intent.setData(Uri.fromFile(new File("/mnt/sdcard/Movies/")));
                            sendBroadcast(intent);
                            // The last folder set here is sent by the shared broadcast after the
                            // if/else.
                            intent.setData(Uri.fromFile(new File("/mnt/sdcard/Video/")));
                        } else {
                            // Before KitKat, media-mounted broadcasts are sent for the three USB
                            // host paths, and the sdcard one is sent after the if/else.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usbhost/Storage01/")));
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usbhost/Storage03/")));
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usbhost/Storage02/")));
                            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/sdcard/"));
                        }
                        sendBroadcast(intent);
                        break;
                    case "android.intent.action.ACTION_VIDEO_ADS":
                        // A null localVideos breaks out to the playlist block instead of showing
                        // the empty-list message.
                        if (localVideos == null)
                            break;
                        // An empty list shows a toast and returns without playing or adding the
                        // overlay.
                        if (localVideos.size() == 0) {
                            HToast.Make(this, "Không tìm thấy video offline nào. Vui lòng chép video vào thiết bị và chạy lệnh ADS_SCAN hoặc khởi động lại thiết bị");
                            return;
                        }
                        // The overlay is added through the application context's window manager,
                        // so it is a separate system window rather than part of this activity's
                        // layout.
                        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                        params.gravity = Gravity.TOP;
                        // Not focusable and not touch-modal, so keys and touches outside the strip
                        // still reach what lies underneath, while touches on the strip are caught
                        // by OverlayView.
                        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        // Height is 50 scaled pixels; at a scaledDensity of 2.0 this gives 100
                        // pixels across the full width at the top.
                        params.height = (int) (50 * getResources().getDisplayMetrics().scaledDensity);
                        params.format = PixelFormat.TRANSLUCENT;
                        OverlayView overlayView = new OverlayView(this);
                        wm.addView(overlayView, params);
                        // Plays the first local video only, which is the first external MediaStore
                        // entry when any exist.
                        playVideo(Uri.parse(localVideos.get(0).link));
                        return;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Only the first clip item is used; any further items are ignored.
            ClipData clipData = getIntent().getClipData();
            if (clipData != null) {
                playVideo(clipData.getItemAt(0).getUri());
                return;
            }
        }
        // Playlist path, reached by every branch that did not return; each link gets an empty name
        // and playback starts at index 0.
        if(videos == null) {
            videos = new ArrayList<>();
            Intent intent = getIntent();
            if (intent != null) {
                String[] videoStrings = intent.getStringArrayExtra("int_videos");
                if (videoStrings != null)
                    for (String link : videoStrings) videos.add(new Video("", link));
                // With no "int_videos" extra the list stays empty and playCurrent does nothing.
                playCurrent();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Releases the current player and clears the field before restarting the activity with the
        // new intent, so onCreate handles the new source from scratch.
        playerView.suspend();
        playerView = null;
        finish();
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Status is cleared when the activity leaves the foreground, even though the video view is
        // not explicitly paused here.
        PlaybackState.status = 0;
        try {
            // onPause and onStop both unregister; the second call throws because the receivers are
            // already gone, and the empty catch absorbs that.
            unregisterReceiver(mediaButtonReceiver);
            unregisterReceiver(repeatModeReceiver);
        } catch (Exception ex) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registration happens on every resume and is paired with the unregister calls in
            // onPause and onStop, so the receivers never stay registered twice.
            registerReceiver(mediaButtonReceiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
            registerReceiver(repeatModeReceiver, new IntentFilter("miveren.hmedia.REPEAT_MODE_CHANGE"));
        } catch (Exception ex) {ex.printStackTrace();}
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playerView != null) {
            // A new intent in the meantime drops the player, so it is read again when this runs.
            new Handler().postDelayed(() -> {
                // The 500 ms delay gives the resumed surface time before playback restarts.
                if (playerView != null) playerView.start();
            }, 500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlaybackState.status = 0;
        try {
            // Repeats the unregister from onPause for the case where onPause already removed the
            // receivers; the exception from that is ignored.
            unregisterReceiver(mediaButtonReceiver);
            unregisterReceiver(repeatModeReceiver);
        } catch (Exception ex) {}
    }

    // Overlay strip that swallows every touch event that reaches it.
    public class OverlayView extends ViewGroup {
        /**
         * Takes the activity as its context; it has no children, so the empty onLayout is enough.
         */
        public OverlayView(Context context) {
            super(context);
        }
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returning true here claims every touch that lands on the strip, so none reach the
            // windows below it.
            return true;
        }
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {}
    }
}
