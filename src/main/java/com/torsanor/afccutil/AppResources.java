/*
 * Holds integer resource ids for the app, grouped by resource kind into nested static classes:
 * styles, strings, layouts, integers, view ids, drawables, dimensions, colors, booleans,
 * attributes, animations and styleable attribute sets. Nothing is computed at run time; each field
 * is a compile-time constant, or in Styleable a constant array, that other code passes wherever a
 * resource id is expected. Within one nested class every value shares its upper 16 bits, for
 * example 0x7f0a for Style, 0x7f09 for Dimen and 0x7f01 for Attr, so a value placed in the wrong
 * group stands out from its neighbours. The Styleable arrays and their index constants tie back to
 * Attr: each index names a slot that holds the Attr id with the same attribute name.
 */
package com.torsanor.afccutil;

/**
 * 自动生成的资源类.
 */
public final class AppResources {
    /**
     * Style ids, all starting 0x7f0a; the values are not one continuous run (0x000c, then 0x00c4
     * to 0x00cf, then 0x017d and above), so gaps between neighbouring fields are normal and each
     * value must simply differ from every other Style value.
     */
    public static final class Style {
        public static final int AppBaseTheme=0x7f0a000c;
        public static final int CommonText=0x7f0a00c4;
        public static final int CommonTextBlack=0x7f0a00c5;
        public static final int CommonTextBlackLight=0x7f0a00c6;
        public static final int CommonTextGray=0x7f0a00c7;
        public static final int CommonTextGrayDeep=0x7f0a00c8;
        public static final int CommonTextSmall=0x7f0a00c9;
        public static final int CommonTextTitle=0x7f0a00ca;
        public static final int CommonTextTitleSmallBlack=0x7f0a00cb;
        public static final int CommonTextTitleSmallWhite=0x7f0a00cc;
        public static final int CommonTextTitleWhite=0x7f0a00cd;
        public static final int CommonTextWhite=0x7f0a00ce;
        public static final int CommonTextWhiteSmall=0x7f0a00cf;
        public static final int MutipleDialog=0x7f0a00d4;
        public static final int ProgressDialog=0x7f0a00d6;
        public static final int dialogstyle=0x7f0a017d;
        public static final int myDialog=0x7f0a017f;
        public static final int myListView=0x7f0a0180;
        public static final int popu_animation=0x7f0a0183;
    }
    /**
     * String ids, all starting 0x7f07; fields are ordered by name, not by value, so app_name
     * (0x7f070037) comes first while the pull_to_refresh labels hold the lower, consecutive values
     * 0x7f070023 to 0x7f070028.
     */
    public static final class StringRes {
        public static final int app_name=0x7f070037;
        public static final int cancel=0x7f070041;
        public static final int confirm=0x7f070049;
        public static final int progress_dialog_default=0x7f07007b;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f070023;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f070024;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f070025;
        public static final int pull_to_refresh_pull_label=0x7f070026;
        public static final int pull_to_refresh_refreshing_label=0x7f070027;
        public static final int pull_to_refresh_release_label=0x7f070028;
        /**
         * This and the next field sit at 0x7f07007d and 0x7f07007e, apart from the other
         * pull_to_refresh strings, so their values cannot be inferred from the block above.
         */
        public static final int pulltorefresh_relase_toload=0x7f07007d;
        public static final int pulltorefresh_relase_up=0x7f07007e;
    }
    /**
     * Layout ids, all starting 0x7f04; the two pull_to_refresh header layouts hold consecutive
     * values 0x7f0400f2 and 0x7f0400f3.
     */
    public static final class Layout {
        public static final int common_progress=0x7f040069;
        public static final int date_select_wheel=0x7f04006d;
        public static final int pull_to_refresh_header_horizontal=0x7f0400f2;
        public static final int pull_to_refresh_header_vertical=0x7f0400f3;
    }
    /**
     * Integer resource ids, all starting 0x7f0b and running consecutively from 0x0006 to 0x000c;
     * each field holds an id, not the integer value itself, which must be resolved from the
     * resources. Inside AppResources the simple name Integer refers to this nested class, so code
     * added here that needs java.lang.Integer must write it out in full.
     */
    public static final class Integer {
        public static final int cpv_default_anim_duration=0x7f0b0006;
        public static final int cpv_default_anim_steps=0x7f0b0007;
        public static final int cpv_default_anim_swoop_duration=0x7f0b0008;
        public static final int cpv_default_anim_sync_duration=0x7f0b0009;
        public static final int cpv_default_max_progress=0x7f0b000a;
        public static final int cpv_default_progress=0x7f0b000b;
        public static final int cpv_default_start_angle=0x7f0b000c;
    }
    /**
     * View ids, all starting 0x7f0d; values do not follow declaration order, since the fields are
     * mostly sorted by name, with a few exceptions after year.
     */
    public static final class Id {
        /**
         * This field and the ones from disabled through rotate occupy the short run 0x7f0d0041 to
         * 0x7f0d0049, while most other ids sit in the 0x02xx and 0x04xx ranges.
         */
        public static final int both=0x7f0d0041;
        public static final int cancel_btn=0x7f0d02b2;
        public static final int confirm_btn=0x7f0d02b4;
        public static final int date_selelct_layout=0x7f0d02b5;
        public static final int day=0x7f0d02b8;
        /**
         * The dialog_choose and dialog_mutiple ids take the low values 0x7f0d0004 to 0x7f0d000a,
         * far below the other dialog ids such as cancel_btn at 0x7f0d02b2.
         */
        public static final int dialog_choose_left_btn=0x7f0d0004;
        public static final int dialog_choose_msg=0x7f0d0005;
        public static final int dialog_choose_right_btn=0x7f0d0006;
        public static final int dialog_choose_title=0x7f0d0007;
        public static final int dialog_mutiple_cancel_btn=0x7f0d0008;
        public static final int dialog_mutiple_ensure_btn=0x7f0d0009;
        public static final int dialog_mutiple_message=0x7f0d000a;
        public static final int diaolog_title_tv=0x7f0d02b3;
        public static final int disabled=0x7f0d0042;
        public static final int manualOnly=0x7f0d0043;
        public static final int pullDownFromTop=0x7f0d0044;
        public static final int pullFromEnd=0x7f0d0045;
        public static final int pullFromStart=0x7f0d0046;
        public static final int pullUpFromBottom=0x7f0d0047;
        public static final int pull_to_refresh_image=0x7f0d04fc;
        public static final int pull_to_refresh_progress=0x7f0d04fd;
        /**
         * Values here are not in declaration order: pull_to_refresh_sub_text is 0x7f0d04ff while
         * pull_to_refresh_text on the next line is 0x7f0d04fe, so code must look ids up by name
         * and never by position or by adding one.
         */
        public static final int pull_to_refresh_sub_text=0x7f0d04ff;
        public static final int pull_to_refresh_text=0x7f0d04fe;
        public static final int rotate=0x7f0d0049;
        public static final int top_layout=0x7f0d02b1;
        public static final int year=0x7f0d02b6;
        /**
         * This field and those after it are out of name order and carry values spread across the
         * range, from 0x7f0d0048 for flip to 0x7f0d04fb for fl_inner.
         */
        public static final int fl_inner=0x7f0d04fb;
        public static final int flip=0x7f0d0048;
        public static final int hours=0x7f0d02b9;
        public static final int message=0x7f0d02a8;
        public static final int mins=0x7f0d02bb;
        public static final int mins_ll=0x7f0d02ba;
        public static final int month=0x7f0d02b7;
        public static final int progress=0x7f0d02a7;
    }
    /**
     * Drawable ids, all starting 0x7f02; indicator_arrow through list_selector_transition form a
     * consecutive run from 0x7f020153 to 0x7f020157, while the others are scattered.
     */
    public static final class Drawable2 {
        public static final int common_dialog_panel_blue=0x7f0200aa;
        public static final int common_dialog_progress=0x7f0200ab;
        public static final int default_ptr_flip=0x7f0200c0;
        public static final int default_ptr_rotate=0x7f0200c1;
        public static final int dialog_progress_inner=0x7f0200c4;
        public static final int dialog_progress_outer=0x7f0200c5;
        public static final int ic_launcher=0x7f0200ec;
        public static final int indicator_arrow=0x7f020153;
        public static final int indicator_bg_bottom=0x7f020154;
        public static final int indicator_bg_top=0x7f020155;
        public static final int list_selector=0x7f020156;
        public static final int list_selector_transition=0x7f020157;
        public static final int wheel_bg=0x7f020197;
        public static final int wheel_val=0x7f020198;
    }
    /**
     * Dimension ids, all starting 0x7f09; each holds an id, not a size, so a pixel or scaled value
     * must be resolved from it at run time. Fields are sorted by name, so values are not
     * monotonic.
     */
    public static final class Dimen {
        public static final int abc_action_bar_default_height=0x7f09001e;
        public static final int abc_action_bar_icon_vertical_padding=0x7f09001f;
        public static final int abc_action_bar_stacked_max_height=0x7f090023;
        public static final int abc_action_bar_stacked_tab_max_width=0x7f090024;
        public static final int abc_action_bar_subtitle_bottom_margin=0x7f090025;
        public static final int abc_action_bar_subtitle_text_size=0x7f090027;
        public static final int abc_action_bar_subtitle_top_margin=0x7f090028;
        public static final int abc_action_bar_title_text_size=0x7f09002a;
        public static final int abc_action_button_min_width=0x7f09002c;
        /**
         * abc_config_prefDialogWidth (0x7f090005) and abc_search_view_text_min_width (0x7f09000c)
         * sit far below the other abc_ values, which run from 0x7f09001e upward.
         */
        public static final int abc_config_prefDialogWidth=0x7f090005;
        public static final int abc_dropdownitem_icon_width=0x7f09003b;
        public static final int abc_dropdownitem_text_padding_left=0x7f09003c;
        public static final int abc_dropdownitem_text_padding_right=0x7f09003d;
        public static final int abc_panel_menu_list_width=0x7f090043;
        public static final int abc_search_view_preferred_width=0x7f090044;
        public static final int abc_search_view_text_min_width=0x7f09000c;
        /**
         * activity_horizontal_margin is 0x7f090019 while activity_vertical_margin on the next line
         * is 0x7f090057, so the two margin ids are not adjacent despite their paired names.
         */
        public static final int activity_horizontal_margin=0x7f090019;
        public static final int activity_vertical_margin=0x7f090057;
        public static final int border_margin=0x7f090059;
        public static final int bottom_height=0x7f09005a;
        public static final int bottom_tab_font_size=0x7f09005b;
        public static final int bottom_tab_padding_drawable=0x7f09005c;
        public static final int bottom_tab_padding_up=0x7f09005d;
        public static final int cpv_default_thickness=0x7f090063;
        public static final int dividerHeight=0x7f09007b;
        public static final int dividerHeight1=0x7f09007c;
        public static final int dividerHeight2=0x7f09007d;
        public static final int header_footer_left_right_padding=0x7f090116;
        public static final int header_footer_top_bottom_padding=0x7f090117;
        public static final int header_height=0x7f090118;
        public static final int height_between_checkbox=0x7f090119;
        public static final int height_between_widget=0x7f09011a;
        public static final int ic_actionbar_size=0x7f09011e;
        public static final int ic_item_pading4=0x7f09011f;
        public static final int ic_launch_size=0x7f090120;
        public static final int ic_micro_size=0x7f090121;
        public static final int ic_notificationbar_size=0x7f090122;
        public static final int ic_size_20=0x7f090123;
        public static final int ic_size_48=0x7f090124;
        public static final int ic_small_size=0x7f090125;
        public static final int indicator_corner_radius=0x7f090126;
        public static final int indicator_internal_padding=0x7f090127;
        public static final int indicator_right_padding=0x7f090128;
        public static final int item_button_height=0x7f090129;
        public static final int item_button_text_height=0x7f09012a;
        public static final int item_double_height=0x7f09012b;
        public static final int item_half_height=0x7f09012c;
        public static final int item_height=0x7f09012d;
        public static final int item_heighttop=0x7f09012e;
        public static final int item_min_height=0x7f09012f;
        public static final int large=0x7f090133;
        public static final int leftmenu_item_height=0x7f090134;
        public static final int list_padding=0x7f090135;
        public static final int listview_item_height=0x7f090136;
        public static final int littledividerHeight=0x7f090137;
        public static final int main_text_size=0x7f090138;
        /**
         * The margin fields are sorted as text, so margin10 and margin15 come before margin2, yet
         * their values still rise one by one from 0x7f090139 to 0x7f090140 in that same
         * declaration order.
         */
        public static final int margin1=0x7f090139;
        public static final int margin10=0x7f09013a;
        public static final int margin15=0x7f09013b;
        public static final int margin2=0x7f09013c;
        public static final int margin20=0x7f09013d;
        public static final int margin4=0x7f09013e;
        public static final int margin5=0x7f09013f;
        public static final int margin8=0x7f090140;
        public static final int medium=0x7f090141;
        public static final int medium_text_size=0x7f090142;
        public static final int navigation_drawer_width=0x7f090143;
        public static final int normal_p_m=0x7f090144;
        public static final int normal_text_size=0x7f090145;
        /**
         * The padding fields follow the same text order as the margin fields, with values rising
         * from 0x7f090149 to 0x7f09014e as declared.
         */
        public static final int padding1=0x7f090149;
        public static final int padding10=0x7f09014a;
        public static final int padding2=0x7f09014b;
        public static final int padding20=0x7f09014c;
        public static final int padding4=0x7f09014d;
        public static final int padding8=0x7f09014e;
        public static final int padding_between_widgets=0x7f09014f;
        public static final int radio_corner=0x7f090150;
        public static final int radio_height=0x7f090151;
        public static final int radio_stoke_width=0x7f090152;
        public static final int radio_width=0x7f090153;
        public static final int shadow_width=0x7f090154;
        public static final int slarge=0x7f090155;
        public static final int slidingmenu_offset=0x7f090156;
        public static final int small=0x7f090157;
        public static final int small_small_text_size=0x7f090158;
        public static final int small_text_size=0x7f090159;
        public static final int text_size_large=0x7f090161;
        public static final int text_size_medium=0x7f090162;
        public static final int text_size_micro=0x7f090163;
        public static final int text_size_micro_time=0x7f090164;
        public static final int text_size_mid=0x7f090165;
        public static final int text_size_mmicro=0x7f090166;
        public static final int text_size_small=0x7f090167;
        public static final int xlarge=0x7f09016f;
        public static final int xxlarge=0x7f090170;
        public static final int xxxlarge=0x7f090171;
    }
    /**
     * Color ids, all starting 0x7f0c; each field holds a resource id, not an ARGB value, so
     * color_77000000 is the id 0x7f0c0036 and its actual color must be resolved from the resources
     * before drawing.
     */
    public static final class Color2 {
        public static final int blue_press=0x7f0c0015;
        public static final int btn_press=0x7f0c001c;
        public static final int color_77000000=0x7f0c0036;
        public static final int common_actionbar_bg_color=0x7f0c0061;
        public static final int common_black_light=0x7f0c0062;
        public static final int common_gray_deep=0x7f0c0067;
        public static final int cpv_default_color=0x7f0c0068;
        public static final int dialog_progress_bg=0x7f0c0073;
        public static final int list_bg=0x7f0c0080;
        public static final int main_bg=0x7f0c0081;
        public static final int white=0x7f0c00b3;
    }
    /**
     * Boolean resource ids, starting 0x7f08; the fields are ints holding ids, so a true or false
     * value only exists after resolving them.
     */
    public static final class Bool {
        public static final int cpv_default_anim_autostart=0x7f080008;
        public static final int cpv_default_is_indeterminate=0x7f080009;
    }
    /**
     * Attribute ids, all starting 0x7f01; the fields are not declared in value order, with the
     * four ptr attributes at 0x7f01012f to 0x7f010132 listed first, but the Styleable arrays list
     * the same values in ascending order.
     */
    public static final class Attr {
        public static final int ptrRotateDrawableWhilePulling=0x7f01012f;
        public static final int ptrAdapterViewBackground=0x7f010130;
        public static final int ptrDrawableTop=0x7f010131;
        public static final int ptrDrawableBottom=0x7f010132;
        public static final int cpv_animDuration=0x7f0100de;
        public static final int cpv_animSwoopDuration=0x7f0100df;
        public static final int cpv_animSyncDuration=0x7f0100e0;
        public static final int cpv_color=0x7f0100e1;
        public static final int cpv_thickness=0x7f0100e2;
        public static final int cpv_indeterminate=0x7f0100e3;
        public static final int cpv_animAutostart=0x7f0100e4;
        public static final int cpv_animSteps=0x7f0100e5;
        public static final int cpv_startAngle=0x7f0100e6;
        /**
         * cpv_progress and cpv_maxProgress have the two lowest cpv values, 0x7f0100dc and
         * 0x7f0100dd, which is why they take slots 0 and 1 in Styleable.CircularProgressView even
         * though they are declared last among the cpv attributes.
         */
        public static final int cpv_progress=0x7f0100dc;
        public static final int cpv_maxProgress=0x7f0100dd;
        /**
         * ptrRefreshableViewBackground, at 0x7f010120, is the lowest ptr attribute and so takes
         * slot 0 in Styleable.PullToRefresh.
         */
        public static final int ptrRefreshableViewBackground=0x7f010120;
        public static final int ptrHeaderBackground=0x7f010121;
        public static final int ptrHeaderTextColor=0x7f010122;
        public static final int ptrHeaderSubTextColor=0x7f010123;
        public static final int ptrMode=0x7f010124;
        public static final int ptrShowIndicator=0x7f010125;
        public static final int ptrDrawable=0x7f010126;
        public static final int ptrDrawableStart=0x7f010127;
        public static final int ptrDrawableEnd=0x7f010128;
        public static final int ptrOverScroll=0x7f010129;
        public static final int ptrHeaderTextAppearance=0x7f01012a;
        public static final int ptrSubHeaderTextAppearance=0x7f01012b;
        public static final int ptrAnimationStyle=0x7f01012c;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01012d;
        public static final int ptrListViewExtrasEnabled=0x7f01012e;
    }
    /**
     * Animation ids, all starting 0x7f05; popu_enter through popu_out_window run from 0x7f050012
     * to 0x7f050015, and the four slide animations from 0x7f050019 to 0x7f05001c.
     */
    public static final class Anim {
        public static final int modal_in=0x7f050010;
        public static final int modal_out=0x7f050011;
        public static final int popu_enter=0x7f050012;
        public static final int popu_enter_window=0x7f050013;
        public static final int popu_out=0x7f050014;
        public static final int popu_out_window=0x7f050015;
        public static final int slide_in_from_bottom=0x7f050019;
        public static final int slide_in_from_top=0x7f05001a;
        public static final int slide_out_to_bottom=0x7f05001b;
        public static final int slide_out_to_top=0x7f05001c;
    }

    /**
     * Pairs each attribute set with named index constants; an index is a position in the set's
     * array, and the element at that position equals the Attr id of the same attribute name. Code
     * that reads values by these attributes must use the array and its index constants together,
     * because changing the array order without renumbering the indexes would map every read to the
     * wrong attribute.
     */
    public static final class Styleable {
        /**
         * Eleven Attr ids in ascending order, 0x7f0100dc through 0x7f0100e6 with no gaps, so valid
         * indexes are 0 to 10.
         */
        public static final int[] CircularProgressView={
                0x7f0100dc, 0x7f0100dd, 0x7f0100de, 0x7f0100df,
                0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3,
                0x7f0100e4, 0x7f0100e5, 0x7f0100e6
        };
        /**
         * Traced: CircularProgressView[8] is 0x7f0100e4, which is Attr.cpv_animAutostart.
         */
        public static final int CircularProgressView_cpv_animAutostart = 8;
        /**
         * Traced: index 2 gives 0x7f0100de, Attr.cpv_animDuration; indexes 2 to 4 cover the three
         * duration attributes in id order.
         */
        public static final int CircularProgressView_cpv_animDuration = 2;
        public static final int CircularProgressView_cpv_animSteps = 9;
        public static final int CircularProgressView_cpv_animSwoopDuration = 3;
        public static final int CircularProgressView_cpv_animSyncDuration = 4;
        public static final int CircularProgressView_cpv_color = 5;
        public static final int CircularProgressView_cpv_indeterminate = 7;
        public static final int CircularProgressView_cpv_maxProgress = 1;
        /**
         * Index 0 holds the lowest id, 0x7f0100dc, which is Attr.cpv_progress.
         */
        public static final int CircularProgressView_cpv_progress = 0;
        /**
         * The highest index, 10, holds the last element 0x7f0100e6, Attr.cpv_startAngle; the array
         * length is 11.
         */
        public static final int CircularProgressView_cpv_startAngle = 10;
        /**
         * Traced: index 6 gives 0x7f0100e2, Attr.cpv_thickness.
         */
        public static final int CircularProgressView_cpv_thickness = 6;

        /**
         * Nineteen Attr ids in ascending order, 0x7f010120 through 0x7f010132 with no gaps, so
         * element i equals 0x7f010120 plus i and valid indexes are 0 to 18.
         */
        public static final int[] PullToRefresh={
                0x7f010120, 0x7f010121, 0x7f010122, 0x7f010123,
                0x7f010124, 0x7f010125, 0x7f010126, 0x7f010127,
                0x7f010128, 0x7f010129, 0x7f01012a, 0x7f01012b,
                0x7f01012c, 0x7f01012d, 0x7f01012e, 0x7f01012f,
                0x7f010130, 0x7f010131, 0x7f010132
        };
        /**
         * Traced: 0x7f010120 plus 16 is 0x7f010130, Attr.ptrAdapterViewBackground; indexes 15 to
         * 18 hold the four attributes declared first in Attr, because their ids are the highest.
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
         * Index 18 is the last slot, holding 0x7f010132, which is Attr.ptrDrawableBottom.
         */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
         * Traced: 0x7f010120 plus 4 is 0x7f010124, Attr.ptrMode.
         */
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * Index 0 holds 0x7f010120, the first element and Attr.ptrRefreshableViewBackground.
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
         * Traced: 0x7f010120 plus 11 is 0x7f01012b, Attr.ptrSubHeaderTextAppearance, next to
         * ptrHeaderTextAppearance at index 10.
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
