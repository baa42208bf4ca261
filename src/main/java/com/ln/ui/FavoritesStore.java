/*
 * Keeps favorite ids as one comma-joined string under pokemon_favs in the default shared
 * preferences. getFavorites splits that string, and setFavorite edits the list and writes it back
 * joined.
 */
package com.ln.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

public class FavoritesStore {

    private SharedPreferences preferences;

    public FavoritesStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ArrayList<String> getFavorites() {
        String favs = this.toString();

        return favs.equals("-1") ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(favs.split(",")));
    }

    @Override
    public String toString() {
        String favs = preferences.getString("pokemon_favs", null);

        // A missing or empty value becomes the marker -1, which getFavorites turns into an empty
        // list. An empty list joins back to an empty string, so removing the last favorite ends in
        // the same state.
        if (favs == null || favs.equals("")) favs  = "-1";

        return favs;
    }

    public Boolean isFavorite(String pokemonId) {
        Boolean isFavorite = false;

        try { isFavorite = getFavorites().contains(pokemonId); }
        catch(Exception ex) { ex.printStackTrace(); }

        return isFavorite;
    }

    public int getCount() {
        return getFavorites().size();
    }

    public void setFavorite(String pokemonId, Boolean isFavorite) {
        try {
            ArrayList<String> favorites = getFavorites();
            int index = 0;

            if (!isFavorite) {
                for (int i = 0; i < favorites.size(); i++) {
                    if (favorites.get(i).equals(pokemonId)) {
                        // The index is stored one above the position so that 0 means not found. An
                        // id at position 2 sets index 3, and position 2 is removed.
                        index = i + 1;
                        break;
                    }
                }

                if (index > 0)
                    favorites.remove(index - 1);
            } else if (favorites.contains(pokemonId))
                return;
            else
                favorites.add(pokemonId);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("pokemon_favs", StringUtils.join(favorites, ","));
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
