package com.ln.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ln.ui.StringUtils;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import java.util.Calendar;

public class AboutDialog {

	/**
	 * Appends a 1-pixel-high horizontal rule as wide as the layout, with 10 pixels of space above
	 * and below; these sizes are raw pixels, not density-independent units.
	 */
	public static void addSeparator(LinearLayout layout) {
		View separator = new View(layout.getContext()) {
			{
				setBackgroundColor(0xffc0c0c0);
			}
		};
		layout.addView(separator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1) {
			{
				setMargins(0, 10, 0, 10);
			}
		});
	}

	public static void show(final Context context, String copyright) {

		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setPadding(16, 16, 16, 16);

		ImageView launcher = new ImageView(context);
		// getIdentifier looks the icon up by name in the app's own package and yields 0 when no
		// such drawable exists.
		int drawableId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
		launcher.setImageResource(drawableId);
		layout.addView(launcher, new RightAlignedParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout informations = new LinearLayout(context);
		informations.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		informations.setLayoutParams(params);
		layout.addView(informations);

		AppNameView appNameView = new AppNameView(context, params, context);
		informations.addView(appNameView);

		// If the package cannot be found, the stack trace is printed and the version row is left
		// out; the rest of the dialog still shows.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			VersionView versionView = new VersionView(context, params, context, packageInfo);
			informations.addView(versionView);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		addSeparator(informations);

		informations.addView(new DevelopedByView(context, params, context));
		informations.addView(new DeveloperNameView(context, params, context));
		informations.addView(new WebsiteView(context, params, context));

		if (copyright != null) {
			addSeparator(informations);
			CopyrightView copyrightView = new CopyrightView(context, params, copyright);
			informations.addView(copyrightView);
		}

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Layout params that pin a child to the right edge of its RelativeLayout parent.
	 */
	static class RightAlignedParams extends RelativeLayout.LayoutParams {

		RightAlignedParams(int width, int height) {
			super(width, height);
			addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
	}

	static class AppNameView extends TextView {

		final LinearLayout.LayoutParams params;
		final Context context;

		AppNameView(Context context, LinearLayout.LayoutParams params, Context appContext) {
			super(context);
			this.params = params;
			this.context = appContext;
			setLayoutParams(this.params);
			setTextSize(20.0f);
			setTypeface(null, Typeface.BOLD);
			setText(StringUtils.getLocalizedString(this.context, "app_name"));
		}
	}

	static class VersionView extends TextView {

		final LinearLayout.LayoutParams params;
		final Context context;
		final PackageInfo packageInfo;

		VersionView(Context context, LinearLayout.LayoutParams params, Context appContext, PackageInfo packageInfo) {
			super(context);
			this.params = params;
			this.context = appContext;
			this.packageInfo = packageInfo;
			setLayoutParams(this.params);
			setTextSize(16.0f);
			setTextColor(0xff808080);
			// The localized string is a format pattern that takes versionName as its one argument;
			// a pattern of "Version %s" with versionName "1.2" would show "Version 1.2".
			setText(String.format(StringUtils.getLocalizedString(this.context, "app_version"), this.packageInfo.versionName));
		}
	}

	static class DevelopedByView extends TextView {

		final LinearLayout.LayoutParams params;
		final Context context;

		DevelopedByView(Context context, LinearLayout.LayoutParams params, Context appContext) {
			super(context);
			this.params = params;
			this.context = appContext;
			setLayoutParams(this.params);
			setTextSize(14.0f);
			setTypeface(null, Typeface.BOLD);
			setText(StringUtils.getLocalizedString(this.context, "developed_by"));
		}
	}

	static class DeveloperNameView extends TextView {

		final LinearLayout.LayoutParams params;
		final Context context;

		DeveloperNameView(Context context, LinearLayout.LayoutParams params, Context appContext) {
			super(context);
			this.params = params;
			this.context = appContext;
			setLayoutParams(this.params);
			setTextSize(14.0f);
			setText(this.context.getString(R.string.dev_name));
		}
	}

	static class WebsiteView extends TextView {

		final LinearLayout.LayoutParams params;
		final Context context;

		WebsiteView(Context context, LinearLayout.LayoutParams params, Context appContext) {
			super(context);
			this.params = params;
			this.context = appContext;
			setLayoutParams(this.params);
			setTextSize(14.0f);
			setLinkTextColor(0xff4a6475);
			// A highlight colour of 0 is fully transparent, so tapping the link shows no press
			// highlight; the web-URL auto-link mask makes the text tappable.
			setHighlightColor(0);
			setAutoLinkMask(Linkify.WEB_URLS);
			setText("http://" + this.context.getString(R.string.dev_site));
		}
	}

	static class CopyrightView extends TextView {

		final LinearLayout.LayoutParams params;
		final String copyright;

		CopyrightView(Context context, LinearLayout.LayoutParams params, String copyright) {
			super(context);
			this.params = params;
			this.copyright = copyright;
			setLayoutParams(this.params);
			setTextSize(14.0f);
			// Each occurrence of the marker is replaced with the current calendar year from the
			// device clock. The marker has no regex metacharacters, so replaceAll matches it
			// literally.
			setText(this.copyright.replaceAll("#CURRENT_YEAR#", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
		}
	}
}
