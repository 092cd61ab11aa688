package com.quaverex.secretplacesgoldenedition.Model;

/**
 * A verified visit: the place id (its key in secret-places.json) and the category it sits in.
 */
public class LocationVisited {
    String name, category;

    public LocationVisited(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
