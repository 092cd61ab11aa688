/*
 * Holds the views of one image-slider page: the background image and GIF container are looked up
 * once in the constructor, and the root view is kept for later binds.
 */
package com.quaverex.secretplacesgoldenedition.Adapter;

import android.view.View;
import android.widget.ImageView;

import com.quaverex.secretplacesgoldenedition.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
    View itemView;
    ImageView imageViewBackground;
    ImageView imageGifContainer;

    public SliderAdapterVH(View itemView) {
        super(itemView);
        imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
        imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
        this.itemView = itemView;
    }
}
