// Stand-in for the YouTube Android Player API: a view whose player plays nothing, but reports
// what it was asked to load (loaded()) and tells its listener that the video is loaded.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private String loaded;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The video or playlist id last loaded, or null. */
    public String loaded() {
        return loaded;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE);
            return;
        }
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            private PlayerStateChangeListener stateListener;

            @Override
            public void loadVideo(String videoId) {
                load(videoId);
            }

            @Override
            public void loadPlaylist(String playlistId) {
                load(playlistId);
            }

            private void load(String id) {
                loaded = id;
                if (stateListener != null) stateListener.onLoaded(id);
            }

            @Override
            public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
                stateListener = listener;
            }
        }, false);
    }
}
