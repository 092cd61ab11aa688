/*
 * Lists visited places by name and, on a tap, records that place as the selected location before
 * opening UniversalLocationActivity. The adapter holds five parallel lists: attr for the row text,
 * and idList, catList, accessList and attrList for the stored details. All are indexed by the
 * tapped row's position, and the row count comes from attr. The tap turns the access code and
 * attribute code into localized text, then writes id, category, attribute and access to the
 * "selectedLocation" preferences. Row text is white or black per the "darkmode" flag in
 * "settings".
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

import com.quaverex.secretplacesgoldenedition.Model.LocationAttributes;
import com.quaverex.secretplacesgoldenedition.NavDrawer.UniversalLocationActivity;
import com.quaverex.secretplacesgoldenedition.R;

import java.util.List;

public class VisitedLocationAttribute extends RecyclerView.Adapter<VisitedLocationAttribute.ViewHolder> {

    private Context mContext;
    private List<String> attr;
    private int selectedItem;
    private String selectedAttributeString;
    List<String> idList;
    List<String> catList;
    List<String> accessList;
    List<String> attrList;

    /**
     * Every list must have at least attr.size() entries at matching indexes, since the click
     * handler reads all of them with the same position.
     */
    public VisitedLocationAttribute(Context mContext, List<String> attr, List<String> id, List<String> cat, List<String> access, List<String> listAttr) {
        this.mContext = mContext;
        this.attr = attr;
        this.selectedItem = 0;
        this.idList = id;
        this.catList = cat;
        this.accessList = access;
        this.attrList = listAttr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.attribute_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final String currentAttr = attr.get(position);
        viewHolder.attrName.setText(currentAttr);

        SharedPreferences settings = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
        boolean darkmode = settings.getBoolean("darkmode",false);

        // Color is chosen on each bind, so rows bound again after the flag changes follow the new
        // setting.
        if (darkmode == true) {
            viewHolder.attrName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            viewHolder.attrName.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tapped row's displayed text, which getSelectedAttribute then
                // returns.
                setSelectedAttribute(currentAttr);
                LocationAttributes locationAttributes = new LocationAttributes();
                String accessForSP = null;
                // Maps the stored access code to a localized label; any code other than the four
                // listed, for example "private", falls to the unknown-access text. A null entry
                // throws NullPointerException, because a String switch calls hashCode.
                switch (accessList.get(position)) {
                    case "allowed": accessForSP = mContext.getResources().getString(R.string.allowedAccess); break;
                    case "entranceFee":accessForSP = mContext.getResources().getString(R.string.entranceFee); break;
                    case "possible":accessForSP = mContext.getResources().getString(R.string.possibleAccess); break;
                    case "forbidden":accessForSP =  mContext.getResources().getString(R.string.forbiddenAccess); break;
                    default:accessForSP = mContext.getResources().getString(R.string.unknownAccess);
                }
                SharedPreferences selectedLocation = mContext.getSharedPreferences("selectedLocation",Context.MODE_PRIVATE);
                SharedPreferences.Editor explore = selectedLocation.edit();
                explore.putString("id",idList.get(position));
                explore.putString("category",catList.get(position));
                // getResourceString turns the attribute code into a string resource id, so what is
                // saved is the localized text, not the raw code.
                explore.putString("attribute",mContext.getResources().getString(locationAttributes.getResourceString(attrList.get(position))));
                explore.putString("access",accessForSP);
                // The four values are applied together before the activity starts, so
                // UniversalLocationActivity reads a consistent selection.
                explore.apply();
                mContext.startActivity(new Intent(mContext, UniversalLocationActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Count depends only on attr; the other four lists are read only on click.
        return attr.size();
    }
    public String getSelectedAttribute() {
        return selectedAttributeString;
    }
    public void setSelectedAttribute(String attribute) { this.selectedAttributeString = attribute;}

    /**
     * Caches the tappable container and name view once per inflated row.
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
