/*
 * Shares plain text by sending an ACTION_SEND intent through the system chooser, which is given no
 * title.
 */
package app.core.android.share;

import android.content.Context;
import android.content.Intent;

public class LinkLauncher {
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
