/*
 * Stores teams as a JSON array string under the teams preference; each team is an object with a
 * name and a six-slot pokemon_list. A team is addressed by its position in that array, passed
 * around as a string. getTeamList builds entries with text and value keys, led by a placeholder
 * whose value -1 is what deleteTeam treats as no selection. Every change parses the stored string,
 * edits it and writes the whole array back with commit.
 */
package com.ln.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ln.dialog.AdvancedDialog;
import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamStore {
    private SharedPreferences preferences;
    private Context context;

    public TeamStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    public void setTeamPokemon(int slot, String pokemonId, String teamId) {
        try {
            JSONArray teams = new JSONArray(preferences.getString("teams", null));
            JSONObject team = teams.getJSONObject(Integer.parseInt(teamId));
            JSONArray pokemonList = team.getJSONArray("pokemon_list");

            // Putting at an index overwrites that slot and leaves the other five as they were.
            pokemonList.put(slot, pokemonId);

            preferences.edit().putString("teams", teams.toString()).commit();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public boolean addTeam(String teamName) {
        boolean result = false;

        try {
            String json = preferences.getString("teams", null);
            // With no stored teams a new array is started, so the first team gets index 0.
            JSONArray teams = json != null ?
                    new JSONArray(json) :
                    new JSONArray();
            JSONObject team = new JSONObject();
            team.put("name", teamName);

            JSONArray pokemonList = new JSONArray();

            // Each of the six slots starts as JSON null, which getTeamPokemon reads back as a null
            // entry.
            for (int i = 0; i < 6; i++)
                pokemonList.put(i, null);

            team.put("pokemon_list", pokemonList);
            teams.put(team);
            preferences.edit().putString("teams", teams.toString()).commit();
            result = true;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public interface TeamDeletedCallback {
        void onDeleted();
    }

    public void deleteTeam(String selectedIndex, TeamDeletedCallback handler) {
        String json = preferences.getString("teams", null);

        // A null selection, the placeholder value -1, or no stored teams shows a toast instead of
        // the confirmation dialog.
        if (selectedIndex == null || selectedIndex.equals("-1") || json == null) {
            Toast.makeText(context, R.string.no_team_selected, Toast.LENGTH_SHORT).show();
        } else {
            AdvancedDialog.showQuestion(context,
                    context.getString(R.string.delete_team),
                    context.getString(R.string.do_you_want_to_delete),
                    2,
                    new DeleteConfirmListener(json, selectedIndex, handler));
        }
    }

    /**
     * Returns six entries, with null for empty slots. When nothing is stored or parsing fails,
     * every entry stays null.
     */
    public String[] getTeamPokemon(String index) {
        String json = preferences.getString("teams", null);
        String[] pokemonList = new String[6];

        if (json != null) {
            try {
                JSONArray teams = new JSONArray(json);
                JSONArray pokeList = teams.getJSONObject(Integer.parseInt(index)).getJSONArray("pokemon_list");

                for (int i = 0; i < 6; i++)
                    pokemonList[i] = pokeList.isNull(i) ? null : pokeList.getString(i);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return pokemonList;
    }

    public ArrayList<HashMap<String, String>> getTeamList() {
        ArrayList<HashMap<String, String>> teams = new ArrayList<HashMap<String, String>>();
        // The placeholder is always first, so a team's list position is one more than its array
        // index.
        teams.add(new PlaceholderTeamEntry());

        String teamsStr = preferences.getString("teams", null);

        if (teamsStr != null) {
            try {
                JSONArray teamsArr = new JSONArray(teamsStr);

                for (int i = 0; i < teamsArr.length(); i++) {
                    JSONObject team = teamsArr.getJSONObject(i);
                    // The value is the team's position in the stored array, which later calls
                    // parse back with Integer.parseInt.
                    teams.add(new TeamEntry(team.getString("name"), String.valueOf(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return teams;
    }

    class PlaceholderTeamEntry extends HashMap<String, String> {
        PlaceholderTeamEntry() {
            put("text", "-- " + context.getString(R.string.select_team) + " --");
            put("value", "-1");
        }
    }

    class TeamEntry extends HashMap<String, String> {
        String teamName;
        String teamIndex;

        TeamEntry(String name, String index) {
            this.teamName = name;
            this.teamIndex = index;

            put("text", teamName);
            put("value", teamIndex);
        }
    }

    class DeleteConfirmListener implements AdvancedDialog.ButtonListener {
        /**
         * The JSON was read when the dialog opened, and that snapshot is what gets filtered and
         * written back on confirm.
         */
        final String json;
        final String selectedIndex;
        final TeamDeletedCallback handler;

        DeleteConfirmListener(String json, String selectedIndex, TeamDeletedCallback handler) {
            this.json = json;
            this.selectedIndex = selectedIndex;
            this.handler = handler;
        }

        @Override
        public void onButtonClick(int buttonId) {
            // Only button id 2 deletes; any other button leaves the stored teams unchanged.
            if (buttonId == 2) {
                try {
                    JSONArray teams = new JSONArray(json);
                    JSONArray newArray = new JSONArray();

                    // Copies every team except the selected one, so later teams shift down.
                    // Deleting index 1 from A, B, C leaves A, C, with C now at index 1.
                    for (int i = 0; i < teams.length(); i++)
                        if (i != Integer.parseInt(selectedIndex))
                            newArray.put(teams.get(i));

                    preferences.edit().putString("teams", newArray.toString()).commit();

                    // The callback runs only after the new array has been committed.
                    if (handler != null)
                        handler.onDeleted();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
