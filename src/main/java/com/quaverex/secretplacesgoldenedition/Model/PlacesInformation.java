/*
 * Carries one place record as public fields: title, coordinates as doubles, attribute key, access,
 * description, id, type and link, with only the id also exposed through a getter and setter.
 */
package com.quaverex.secretplacesgoldenedition.Model;

public class PlacesInformation {
    public String title;
    public double latitude, longitude;
    public String attribute;
    public String access;
    public String description;
    public String id;
    public String type;
    public String link;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public PlacesInformation() {

    }
    /**
     * Parameter order differs from field order: access and description come before id, and
     * attribute is the eighth argument after type, so positional callers must follow this
     * signature.
     */
    public PlacesInformation(String title, double latitude, double longitude, String access, String description, String id, String type, String attribute, String link) {
        this.title = title;
        this.attribute = attribute;
        this.latitude = latitude;
        this.longitude = longitude;
        this.access = access;
        this.description = description;
        this.id = id;
        this.type = type;
        this.link = link;
    }
}
