/*
 * Static helpers that fill views on Pokemon screens. They load icons from assets or from drawables
 * named by convention ("type_", "icon_class_"), build type badges, and format dex numbers, height
 * and weight. They also read types and encounter locations from the database into layouts, map
 * TM/HM and data-card items to icon names, pick colors and text for type effectiveness, and show
 * one toast at a time. Every cursor these methods read is closed, including the one passed into
 * populateVersions.
 */
package com.ln.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ln.assets.AssetChecker;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class PokeViewHelper {
	/**
	 * Holds the last toast shown so that a new message replaces it instead of queuing behind it.
	 */
	private static Toast currentToast = null;
	
	/**
	 * Returns true once either the asset drawable or the fallback icon is set, and false on
	 * IOException. A new drawable's bounds start at zero, so width and height become its size.
	 */
	public static Boolean setDrawableFromAsset(TextView tv, String asset, int width, int height, int defaultIconResId) {
		Boolean result = false;

		try {
			Context context = tv.getContext();

			if (AssetChecker.exists(context, asset)) {
				InputStream in = context.getAssets().open(asset);
				Drawable d = Drawable.createFromStream(in, null);
				in.close();
				d.setBounds(d.getBounds().left, d.getBounds().top, width, height);
				tv.setCompoundDrawables(d, null, null, null);
			} else {
				// The fallback resource keeps its own intrinsic size.
				tv.setCompoundDrawablesWithIntrinsicBounds(defaultIconResId, 0, 0, 0);
			}
			
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Styles a white, bold, single-line badge whose background is the drawable named "type_" plus
	 * the identifier. A non-null container is cleared and the badge becomes its only child; with
	 * null, the caller adds it. Caught exceptions can leave the badge partly styled.
	 */
	public static TextView createTypeBadge(Context ctx, String type, String typeIdentifier, View container) {
		TextView tvType = null;
		
		try  {
			tvType = new TextView(ctx);

			try {
				tvType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tvType.setTypeface(tvType.getTypeface(), Typeface.BOLD);
				tvType.setSingleLine(true);
				tvType.setGravity(Gravity.CENTER);
				tvType.setTextColor(Color.WHITE);
				tvType.setText(type);
				tvType.setShadowLayer(1, 0, 1, 0xFF333333);

				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(2, 0, 2, 0);
				tvType.setLayoutParams(lp);

				Resources res = ctx.getResources();
				tvType.setBackgroundResource(
					res.getIdentifier("type_" + typeIdentifier, "drawable", ctx.getPackageName())
				);
				
				if (container != null) {
					ViewGroup vg = (ViewGroup) container;
					vg.removeAllViews();
					vg.addView(tvType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return tvType;
	}

	/**
	 * Finds the IVClass image inside the container and delegates to the ImageView overload.
	 */
	public static void setClassIcon(String monsClass, View container) {
		try {
			ImageView ivClassIcon = (ImageView) container.findViewById(R.id.IVClass);
			PokeViewHelper.setClassIcon(monsClass, ivClassIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the drawable named "icon_class_" plus the class string.
	 */
	public static void setClassIcon(String monsClass, ImageView ivClassIcon) {
		try {
			Context ctx = ivClassIcon.getContext();
			Resources res = ctx.getResources();
			
			ivClassIcon.setImageResource(
				res.getIdentifier("icon_class_" + monsClass, "drawable", ctx.getPackageName())
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pads to three digits: "25" becomes "#025", "1000" stays "#1000", and non-numeric text throws
	 * NumberFormatException.
	 */
	public static String formatDexNumber(String dexNumber) {
		return "#" + String.format("%03d", Integer.parseInt(dexNumber));
	}

	/**
	 * Example: 17 dm is 1.7 m, or 66.93 inches, which prints as 5'6.9" (1.70 m). Decimals follow
	 * the default locale.
	 */
	public static String formatHeight(int height) {
		// height unit is dm
		float meters = height / 10f;
		float inches = meters / .02540f;

		return String.format("%d'%.1f\" (%.2f m)", (int) (inches / 12), inches % 12, meters);
	}

	public static String formatWeight(int weight) {
		// weight unit is hg
		float lbs = weight * .00220462f * 100f;
		float kg = weight / 10f;

		return String.format("%.1f lbs (%.1f kg)", lbs, kg);
	}

	/**
	 * Clears the layout and adds one badge per type in slot order. Returns the names joined with
	 * "/", or "" when the Pokemon has no type rows.
	 */
	public static String showPokemonTypes(String pokeId, SQLiteDatabase db, LinearLayout types) {
		types.removeAllViews();
		Cursor cTypes = db.rawQuery(
			"select t.name, t.identifier"
				+ " from pokemon_types as pt"
				+ " inner join types as t using(type_id)"
				+ " where pt.pokemon_id = ?"
				+ " order by pt.slot",
			new String[] {pokeId}
		);

		String typesText = "";
		Context ctx = types.getContext();

		while (cTypes.moveToNext()) {
			String name = cTypes.getString(cTypes.getColumnIndex("name"));
			String identifier = cTypes.getString(cTypes.getColumnIndex("identifier"));

			types.addView(PokeViewHelper.createTypeBadge(ctx, name, identifier, null));
			typesText += (!typesText.equals("") ? "/" : "") + name;
		}

		cTypes.close();
		
		return typesText;
	}
	
	/**
	 * The cursor must provide a comma-separated version_id column and a location column; it is
	 * read to the end and closed here. Locations are gathered per version without duplicates, in
	 * first-seen order. Versions are shown in ascending id order, and each row's title is the
	 * version name with its locations as the description.
	 */
	public static void populateVersions(LinearLayout target, Cursor c, SQLiteDatabase db) {
		LayoutInflater inflater = LayoutInflater.from(target.getContext());

		target.removeAllViews();

		ArrayList<String> renderedVersions = new ArrayList<String>();
		HashMap<Integer, ArrayList<String>> locations = new HashMap<Integer, ArrayList<String>>();

		while (c.moveToNext()) {
			String version_id = c.getString(c.getColumnIndex("version_id"));
			String location = c.getString(c.getColumnIndex("location"));
			String[] list = version_id.split(",");
			
			for (String version : list) {
				Integer version_int = Integer.parseInt(version);

				if (locations.containsKey(version_int)) {
					if (locations.get(version_int).indexOf(location) == -1)
						locations.get(version_int).add(location);
				} else {
					ArrayList<String> locationsOfVersion = new ArrayList<String>();
					locationsOfVersion.add(location);
					locations.put(version_int, locationsOfVersion);
				}
			}
		}

		c.close();

		// IntegerComparator gives plain ascending order.
		SortedSet<Integer> ordered_version_ids = new TreeSet<Integer>(
			new IntegerComparator()
		);

		ordered_version_ids.addAll(locations.keySet());

		Integer[] ordered_version_ids_array = ordered_version_ids.toArray(
			new Integer[ordered_version_ids.size()]
		);

		// Loads the group id and display name of every version for the lookups below.
		c = db.rawQuery("select * from versions order by version_id", null);
		HashMap<Integer, String[]> versions = new HashMap<Integer, String[]>();

		while (c.moveToNext()) {
			versions.put(
				c.getInt(c.getColumnIndex("version_id")),
				new String[] {
					c.getString(c.getColumnIndex("version_group_id")),
					c.getString(c.getColumnIndex("name"))
				}
			);
		}

		c.close();

		for (Integer version_id : ordered_version_ids_array) {
			String version_group_id = versions.get(version_id)[0];
			String version_name = versions.get(version_id)[1];
			String locations_text = StringUtils.join(locations.get(version_id), ", ");

			// Versions of the same group with the same locations share one row
			int position = renderedVersions.indexOf(version_group_id + "-" + locations_text);

			if (position != -1) {
				// renderedVersions gets one key per added child, in the same order, and target was
				// emptied above, so the index found is that child's position.
				TextView tvTitle = (TextView) target.getChildAt(position).findViewById(R.id.TVTitle);

				tvTitle.setText(
					tvTitle.getText() + "\r\n" + version_name
				);

				continue;
			}

			View view = inflater.inflate(R.layout.simple_list_item_1, null);

			((TextView) view.findViewById(R.id.TVTitle)).setText(version_name);
			((TextView) view.findViewById(R.id.TVDescription)).setText(locations_text);

			target.addView(view);

			renderedVersions.add(version_group_id + "-" + locations_text);
		}
	}

	/**
	 * "data-card-12" becomes "data-card". For a TM or HM, the trailing digits are replaced with
	 * "-" plus the type of its move in the newest version group, so "tm24" with an electric move
	 * becomes "tm-electric". With no machine row the identifier is returned unchanged.
	 */
	public static String resolveItemIdentifier(String itemId, String identifier, SQLiteDatabase db) {
		if (identifier.matches("data-card-[0-9]+"))
			identifier = identifier.replaceAll("-[0-9]+$", "");

		if (identifier.matches("(tm|hm)[0-9]+")) {
			Cursor cTMHM = db.rawQuery(
				"select t.identifier"
					+ " from machines as m"
					+ " inner join moves as mo using(move_id)"
					+ " inner join types as t using(type_id)"
					+ " where m.item_id = ?"
					+ " order by m.version_group_id desc limit 1",
				new String[] {itemId}
			);

			if (cTMHM.moveToFirst()) {
				identifier = identifier.replaceAll("[0-9]+$", "-")
					+ cTMHM.getString(cTMHM.getColumnIndex("identifier"));
			}

			cTMHM.close();
		}

		return identifier;
	}

	/**
	 * Handles damage factors 0, 25, 50, 100, 200 and 400. Any other value yields background 0,
	 * white text and empty text. Factor 100 keeps background 0 and uses grey text. "text" and
	 * "effectiveness" hold the same string.
	 */
	public static ContentValues effectivenessValues(Context ctx, int damage_factor) {
		int bgColor = 0;
		int color = Color.WHITE;
		String text = "";

		switch (damage_factor) {
			case 0:
				bgColor = ctx.getResources().getColor(R.color.damage_taken_0);
				text = ctx.getString(R.string.no_effect);
				break;
			case 25:
				bgColor = ctx.getResources().getColor(R.color.damage_taken_25);
				text = ctx.getString(R.string.not_very_effective);
				break;
			case 50:
				bgColor = ctx.getResources().getColor(R.color.damage_taken_50);
				text = ctx.getString(R.string.not_very_effective);
				break;
			case 100:
				color = 0xFFA0A0A0;
				text = ctx.getString(R.string.normal);
				break;
			case 200:
				bgColor = ctx.getResources().getColor(R.color.damage_taken_200);
				text = ctx.getString(R.string.super_effective);
				break;
			case 400:
				bgColor = ctx.getResources().getColor(R.color.damage_taken_400);
				text = ctx.getString(R.string.super_effective);
				break;
		}

		ContentValues values = new ContentValues();
		values.put("bgColor", Integer.valueOf(bgColor));
		values.put("textColor", Integer.valueOf(color));
		values.put("text", text);
		values.put("effectiveness", text);

		return values;
	}

	/**
	 * Cancels the previous toast first, so quick repeated calls show only the latest message.
	 */
	public static void showToast(Context ctx, String message) {
		if (currentToast != null) {
			currentToast.cancel();
		}

		currentToast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
		currentToast.show();
	}
	
	/**
	 * A raw Comparator that casts both arguments to Integer, so any other type throws
	 * ClassCastException.
	 */
	static class IntegerComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return compareIntegers((Integer)o1, (Integer)o2);
		}

		public int compareIntegers(Integer o1, Integer o2) {
			return o1.compareTo(o2);
		}
	}
}
