/*
 * Lists tour titles in a RecyclerView and opens the chosen tour. Rows are inflated from
 * attribute_item, and the text is white or black according to the "darkmode" flag in the
 * "settings" preferences. A tap stores that row's id and title under "selectedTour" and starts
 * UniversalTour. title and idList are parallel lists, and the row count comes from title.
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

import com.quaverex.secretplacesgoldenedition.NavDrawer.UniversalTour;
import com.quaverex.secretplacesgoldenedition.R;

import java.util.List;

public class TourAdapter extends RecyclerView.Adapter<TourAdapter.ViewHolder> {
    private Context mContext;

    List<String> title;
    List<String> idList;

    /**
     * The id list is stored as idList; it must line up index by index with title.
     */
    public TourAdapter(Context mContext, List<String> title, List<String> id) {
        this.mContext = mContext;
        this.title = title;
        this.idList = id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.attribute_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final String currentAttr = title.get(position);
        viewHolder.attrName.setText(currentAttr);

        SharedPreferences settings = mContext.getSharedPreferences("settings",Context.MODE_PRIVATE);
        // Absent key defaults to false, so text is black until dark mode has been saved.
        boolean darkmode = settings.getBoolean("darkmode",false);

        if (darkmode == true) {
            viewHolder.attrName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            viewHolder.attrName.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences tourPreferences = mContext.getSharedPreferences("selectedTour",Context.MODE_PRIVATE);
                // One editor writes both keys, and a single apply publishes them together before
                // UniversalTour starts; for example, row 2 stores idList.get(2) and title.get(2).
                SharedPreferences.Editor editor = tourPreferences.edit();
                editor.putString("id",idList.get(position));
                editor.putString("title",title.get(position));
                editor.apply();
                mContext.startActivity(new Intent(mContext, UniversalTour.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // idList must hold at least title.size() entries, or tapping a later row throws
        // IndexOutOfBoundsException.
        return title.size();
    }

    /**
     * Caches the row container that receives the click listener and the title text view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView attrName;
        LinearLayout itemLayout;

        ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            attrName = itemView.findViewById(R.id.attr_name);
        }
    }
}
