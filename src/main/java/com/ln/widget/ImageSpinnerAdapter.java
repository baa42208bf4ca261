/*
 * Backs a spinner whose closed view shows only each item's label. Each drop-down row shows the
 * label, a radio button and an image from assets. As the spinner's item-selected listener, it
 * records the chosen position so the next drop-down rendering checks that row. setSelectedIndex
 * sets the position directly.
 */
package com.ln.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ln.pokeinfo.pokedex.toolsforpokemon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageSpinnerAdapter extends SimpleAdapter implements AdapterView.OnItemSelectedListener {

    /**
     * Static, so changing it affects drop-down rows of every instance rendered afterwards.
     */
    public static String IMAGE_EXTENSION = "png";

    public static int DEFAULT_IMAGE = R.drawable.unknown;

    private int selectedIndex = 0;

    private ArrayList<HashMap<String, String>> items;

    private Context context;

    private String labelKey;

    private String valueKey;

    private String imageBasePath;

    public ImageSpinnerAdapter(Context context, ArrayList<HashMap<String, String>> items, String labelKey, String valueKey, String imageBasePath) {
        // Only labelKey is bound here, so the closed spinner shows text alone. Images and radio
        // buttons appear only in getDropDownView.
        super(context, items, R.layout.simple_spinner_item, new String[]{labelKey}, new int[]{R.id.TVText});
        this.items = items;
        this.context = context;
        this.labelKey = labelKey;
        this.valueKey = valueKey;
        this.imageBasePath = imageBasePath;
    }

    public void setSelectedIndex(int index){
        selectedIndex = index;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Text, check state and image are all set again below,
        // so nothing from its previous position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_spinner_dropdown_item, parent, false);
        }

        HashMap<String, String> item = items.get(position);

        TextView text = ((TextView) convertView.findViewById(R.id.TVText));
        text.setText(item.get(labelKey));

        RadioButton radioButton = ((RadioButton) convertView.findViewById(R.id.RBCheckItem));
        // Rows other than selectedIndex are unchecked explicitly, which clears recycled rows that
        // were checked before.
        radioButton.setChecked(position == selectedIndex);

        AssetImageView image = (AssetImageView) convertView.findViewById(R.id.AIVPicture);
        // The path is built by plain concatenation, so no separator is added. For example, base
        // "types/" and value "fire" give "types/fire.png".
        image.loadAsset(imageBasePath + item.get(valueKey) + "." + IMAGE_EXTENSION, DEFAULT_IMAGE);

        return convertView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the index changes. The radio buttons reflect it the next time drop-down rows are
        // rendered.
        selectedIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
