/*
 * String helpers for joining, capitalizing and looking up string resources by name.
 */
package com.ln.ui;

import android.content.Context;

import java.util.ArrayList;

public class StringUtils {
    public static String join(String[] array, String separator) {
        String result = "";

        for (String str : array) {
            // The separator is added only once result is non-empty, so joining 1, 4 and 7 with a
            // comma gives 1,4,7.
            if (!result.equals("")) result += separator;
            result += str;
        }

        return result;
    }

    public static String join(ArrayList<String> list, String separator) {
        return join(list.toArray(new String[list.size()]), separator);
    }

    public static String capitalize(String str) {
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static String getLocalizedString(Context context, String key) {
        String localizedString = null;

        try {
            // For an unknown name, getIdentifier returns 0 and getString throws, and that
            // exception is caught. The fallback turns runs of underscores into spaces and
            // capitalizes the result, so copying_files becomes Copying files.
            localizedString = context.getString(
                    context.getResources().getIdentifier(key, "string", context.getPackageName()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (localizedString == null || localizedString.equals(""))
            localizedString = capitalize(key.replaceAll("_+", " "));

        return localizedString;
    }
}
