/*
 * Maps drawable resource names to int identifiers, with one public static final field for each, so
 * callers can pass a symbolic name wherever an integer id is expected. Fields given a value in
 * their declaration are constant variables, and the Java compiler copies their values into every
 * class that reads them. Fields declared without a value are blank finals that the static block at
 * the end assigns, so reading one goes through this class and runs its initialization first. Taken
 * together, the values rise with declaration order, from 2131230732 up to 2131231023.
 */
package app.res;

/**
 * Declared final so no subclass can add or hide fields; every member is static, so code refers to
 * the fields through the class name and needs no instance.
 */
public final class DrawableIds {
    /**
     * Blank final with no value at this point; the static block gives it 2131230732. Since it is
     * not a constant expression, a switch case label or an annotation element cannot name it,
     * while a field set in place, such as the one on the next line, can.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * Initialized in place, so code that reads it has 2131230733 compiled in; changing the number
     * here only reaches that code once it is compiled again.
     */
    public static final int abc_action_bar_item_background_material = 2131230733;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * Initialized fields and blank finals interleave by name, yet the ids still climb by one:
     * 2131230736 for the animated check drawable above, then 2131230737 and 2131230738 for these
     * two.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230737;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230738;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230743;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230744;
    /**
     * The 00001 and 00012 suffixes belong to the names only; the ids are simply the next two
     * numbers, 2131230745 and 2131230746.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230745;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230746;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 2131230750;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230754;
    public static final int abc_ic_clear_material = 2131230755;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 2131230757;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 2131230760;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 2131230764;
    public static final int abc_ic_voice_search_api_material = 2131230765;
    /**
     * Dark and light variants are separate fields with adjacent ids, 2131230766 and 2131230767;
     * choosing between them is left to the caller.
     */
    public static final int abc_item_background_holo_dark = 2131230766;
    public static final int abc_item_background_holo_light = 2131230767;
    public static final int abc_list_divider_material = 2131230768;
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 2131230770;
    public static final int abc_list_longpressed_holo = 2131230771;
    public static final int abc_list_pressed_holo_dark = 2131230772;
    public static final int abc_list_pressed_holo_light = 2131230773;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230774;
    public static final int abc_list_selector_background_transition_holo_light = 2131230775;
    public static final int abc_list_selector_disabled_holo_dark = 2131230776;
    public static final int abc_list_selector_disabled_holo_light = 2131230777;
    public static final int abc_list_selector_holo_dark = 2131230778;
    public static final int abc_list_selector_holo_light = 2131230779;
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230785;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230787;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230788;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230789;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_star_black_48dp;
    public static final int abc_star_half_black_48dp;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230800;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl;
    public static final int abc_text_select_handle_middle_mtrl;
    public static final int abc_text_select_handle_right_mtrl;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * Last of the run that started at 2131230732; the next field jumps to 2131230818, so stepping
     * by offset from one group into the next would land on numbers this class does not declare.
     */
    public static final int abc_vector_test = 2131230810;
    public static final int btn_checkbox_checked_mtrl = 2131230818;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230819;
    public static final int btn_checkbox_unchecked_mtrl = 2131230820;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230821;
    public static final int btn_radio_off_mtrl = 2131230822;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230823;
    public static final int btn_radio_on_mtrl = 2131230824;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230825;
    /**
     * Another gap opens here, from 2131230825 to 2131230985; the notification entries after it
     * then run consecutively up to 2131230996.
     */
    public static final int notification_action_background = 2131230985;
    public static final int notification_bg = 2131230986;
    public static final int notification_bg_low = 2131230987;
    public static final int notification_bg_low_normal = 2131230988;
    public static final int notification_bg_low_pressed = 2131230989;
    public static final int notification_bg_normal = 2131230990;
    public static final int notification_bg_normal_pressed = 2131230991;
    public static final int notification_icon_background = 2131230992;
    public static final int notification_template_icon_bg = 2131230993;
    public static final int notification_template_icon_low_bg = 2131230994;
    public static final int notification_tile_bg = 2131230995;
    public static final int notify_panel_notification_icon_bg = 2131230996;
    /**
     * The highest ids in the class, 2131231022 and 2131231023, both set in place like every field
     * in this tail.
     */
    public static final int tooltip_frame_dark = 2131231022;
    public static final int tooltip_frame_light = 2131231023;

    static {
        // Runs once while the class is initialized, before any of these fields can be read. Each
        // blank final must get exactly one assignment here, so the class stops compiling if a new
        // field is declared without a value and left out of this block, or if a field is assigned
        // twice.
        abc_ab_share_pack_mtrl_alpha = 2131230732;
        abc_btn_borderless_material = 2131230734;
        abc_btn_check_material = 2131230735;
        abc_btn_check_material_anim = 2131230736;
        abc_btn_colored_material = 2131230739;
        abc_btn_default_mtrl_shape = 2131230740;
        abc_btn_radio_material = 2131230741;
        abc_btn_radio_material_anim = 2131230742;
        abc_cab_background_internal_bg = 2131230747;
        abc_cab_background_top_material = 2131230748;
        abc_cab_background_top_mtrl_alpha = 2131230749;
        abc_dialog_material_background = 2131230751;
        abc_edit_text_material = 2131230752;
        abc_ic_ab_back_material = 2131230753;
        abc_ic_commit_search_api_mtrl_alpha = 2131230756;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230758;
        abc_ic_menu_cut_mtrl_alpha = 2131230759;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230761;
        abc_ic_menu_selectall_mtrl_alpha = 2131230762;
        abc_ic_menu_share_mtrl_alpha = 2131230763;
        abc_list_divider_mtrl_alpha = 2131230769;
        abc_menu_hardkey_panel_mtrl_mult = 2131230780;
        abc_popup_background_mtrl_mult = 2131230781;
        abc_ratingbar_indicator_material = 2131230782;
        abc_ratingbar_material = 2131230783;
        abc_ratingbar_small_material = 2131230784;
        abc_seekbar_thumb_material = 2131230790;
        abc_seekbar_tick_mark_material = 2131230791;
        abc_seekbar_track_material = 2131230792;
        abc_spinner_mtrl_am_alpha = 2131230793;
        abc_spinner_textfield_background_material = 2131230794;
        abc_star_black_48dp = 2131230795;
        abc_star_half_black_48dp = 2131230796;
        abc_switch_thumb_material = 2131230797;
        abc_switch_track_mtrl_alpha = 2131230798;
        abc_tab_indicator_material = 2131230799;
        abc_text_cursor_material = 2131230801;
        abc_text_select_handle_left_mtrl = 2131230802;
        abc_text_select_handle_middle_mtrl = 2131230803;
        abc_text_select_handle_right_mtrl = 2131230804;
        abc_textfield_activated_mtrl_alpha = 2131230805;
        abc_textfield_default_mtrl_alpha = 2131230806;
        abc_textfield_search_activated_mtrl_alpha = 2131230807;
        abc_textfield_search_default_mtrl_alpha = 2131230808;
        // Assignments follow declaration order, so each value sits between its initialized
        // neighbours; 2131230809 here is one below abc_vector_test at 2131230810.
        abc_textfield_search_material = 2131230809;
    }
}
