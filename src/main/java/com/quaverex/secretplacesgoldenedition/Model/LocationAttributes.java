/*
 * Supplies the fixed set of location attribute keys and maps each key to an Android string
 * resource id for display. getAttrList gives the keys in display order, and getResourceString
 * turns one key into the id of its localized label, so a caller such as Category walks the list
 * and resolves each key through the switch. The two methods share no state and agree only through
 * identical key spelling, so a key added to one must be added to the other with the same
 * characters. Most keys are a base word with an optional "-abandoned" suffix.
 */
package com.quaverex.secretplacesgoldenedition.Model;

import com.quaverex.secretplacesgoldenedition.R;

import java.util.ArrayList;

public class LocationAttributes {
    /**
     * Builds a fresh ArrayList on every call, so a caller may clear, sort or add to it without
     * changing what the next caller gets. ArrayList keeps insertion order, which makes this the
     * order shown in lists built from it; 65 keys are added, and some places appear only in their
     * abandoned form, such as the airport and house entries.
     */
    public ArrayList<String> getAttrList() {
        ArrayList<String> attrList = new ArrayList<>();
        attrList.add("bunker");
        attrList.add("bunker-abandoned");
        attrList.add("castle");
        attrList.add("castle-abandoned");
        attrList.add("tower");
        attrList.add("tower-abandoned");
        attrList.add("factory");
        attrList.add("factory-abandoned");
        attrList.add("hotel");
        attrList.add("hotel-abandoned");
        attrList.add("village");
        attrList.add("village-abandoned");
        attrList.add("bridge");
        attrList.add("bridge-abandoned");
        attrList.add("park");
        attrList.add("park-abandoned");
        // Only the abandoned variant of an airport exists as a key; there is no plain "airport"
        // entry, here or in getResourceString.
        attrList.add("airport-abandoned");
        attrList.add("prison");
        attrList.add("prison-abandoned");
        attrList.add("hospital");
        attrList.add("hospital-abandoned");
        attrList.add("church");
        attrList.add("church-abandoned");
        attrList.add("school");
        attrList.add("school-abandoned");
        attrList.add("vehicle");
        attrList.add("vehicle-abandoned");
        attrList.add("power-plant");
        attrList.add("power-plant-abandoned");
        attrList.add("railway-system");
        attrList.add("railway-system-abandoned");
        attrList.add("city-abandoned");
        attrList.add("restaurant");
        attrList.add("restaurant-abandoned");
        attrList.add("house-abandoned");
        attrList.add("beach");
        attrList.add("cabin");
        attrList.add("cabin-abandoned");
        attrList.add("ship");
        attrList.add("ship-abandoned");
        attrList.add("road");
        attrList.add("road-abandoned");
        attrList.add("airplane-abandoned");
        attrList.add("island");
        attrList.add("island-abandoned");
        attrList.add("ruin");
        attrList.add("mine");
        attrList.add("mine-abandoned");
        attrList.add("swimming-pool-abandoned");
        attrList.add("swimming-pool");
        attrList.add("other-abandoned-building");
        attrList.add("viewpoint");
        attrList.add("palace");
        attrList.add("palace-abandoned");
        attrList.add("barracks-abandoned");
        attrList.add("block-of-flats-abandoned");
        attrList.add("shop-abandoned");
        attrList.add("quarry-abandoned");
        attrList.add("garage-abandoned");
        attrList.add("tunnel");
        // This key keeps an underscore before "abandoned", unlike the hyphenated keys around it;
        // getResourceString matches it with the same underscore, so "tunnel-abandoned" would not
        // resolve to the tunnel label.
        attrList.add("tunnel_abandoned");
        attrList.add("lake");
        attrList.add("river");
        attrList.add("mountain");
        attrList.add("peak");
        return attrList;
    }

    /**
     * Resolves a key to the R.string id of its display label by exact, case-sensitive String
     * matching; for example "power-plant" returns R.string.power_plant, while "Power-Plant" or
     * "power plant" matches no case. Every key produced by getAttrList has a case here, so the
     * fallback below is reached only for keys from elsewhere. The result is an id, not text, so
     * the caller must pass it to Resources.getString.
     */
    public int getResourceString(String attribute) {
        // A null attribute makes the String switch throw NullPointerException before any case is
        // tried, so callers must pass a non-null key.
        switch (attribute) {
            case "bunker":
                return R.string.bunker;
            case "bunker-abandoned":
                return R.string.bunker_abandoned;
            case "castle":
                return R.string.castle;
            case "castle-abandoned":
                return R.string.castle_abandoned;
            case "tower":
                return R.string.tower;
            case "tower-abandoned":
                return R.string.tower_abandoned;
            case "factory":
                return R.string.factory;
            case "factory-abandoned":
                return R.string.factory_abandoned;
            case "hotel":
                return R.string.hotel;
            case "hotel-abandoned":
                return R.string.hotel_abandoned;
            case "village":
                return R.string.village;
            case "village-abandoned":
                return R.string.village_abandoned;
            case "bridge":
                return R.string.bridge;
            case "bridge-abandoned":
                return R.string.bridge_abandoned;
            case "park":
                return R.string.park;
            case "park-abandoned":
                return R.string.park_abandoned;
            case "prison":
                return R.string.prison;
            case "prison-abandoned":
                return R.string.prison_abandoned;
            case "hospital":
                return R.string.hospital;
            case "hospital-abandoned":
                return R.string.hospital_abandoned;
            case "church":
                return R.string.church;
            case "church-abandoned":
                return R.string.church_abandoned;
            case "school":
                return R.string.school;
            case "school-abandoned":
                return R.string.school_abandoned;
            case "vehicle":
                return R.string.vehicle;
            case "vehicle-abandoned":
                return R.string.vehicle_abandoned;
            case "power-plant":
                return R.string.power_plant;
            case "power-plant-abandoned":
                return R.string.power_plant_abandoned;
            case "railway-system":
                return R.string.railway_system;
            case "railway-system-abandoned":
                return R.string.railway_system_abandoned;
            case "restaurant":
                return R.string.restaurant;
            case "restaurant-abandoned":
                return R.string.restaurant_abandoned;
            case "cabin":
                return R.string.cabin;
            case "cabin-abandoned":
                return R.string.cabin_abandoned;
            case "ship":
                return R.string.ship;
            case "ship-abandoned":
                return R.string.ship_abandoned;
            case "road":
                return R.string.road;
            case "road-abandoned":
                return R.string.road_abandoned;
            case "island":
                return R.string.island;
            case "island-abandoned":
                return R.string.island_abandoned;
            // Case order here differs from the order in getAttrList; that is allowed because each
            // case label is a distinct constant and matching does not depend on position.
            case "city-abandoned":
                return R.string.city_abandoned;
            case "house-abandoned":
                return R.string.house_abandoned;
            case "beach":
                return R.string.beach;
            case "airplane-abandoned":
                return R.string.airplane_abandoned;
            case "mountain":
                return R.string.mountain;
            case "lake":
                return R.string.lake;
            case "river":
                return R.string.river;
            case "peak":
                return R.string.peak;
            case "ruin":
                return R.string.ruin;
            case "airport-abandoned":
                return R.string.airport_abandoned;
            case "mine":
                return R.string.mine;
            case "mine-abandoned":
                return R.string.mine_abandoned;
            case "swimming-pool-abandoned":
                return R.string.swimming_pool_abandoned;
            case "swimming-pool":
                return R.string.swimming_pool;
            case "other-abandoned-building":
                return R.string.other_abandoned_building;
            case "viewpoint":
                return R.string.viewpoint;
            case "palace":
                return R.string.palace;
            case "palace-abandoned":
                return R.string.palace_abandoned;
            case "barracks-abandoned":
                return R.string.barracks_abandoned;
            case "block-of-flats-abandoned":
                return R.string.block_of_flats_abandoned;
            case "shop-abandoned":
                return R.string.shop_abandoned;
            case "quarry-abandoned":
                return R.string.quarry_abandoned;
            case "garage-abandoned":
                return R.string.garage_abandoned;
            case "tunnel":
                return R.string.tunnel;
            case "tunnel_abandoned":
                return R.string.tunnel_abandoned;
        }
        // Any unmatched key, including an empty string, falls through to the error label instead
        // of throwing, so an unknown attribute still yields a valid resource id that can be
        // displayed.
        return R.string.error;
    }
}
