package com.google.android.gms.maps;

public final class R {
    private R() {}

    public static final class attr {
        public static final int ambientEnabled = 2130968627;
        public static final int backgroundColor = 2130968647;
        public static final int cameraBearing = 2130968719;
        public static final int cameraMaxZoomPreference = 2130968720;
        public static final int cameraMinZoomPreference = 2130968721;
        public static final int cameraTargetLat = 2130968722;
        public static final int cameraTargetLng = 2130968723;
        public static final int cameraTilt = 2130968724;
        public static final int cameraZoom = 2130968725;
        public static final int latLngBoundsNorthEastLatitude = 2130969229;
        public static final int latLngBoundsNorthEastLongitude = 2130969230;
        public static final int latLngBoundsSouthWestLatitude = 2130969231;
        public static final int latLngBoundsSouthWestLongitude = 2130969232;
        public static final int liteMode = 2130969338;
        public static final int mapId = 2130969343;
        public static final int mapType = 2130969344;
        public static final int uiCompass = 2130969912;
        public static final int uiMapToolbar = 2130969913;
        public static final int uiRotateGestures = 2130969914;
        public static final int uiScrollGestures = 2130969915;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130969916;
        public static final int uiTiltGestures = 2130969917;
        public static final int uiZoomControls = 2130969918;
        public static final int uiZoomGestures = 2130969919;
        public static final int useViewLifecycle = 2130969924;
        public static final int zOrderOnTop = 2130969959;

        private attr() {}
    }

    public static final class id {
        public static final int hybrid = 2131362368;
        public static final int none = 2131362900;
        public static final int normal = 2131362901;
        public static final int satellite = 2131363118;
        public static final int terrain = 2131363273;

        private id() {}
    }

    public static final class styleable {
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_backgroundColor = 1;
        public static final int MapAttrs_cameraBearing = 2;
        public static final int MapAttrs_cameraMaxZoomPreference = 3;
        public static final int MapAttrs_cameraMinZoomPreference = 4;
        public static final int MapAttrs_cameraTargetLat = 5;
        public static final int MapAttrs_cameraTargetLng = 6;
        public static final int MapAttrs_cameraTilt = 7;
        public static final int MapAttrs_cameraZoom = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;
        public static final int MapAttrs_liteMode = 13;
        public static final int MapAttrs_mapId = 14;
        public static final int MapAttrs_mapType = 15;
        public static final int MapAttrs_uiCompass = 16;
        public static final int MapAttrs_uiMapToolbar = 17;
        public static final int MapAttrs_uiRotateGestures = 18;
        public static final int MapAttrs_uiScrollGestures = 19;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
        public static final int MapAttrs_uiTiltGestures = 21;
        public static final int MapAttrs_uiZoomControls = 22;
        public static final int MapAttrs_uiZoomGestures = 23;
        public static final int MapAttrs_useViewLifecycle = 24;
        public static final int MapAttrs_zOrderOnTop = 25;
        public static final int[] MapAttrs = new int[] {2130968627, 2130968647, 2130968719, 2130968720, 2130968721,
                2130968722, 2130968723, 2130968724, 2130968725, 2130969229,
                2130969230, 2130969231, 2130969232, 2130969338, 2130969343,
                2130969344, 2130969912, 2130969913, 2130969914, 2130969915,
                2130969916, 2130969917, 2130969918, 2130969919, 2130969924,
                2130969959};

        private styleable() {}
    }
}
