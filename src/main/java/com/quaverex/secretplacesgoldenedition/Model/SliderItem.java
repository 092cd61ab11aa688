/*
 * Holds a slider entry's image URL and description; the one-argument constructor replaces the
 * default URL, and the description has no setter, so it keeps its initial value.
 */
package com.quaverex.secretplacesgoldenedition.Model;

public class SliderItem {
    public String imageURL = "https://github.githubassets.com/images/modules/site/logos/sap-logo.png";
    private String description = "kp";

    public SliderItem() {
    }

    public SliderItem(String url) {
        this.imageURL = url;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageURL;
    }

}
