/*
 * Opens a mail draft with an ACTION_SENDTO intent on a bare mailto: uri, so only mail apps match,
 * and passes recipients, subject and body as extras under a caller-given chooser title.
 */
package app.core.register.mail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MailSender {
    public static void sendMail(String[] to, String subject, String body, String chooserTitle, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
