/*
 * Holds one image entry as three public strings, an id, its publisher and its URL; the empty
 * constructor leaves all of them null.
 */
package com.quaverex.secretplacesgoldenedition.Model;

public class LocationImage {
    public String id;
    public String publisher;
    public String url;
    public LocationImage() {
    }

    public LocationImage(String id, String publisher, String url) {
        this.id = id;
        this.publisher = publisher;
        this.url = url;
    }
}
