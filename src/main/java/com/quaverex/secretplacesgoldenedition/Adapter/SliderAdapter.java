/*
 * Feeds an auto-scrolling image slider from a growing list of slide items. addItem appends one and
 * notifies the slider, onCreateViewHolder inflates a slide view, and onBindViewHolder loads the
 * item's image URL into that view with Glide.
 */
package com.quaverex.secretplacesgoldenedition.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.quaverex.secretplacesgoldenedition.Model.SliderItem;
import com.quaverex.secretplacesgoldenedition.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The image slides of a place; each slide loads its item's image URL.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapterVH> {

    private Context context;
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Items are only ever appended. notifyDataSetChanged makes the slider read getCount again and
     * rebind its slides.
     */
    public void addItem(SliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.image_slider_layout_item, parent, false);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        SliderItem sliderItem = mSliderItems.get(position);
        // into() replaces any earlier request on the same ImageView, so a recycled slide does not
        // keep loading the previous item's image.
        Glide.with(viewHolder.itemView)
                .load(sliderItem.getImageUrl())
                .into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }
}
