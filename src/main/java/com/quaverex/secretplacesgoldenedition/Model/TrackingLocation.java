/*
 * Stores one latitude and longitude pair as strings, with getLat/setLat and getLon/setLon reading
 * and writing those two fields; no parsing or range check is done.
 */
package com.quaverex.secretplacesgoldenedition.Model;

public class TrackingLocation {
    String latitude, longitude;

    public TrackingLocation() {
    }

    public TrackingLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLat() {
        return latitude;
    }

    public void setLat(String lat) {
        latitude = lat;
    }

    public String getLon() {
        return longitude;
    }

    public void setLon(String lon) {
        longitude = lon;
    }
}
