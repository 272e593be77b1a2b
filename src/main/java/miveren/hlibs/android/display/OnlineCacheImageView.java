/*
 * Shows an image fetched from a URL by handing the URL and a JsonFileStore cache to
 * ImageHelpers.loadBitmap. When the bitmap arrives, it is shown on the main thread.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import app.storage.JsonFileStore;

/**
 * Load image from a url and cache to local files.
 * */
public class OnlineCacheImageView extends AppCompatImageView {

    public OnlineCacheImageView(Context context) {
        super(context);
    }

    public OnlineCacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineCacheImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The callback posts to the main looper, so setImageBitmap runs on the UI thread whichever
     * thread delivers the bitmap.
     */
    public void setUrl(String url) {
        ImageHelpers.loadBitmap(
            finalBitmap -> new Handler(Looper.getMainLooper()).post(() -> {
                setImageBitmap(finalBitmap);
            })
            , url, new JsonFileStore(getContext())
        );
    }

}
