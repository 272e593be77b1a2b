/*
 * Wraps a Context so its resources use a given locale. forLocale picks one of three paths by API
 * level. From N it also sets the default LocaleList and builds a configuration context. From
 * JELLY_BEAN_MR1 up to N it builds a configuration context with the locale. Below JELLY_BEAN_MR1
 * it updates the existing Resources in place. Each result is wrapped in a new LocaleContext.
 */
package app.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleContext extends ContextWrapper {

    public LocaleContext(Context base) {
        super(base);
    }

    @SuppressWarnings("deprecation")
    public static LocaleContext forLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            // LocaleList.setDefault changes the process-wide default locale list, not only this
            // context.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.locale = locale;
            // On this path the passed context's own Resources are changed, and that same context
            // is wrapped.
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        } else {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        }
        return new LocaleContext(context);
    }
}
