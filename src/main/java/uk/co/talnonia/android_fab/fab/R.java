package uk.co.talnonia.android_fab.fab;

public final class R {
    public static final class attr {
        public static final int cardBackgroundColor = 2130772153;
        public static final int cardCornerRadius = 2130772154;
        public static final int cardElevation = 2130772155;
        public static final int cardMaxElevation = 2130772156;
        public static final int cardPreventCornerOverlap = 2130772158;
        public static final int cardUseCompatPadding = 2130772157;
        public static final int contentPadding = 2130772159;
        public static final int contentPaddingBottom = 2130772163;
        public static final int contentPaddingLeft = 2130772160;
        public static final int contentPaddingRight = 2130772161;
        public static final int contentPaddingTop = 2130772162;
    }

    public static final class color {
        public static final int cardview_dark_background = 2131755035;
        public static final int cardview_light_background = 2131755036;
        public static final int cardview_shadow_end_color = 2131755037;
        public static final int cardview_shadow_start_color = 2131755038;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131427427;
        public static final int cardview_default_elevation = 2131427428;
        public static final int cardview_default_radius = 2131427429;
        public static final int fab_icon_margin = 2131427521;
        public static final int fab_icon_size = 2131427522;
        public static final int fab_offset = 2131427524;
        public static final int fab_padding = 2131427525;
        public static final int fab_radius = 2131427526;
        public static final int fab_size = 2131427527;
        public static final int speed_dial_disc_icon_margin = 2131427562;
        public static final int speed_dial_disc_icon_size = 2131427563;
        public static final int speed_dial_disc_offset = 2131427564;
        public static final int speed_dial_disc_padding = 2131427565;
        public static final int speed_dial_disc_radius = 2131427566;
        public static final int speed_dial_disc_size = 2131427567;
    }

    public static final class drawable {
        public static final int fab_cover_circle = 2130837710;
    }

    public static final class id {
        public static final int card = 2131820847;
        public static final int cover = 2131820846;
        public static final int fab_container = 2131820845;
        public static final int icon_container = 2131820848;
        public static final int speed_dial_item_container = 2131820977;
    }

    public static final class layout {
        public static final int floating_action_button = 2130968641;
        public static final int speed_dial_icon = 2130968692;
    }

    public static final class style {
        public static final int CardView = 2131493081;
        public static final int CardView_Dark = 2131493082;
        public static final int CardView_Light = 2131493083;
        public static final int fab_card = 2131493304;
        public static final int speed_dial_item_card = 2131493305;
    }

    public static final class styleable {
        public static final int[] CardView = new int[]{16843071, 16843072, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardUseCompatPadding, R.attr.cardPreventCornerOverlap, R.attr.contentPadding, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop, R.attr.contentPaddingBottom};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
    }
}
