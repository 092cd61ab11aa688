/*
 * Lists attribute names in a RecyclerView and turns a tap into a map filter. Each row is inflated
 * from attribute_item, and its text is colored white or black from the "darkmode" flag in the
 * "settings" preferences. A tap writes "type" = "attr" and the id at the same index of attrId into
 * the "LocationFilter" preferences, then opens MapCategories, which can read that filter. attr and
 * attrId are parallel lists: row i shows attr.get(i) and stores attrId.get(i).
 */
package com.quaverex.secretplacesgoldenedition.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.secretplacesgoldenedition.NavDrawer.MapCategories;
import com.quaverex.secretplacesgoldenedition.R;

import java.util.List;

public class SearchAttribute extends RecyclerView.Adapter<SearchAttribute.ViewHolder> {

    private Context mContext;
    private List<String> attr;
    private List<String> attrId;
    private int selectedItem;
    private String selectedAttributeString;

    /**
     * The lists are kept by reference, so entries must stay index-aligned for as long as the
     * adapter is bound.
     */
    public SearchAttribute(Context mContext, List<String> attr, List<String> attrId) {
        this.mContext = mContext;
        this.attr = attr;
        this.attrId = attrId;
        this.selectedItem = 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.attribute_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchAttribute.ViewHolder viewHolder, final int position) {
        final String currentAttr = attr.get(position);
        viewHolder.attrName.setText(currentAttr);

        // The flag is read on every bind, so rows bound again after it changes get the new color;
        // a missing key defaults to false and gives black text.
        SharedPreferences settings = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
        boolean darkmode = settings.getBoolean("darkmode",false);

        if (darkmode == true) {
            viewHolder.attrName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            viewHolder.attrName.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences spMapType = mContext.getSharedPreferences("LocationFilter", Context.MODE_PRIVATE);
                // Both keys are applied before the activity starts, and apply updates the
                // in-memory preferences at once, so MapCategories sees the new type and id.
                spMapType.edit().putString("type", "attr").apply();
                // position is the one captured at bind time; for example, a tap on row 3 stores
                // attrId.get(3).
                spMapType.edit().putString("attr", attrId.get(position)).apply();
                mContext.startActivity(new Intent(mContext, MapCategories.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from attr alone, so attrId needs at least as many entries or a tap
        // throws IndexOutOfBoundsException.
        return attr.size();
    }
    public String getSelectedAttribute() {
        return selectedAttributeString;
    }
    public void setSelectedAttribute(String attribute) { this.selectedAttributeString = attribute;}

    /**
     * Looks up item_layout and attr_name once per inflated row, so later binds reuse the cached
     * views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView attrName, attrID;
        LinearLayout itemLayout;

        ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            attrName = itemView.findViewById(R.id.attr_name);
        }
    }
}
