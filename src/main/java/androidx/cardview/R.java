package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130903165;
        public static final int cardCornerRadius = 2130903166;
        public static final int cardElevation = 2130903167;
        public static final int cardMaxElevation = 2130903169;
        public static final int cardPreventCornerOverlap = 2130903170;
        public static final int cardUseCompatPadding = 2130903171;
        public static final int cardViewStyle = 2130903172;
        public static final int contentPadding = 2130903266;
        public static final int contentPaddingBottom = 2130903267;
        public static final int contentPaddingLeft = 2130903269;
        public static final int contentPaddingRight = 2130903270;
        public static final int contentPaddingTop = 2130903272;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131034297;
        public static final int cardview_light_background = 2131034298;
        public static final int cardview_shadow_end_color = 2131034299;
        public static final int cardview_shadow_start_color = 2131034300;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131099763;
        public static final int cardview_default_elevation = 2131099764;
        public static final int cardview_default_radius = 2131099765;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131820568;
        public static final int CardView = 2131820781;
        public static final int CardView_Dark = 2131820782;
        public static final int CardView_Light = 2131820783;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, 2130903165, 2130903166, 2130903167, 2130903169, 2130903170, 2130903171, 2130903266, 2130903267, 2130903269, 2130903270, 2130903272};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
