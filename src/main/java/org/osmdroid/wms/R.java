package org.osmdroid.wms;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int bonuspack_bubble = 2131165279;
        public static final int btn_moreinfo = 2131165286;
        public static final int center = 2131165291;
        public static final int ic_menu_compass = 2131165314;
        public static final int ic_menu_mapmode = 2131165317;
        public static final int ic_menu_mylocation = 2131165318;
        public static final int ic_menu_offline = 2131165319;
        public static final int marker_default = 2131165327;
        public static final int marker_default_focused_base = 2131165328;
        public static final int moreinfo_arrow = 2131165336;
        public static final int moreinfo_arrow_pressed = 2131165337;
        public static final int navto_small = 2131165348;
        public static final int next = 2131165349;
        public static final int osm_ic_center_map = 2131165362;
        public static final int osm_ic_follow_me = 2131165363;
        public static final int osm_ic_follow_me_on = 2131165364;
        public static final int osm_ic_ic_map_ortho = 2131165365;
        public static final int person = 2131165366;
        public static final int previous = 2131165367;
        public static final int round_navigation_white_48 = 2131165368;
        public static final int sharp_add_black_36 = 2131165369;
        public static final int sharp_remove_black_36 = 2131165370;
        public static final int zoom_in = 2131165375;
        public static final int zoom_out = 2131165376;

        private drawable() {}
    }

    public static final class id {
        public static final int bubble_description = 2131230829;
        public static final int bubble_image = 2131230830;
        public static final int bubble_moreinfo = 2131230831;
        public static final int bubble_subdescription = 2131230832;
        public static final int bubble_title = 2131230833;

        private id() {}
    }

    public static final class layout {
        public static final int bonuspack_bubble = 2131427387;

        private layout() {}
    }

    public static final class string {
        public static final int about = 2131689499;
        public static final int about_message = 2131689500;
        public static final int app_name = 2131689511;
        public static final int base = 2131689517;
        public static final int base_nl = 2131689518;
        public static final int bing = 2131689520;
        public static final int compass = 2131689544;
        public static final int cyclemap = 2131689556;
        public static final int fiets_nl = 2131689572;
        public static final int first_fix_message = 2131689573;
        public static final int format_distance_feet = 2131689575;
        public static final int format_distance_kilometers = 2131689576;
        public static final int format_distance_meters = 2131689577;
        public static final int format_distance_miles = 2131689578;
        public static final int format_distance_nautical_miles = 2131689579;
        public static final int format_distance_only_foot = 2131689580;
        public static final int format_distance_only_kilometer = 2131689581;
        public static final int format_distance_only_meter = 2131689582;
        public static final int format_distance_only_mile = 2131689583;
        public static final int format_distance_only_nautical_mile = 2131689584;
        public static final int format_distance_value_unit = 2131689585;
        public static final int hills = 2131689592;
        public static final int map_mode = 2131689621;
        public static final int mapbox = 2131689625;
        public static final int mapnik = 2131689626;
        public static final int mapquest_aerial = 2131689627;
        public static final int mapquest_osm = 2131689628;
        public static final int my_location = 2131689671;
        public static final int offline = 2131689687;
        public static final int public_transport = 2131689719;
        public static final int roads_nl = 2131689735;
        public static final int samples = 2131689737;
        public static final int set_mode_hide_me = 2131689752;
        public static final int set_mode_offline = 2131689753;
        public static final int set_mode_online = 2131689754;
        public static final int set_mode_show_me = 2131689755;
        public static final int snapshot = 2131689762;
        public static final int states = 2131689765;
        public static final int topo = 2131689774;
        public static final int unknown = 2131689781;

        private string() {}
    }
}
