package com.quaverex.secretplacesgoldenedition.OtherClasses;

import android.media.ExifInterface;

/**
 * The GPS position stored in a photo's EXIF tags, in decimal degrees (south and west negative).
 * When a tag is missing or malformed the position is not valid and both coordinates are null.
 */
public class GeoDegree {
    private boolean valid = false;
    private Double latitude, longitude;

    public GeoDegree(ExifInterface exif) {
        String attrLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String attrLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        String attrLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String attrLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        if (attrLatitude == null || attrLatitudeRef == null || attrLongitude == null || attrLongitudeRef == null) {
            return;
        }
        try {
            double lat = convertToDegree(attrLatitude);
            double lon = convertToDegree(attrLongitude);
            latitude = attrLatitudeRef.equals("S") ? -lat : lat;
            longitude = attrLongitudeRef.equals("W") ? -lon : lon;
            valid = true;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * "d/1,m/1,s/100" (three rationals: degrees, minutes, seconds) to decimal degrees.
     */
    private double convertToDegree(String stringDMS) {
        String[] dms = stringDMS.split(",", 3);
        return rational(dms[0]) + rational(dms[1]) / 60 + rational(dms[2]) / 3600;
    }

    private double rational(String value) {
        String[] parts = value.trim().split("/", 2);
        return Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]);
    }

    public boolean isValid() {
        return valid;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
