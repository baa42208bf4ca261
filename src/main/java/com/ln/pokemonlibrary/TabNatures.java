/*
 * Lists every nature loaded by tools.loadNatures, one row each showing its name, raised stat and
 * lowered stat. setTools must be called before the view is created, because the Tools object
 * supplies both the list context and the data. The ListView is built once and returned again on
 * later calls.
 */
package com.ln.pokemonlibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;
import com.ln.widget.DecoratingListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TabNatures extends Fragment {
	private Tools tools;
	private ListView listView;
	
	public TabNatures setTools (Tools tools) {
		this.tools = tools;
		return this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		if(listView != null){
			return listView;
		}
		
		listView = new ListView(tools);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		ArrayList<HashMap<String, String>> natureList = tools.loadNatures(null);
		
		// The key and id arrays pair by position, so "name" fills TVName and so on.
		DecoratingListAdapter dla = new DecoratingListAdapter(tools, natureList, R.layout.nature_list_item,
				new String[] {"name", "increased_stat", "decreased_stat"},
				new int[] {R.id.TVName, R.id.TVIncreasedStat, R.id.TVDecreasedStat});
		listView.setAdapter(dla);
		
		return listView;
	}
}
