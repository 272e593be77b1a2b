/*
 * Keeps the day/night choice as two boolean flags in the shared UserConfigs JSON, and caches it in
 * a static mode: 1 day, 2 night, 3 auto, and 0 for not yet derived. getThemeMode turns the flags
 * into a mode and sets the matching AppCompatDelegate default night mode. setThemeMode rewrites
 * the flags, saves the config, clears the cache and derives the mode again. applyTheme serves only
 * older devices and sets a dark activity theme directly instead.
 */
package app.register.theme;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatDelegate;

import app.res.ThemeRes;
import app.util2.JsonUtils;

import miveren.hlibs.android.models.UserConfigs;

import java.util.Calendar;

import org.json.JSONException;

public class ThemeManager {
	/**
	 * Zero means not derived yet; both getThemeMode and applyTheme fill it in from the flags when
	 * they find 0.
	 */
	private static int themeMode;

	public static int getThemeMode() {
		if (themeMode != 0)
			return themeMode;
		// Without a loaded config it returns 0 and caches nothing, so a later call tries again.
		if (UserConfigs.userconfigs == null)
			return 0;
		if (UserConfigs.userconfigs.has("day_night_mode_night")
				&& JsonUtils.getBoolean(UserConfigs.userconfigs,
						"day_night_mode_night")) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			themeMode = 2;
		}
		// This check runs after the night flag, so when both flags are true auto wins: the mode
		// ends at 3 and MODE_NIGHT_AUTO replaces the MODE_NIGHT_YES set just above.
		if (UserConfigs.userconfigs.has("day_night_mode_auto")
				&& JsonUtils.getBoolean(UserConfigs.userconfigs,
						"day_night_mode_auto")) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
			themeMode = 3;
		}
		if (themeMode == 0) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			themeMode = 1;
		}
		return themeMode;
	}

	public static void setThemeMode(int mode, Context context) {
		switch (mode) {
		case 1: // day
			try {
				UserConfigs.userconfigs.put("day_night_mode_auto", false);
				UserConfigs.userconfigs.put("day_night_mode_night", false);
			} catch (JSONException e) {
			}
			break;
		case 2: // night
			try {
				UserConfigs.userconfigs.put("day_night_mode_night", true);
			} catch (JSONException e) {
			}
			break;
		case 3: // auto
			try {
				UserConfigs.userconfigs.put("day_night_mode_auto", true);
				UserConfigs.userconfigs.put("day_night_mode_night", false);
			} catch (JSONException e) {
			}
			break;
		}
		UserConfigs.saveConfig(context);
		// Clearing the cache gets getThemeMode past its early return, so it reads the new flags
		// and sets the delegate's night mode again.
		themeMode = 0;
		getThemeMode();
	}

	// Only sets the theme manually on devices older than Honeycomb
	public static void applyTheme(Activity act) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return;
		if (UserConfigs.userconfigs == null)
			return;
		if (UserConfigs.userconfigs.has("day_night_mode_night")
				&& JsonUtils.getBoolean(UserConfigs.userconfigs,
						"day_night_mode_night")) {
			act.setTheme(ThemeRes.HNTheme_Dark);
			themeMode = 2;
		}
		if (UserConfigs.userconfigs.has("day_night_mode_auto")
				&& JsonUtils.getBoolean(UserConfigs.userconfigs,
						"day_night_mode_auto")) {
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// Dark from 19:00 through 06:59: hour 6 still matches and hour 7 does not, and the
			// mode stays 3 either way.
			if (hour >= 19 || hour <= 6) {
				act.setTheme(ThemeRes.HNTheme_Dark);
			}
			themeMode = 3;
		}
		if (themeMode == 0)
			themeMode = 1;
	}
}
