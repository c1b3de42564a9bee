/*
 * Maps drawable names to fixed int values, one public static final int per name, in a class that
 * can be neither instantiated nor subclassed. Nothing here runs or changes at run time; each field
 * is a constant variable in the Java sense, so any class that reads one gets the number itself
 * written into it. Values rise down the list in the same order as the names, mostly by one per
 * field, with a few skipped numbers. A caller has to name the field it wants, because adding or
 * subtracting from a neighbouring value can land on a number that no field holds.
 */
package com.cleversolutions.adapters.mytarget;

/**
 * Declared final so no subclass can add or hide fields. The dollar sign is an ordinary identifier
 * character, and it matches the binary naming Java uses for a nested class drawable inside R. A
 * reflective lookup by the binary name ending in R$drawable therefore finds this top-level class.
 * All fields are public, so code in any package can read them.
 */
public final class R$drawable {

    /**
     * The private, empty constructor stops instances from being created outside this class. Every
     * field is static, so an instance would carry nothing, and all access goes through the class
     * name, as in R$drawable.ic_launcher. Reflection that calls this constructor without first
     * making it accessible fails with IllegalAccessException.
     */
    private R$drawable() {
    }

    /**
     * First and smallest value, 2131099658. Because the field is a constant variable, a class that
     * reads R$drawable.abc_ab_share_pack_mtrl_alpha gets 2131099658 embedded in it when that class
     * is compiled. Editing the number here therefore has no effect on readers that are not rebuilt
     * together with this file; they keep the old number.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131099658;
    /**
     * From here the values climb by one per field through the abc_ names: 2131099658, 2131099659,
     * 2131099660 and so on. Because they are constants, they can appear as case labels in a switch
     * over an int drawable value. A non-final or computed field could not be used that way.
     */
    public static final int abc_action_bar_item_background_material = 2131099659;
    public static final int abc_btn_borderless_material = 2131099660;
    public static final int abc_btn_check_material = 2131099661;
    public static final int abc_btn_check_material_anim = 2131099662;
    /**
     * These two neighbours get consecutive values, 2131099663 and 2131099664. Digits inside a name
     * play no part in its value; only the field's place in the sorted list decides it.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131099663;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131099664;
    public static final int abc_btn_colored_material = 2131099665;
    public static final int abc_btn_default_mtrl_shape = 2131099666;
    public static final int abc_btn_radio_material = 2131099667;
    public static final int abc_btn_radio_material_anim = 2131099668;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131099669;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131099670;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131099671;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131099672;
    public static final int abc_cab_background_internal_bg = 2131099673;
    public static final int abc_cab_background_top_material = 2131099674;
    public static final int abc_cab_background_top_mtrl_alpha = 2131099675;
    public static final int abc_control_background_material = 2131099676;
    public static final int abc_dialog_material_background = 2131099677;
    public static final int abc_edit_text_material = 2131099678;
    public static final int abc_ic_ab_back_material = 2131099679;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131099680;
    public static final int abc_ic_clear_material = 2131099681;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131099682;
    public static final int abc_ic_go_search_api_material = 2131099683;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131099684;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131099685;
    public static final int abc_ic_menu_overflow_material = 2131099686;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131099687;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131099688;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131099689;
    public static final int abc_ic_search_api_material = 2131099690;
    public static final int abc_ic_star_black_16dp = 2131099691;
    public static final int abc_ic_star_black_36dp = 2131099692;
    public static final int abc_ic_star_black_48dp = 2131099693;

    /**
     * The blank line above carries no meaning. The run continues straight across it, from
     * 2131099693 on the line before the gap to 2131099694 here.
     */
    public static final int abc_ic_star_half_black_16dp = 2131099694;
    public static final int abc_ic_star_half_black_36dp = 2131099695;
    public static final int abc_ic_star_half_black_48dp = 2131099696;
    public static final int abc_ic_voice_search_api_material = 2131099697;
    public static final int abc_item_background_holo_dark = 2131099698;
    public static final int abc_item_background_holo_light = 2131099699;
    public static final int abc_list_divider_material = 2131099700;
    public static final int abc_list_divider_mtrl_alpha = 2131099701;
    public static final int abc_list_focused_holo = 2131099702;
    public static final int abc_list_longpressed_holo = 2131099703;
    public static final int abc_list_pressed_holo_dark = 2131099704;
    public static final int abc_list_pressed_holo_light = 2131099705;
    public static final int abc_list_selector_background_transition_holo_dark = 2131099706;
    public static final int abc_list_selector_background_transition_holo_light = 2131099707;
    public static final int abc_list_selector_disabled_holo_dark = 2131099708;
    public static final int abc_list_selector_disabled_holo_light = 2131099709;
    public static final int abc_list_selector_holo_dark = 2131099710;
    public static final int abc_list_selector_holo_light = 2131099711;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131099712;
    public static final int abc_popup_background_mtrl_mult = 2131099713;
    public static final int abc_ratingbar_indicator_material = 2131099714;
    public static final int abc_ratingbar_material = 2131099715;
    public static final int abc_ratingbar_small_material = 2131099716;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131099717;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131099718;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131099719;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131099720;
    public static final int abc_scrubber_track_mtrl_alpha = 2131099721;
    public static final int abc_seekbar_thumb_material = 2131099722;
    public static final int abc_seekbar_tick_mark_material = 2131099723;
    public static final int abc_seekbar_track_material = 2131099724;
    public static final int abc_spinner_mtrl_am_alpha = 2131099725;
    public static final int abc_spinner_textfield_background_material = 2131099726;
    public static final int abc_switch_thumb_material = 2131099727;
    public static final int abc_switch_track_mtrl_alpha = 2131099728;
    public static final int abc_tab_indicator_material = 2131099729;
    public static final int abc_tab_indicator_mtrl_alpha = 2131099730;
    public static final int abc_text_cursor_material = 2131099731;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131099732;
    public static final int abc_text_select_handle_left_mtrl_light = 2131099733;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131099734;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131099735;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131099736;
    public static final int abc_text_select_handle_right_mtrl_light = 2131099737;
    public static final int abc_textfield_activated_mtrl_alpha = 2131099738;
    public static final int abc_textfield_default_mtrl_alpha = 2131099739;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131099740;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131099741;
    public static final int abc_textfield_search_material = 2131099742;
    /**
     * Last of the abc_ fields, at 2131099743. From 2131099658 to here there are 86 fields over 86
     * numbers (2131099743 - 2131099658 + 1 = 86), so this block has no skipped value.
     */
    public static final int abc_vector_test = 2131099743;
    /**
     * The value jumps from 2131099743 to 2131099745, and no field in this class holds 2131099744.
     * As a worked case, abc_vector_test + 1 gives 2131099744, which this class cannot name.
     * Stepping to a neighbour by arithmetic is therefore unreliable, and each value should be
     * taken from its field.
     */
    public static final int applovin_ic_check_mark_bordered = 2131099745;
    public static final int applovin_ic_check_mark_borderless = 2131099746;

    public static final int applovin_ic_disclosure_arrow = 2131099747;
    public static final int applovin_ic_mediation_adcolony = 2131099748;
    public static final int applovin_ic_mediation_admob = 2131099749;
    public static final int applovin_ic_mediation_amazon_tam = 2131099750;
    public static final int applovin_ic_mediation_applovin = 2131099751;
    public static final int applovin_ic_mediation_chartboost = 2131099752;
    public static final int applovin_ic_mediation_facebook = 2131099753;
    public static final int applovin_ic_mediation_fyber = 2131099754;

    public static final int applovin_ic_mediation_google_ad_manager = 2131099755;
    public static final int applovin_ic_mediation_hyprmx = 2131099756;
    public static final int applovin_ic_mediation_inmobi = 2131099757;
    public static final int applovin_ic_mediation_ironsource = 2131099758;
    public static final int applovin_ic_mediation_line = 2131099759;
    public static final int applovin_ic_mediation_maio = 2131099760;
    public static final int applovin_ic_mediation_mintegral = 2131099761;
    public static final int applovin_ic_mediation_mopub = 2131099762;
    public static final int applovin_ic_mediation_mytarget = 2131099763;
    public static final int applovin_ic_mediation_nend = 2131099764;

    public static final int applovin_ic_mediation_ogury_presage = 2131099765;
    public static final int applovin_ic_mediation_pangle = 2131099766;
    public static final int applovin_ic_mediation_placeholder = 2131099767;
    public static final int applovin_ic_mediation_smaato = 2131099768;
    public static final int applovin_ic_mediation_snap = 2131099769;
    public static final int applovin_ic_mediation_tapjoy = 2131099770;
    public static final int applovin_ic_mediation_tiktok = 2131099771;
    public static final int applovin_ic_mediation_unity = 2131099772;
    public static final int applovin_ic_mediation_verizon = 2131099773;
    public static final int applovin_ic_mediation_verve = 2131099774;

    public static final int applovin_ic_mediation_vungle = 2131099775;
    public static final int applovin_ic_mediation_yandex = 2131099776;
    public static final int applovin_ic_share = 2131099777;
    public static final int applovin_ic_white_small = 2131099778;
    /**
     * Closes a run of 35 fields from 2131099745 to 2131099779 (2131099779 - 2131099745 + 1 = 35).
     * The blank lines inside that run leave no gaps in the numbers.
     */
    public static final int applovin_ic_x_mark = 2131099779;
    /**
     * The next value is 2131099783, so 2131099780, 2131099781 and 2131099782 belong to no field
     * here. Values are unique because they strictly increase down the list. A skipped number can
     * never clash with a listed one.
     */
    public static final int btn_bg_close = 2131099783;
    public static final int btn_bg_open = 2131099784;
    public static final int btn_checkbox_checked_mtrl = 2131099785;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131099786;
    public static final int btn_checkbox_unchecked_mtrl = 2131099787;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131099788;
    /**
     * Another skip: 2131099788 is followed by 2131099793, leaving the four values from 2131099789
     * to 2131099792 without a field. The four btn_radio_ fields that follow then run 2131099793 to
     * 2131099796 with no skip.
     */
    public static final int btn_radio_off_mtrl = 2131099793;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131099794;
    public static final int btn_radio_on_mtrl = 2131099795;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131099796;

    /**
     * Jumps from 2131099796 to 2131099799, leaving two numbers, 2131099797 and 2131099798, with no
     * field.
     */
    public static final int common_full_open_on_phone = 2131099799;
    /**
     * The 18 fields on this and the following lines span 2131099800 to 2131099817, one per number
     * (2131099817 - 2131099800 + 1 = 18), with no skip.
     */
    public static final int common_google_signin_btn_icon_dark = 2131099800;
    public static final int common_google_signin_btn_icon_dark_focused = 2131099801;
    public static final int common_google_signin_btn_icon_dark_normal = 2131099802;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131099803;
    public static final int common_google_signin_btn_icon_disabled = 2131099804;
    public static final int common_google_signin_btn_icon_light = 2131099805;
    public static final int common_google_signin_btn_icon_light_focused = 2131099806;
    public static final int common_google_signin_btn_icon_light_normal = 2131099807;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131099808;
    public static final int common_google_signin_btn_text_dark = 2131099809;
    public static final int common_google_signin_btn_text_dark_focused = 2131099810;
    public static final int common_google_signin_btn_text_dark_normal = 2131099811;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131099812;
    public static final int common_google_signin_btn_text_disabled = 2131099813;
    public static final int common_google_signin_btn_text_light = 2131099814;
    public static final int common_google_signin_btn_text_light_focused = 2131099815;
    public static final int common_google_signin_btn_text_light_normal = 2131099816;
    public static final int common_google_signin_btn_text_light_normal_background = 2131099817;
    /**
     * A single skipped number: the value before this line is 2131099817 and this one is
     * 2131099819, so 2131099818 has no field.
     */
    public static final int googleg_disabled_color_18 = 2131099819;
    public static final int googleg_standard_color_18 = 2131099820;
    public static final int ic_done_outline_24px = 2131099821;
    public static final int ic_launcher = 2131099822;
    public static final int ic_notify = 2131099823;
    /**
     * From 2131099819 through 2131099844, where this run ends a few lines below, every number has
     * a field. The blank line inside the run breaks nothing.
     */
    public static final int mbridge_banner_close = 2131099824;
    public static final int mbridge_bottom_media_control = 2131099825;
    public static final int mbridge_choice_video_title = 2131099826;
    public static final int mbridge_choice_video_title_en_land = 2131099827;
    public static final int mbridge_choice_video_title_en_por = 2131099828;
    public static final int mbridge_cm_alertview_bg = 2131099829;
    public static final int mbridge_cm_alertview_cancel_bg = 2131099830;
    public static final int mbridge_cm_alertview_cancel_bg_nor = 2131099831;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 2131099832;

    public static final int mbridge_cm_alertview_confirm_bg = 2131099833;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 2131099834;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 2131099835;
    public static final int mbridge_cm_backward = 2131099836;
    public static final int mbridge_cm_backward_disabled = 2131099837;
    public static final int mbridge_cm_backward_nor = 2131099838;
    public static final int mbridge_cm_backward_selected = 2131099839;
    public static final int mbridge_cm_circle_50black = 2131099840;
    public static final int mbridge_cm_end_animation = 2131099841;
    public static final int mbridge_cm_exits = 2131099842;
    public static final int mbridge_cm_exits_nor = 2131099843;
    public static final int mbridge_cm_exits_selected = 2131099844;

    /**
     * The widest skip in the class. The value before this line is 2131099844 and this one is
     * 2131099851, so six numbers, 2131099845 to 2131099850, have no field.
     */
    public static final int mbridge_cm_forward = 2131099851;
    public static final int mbridge_cm_forward_disabled = 2131099852;
    public static final int mbridge_cm_forward_nor = 2131099853;
    public static final int mbridge_cm_forward_selected = 2131099854;
    public static final int mbridge_cm_head = 2131099855;
    public static final int mbridge_cm_highlight = 2131099856;
    public static final int mbridge_cm_progress = 2131099857;
    public static final int mbridge_cm_progress_drawable = 2131099858;

    public static final int mbridge_cm_progress_icon = 2131099859;
    public static final int mbridge_cm_refresh = 2131099860;
    public static final int mbridge_cm_refresh_nor = 2131099861;
    public static final int mbridge_cm_refresh_selected = 2131099862;
    public static final int mbridge_cm_tail = 2131099863;
    public static final int mbridge_download_message_dialog_star_sel = 2131099864;
    public static final int mbridge_download_message_dilaog_star_nor = 2131099865;
    public static final int mbridge_finger_media_control = 2131099866;
    public static final int mbridge_icon_play_bg = 2131099867;
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 2131099868;
    public static final int mbridge_reward_close = 2131099869;
    public static final int mbridge_reward_close_ec = 2131099870;
    public static final int mbridge_reward_end_close_shape_oval = 2131099871;

    public static final int mbridge_reward_end_land_shape = 2131099872;
    public static final int mbridge_reward_end_pager_logo = 2131099873;
    public static final int mbridge_reward_end_shape_oval = 2131099874;
    public static final int mbridge_reward_flag_cn = 2131099875;
    public static final int mbridge_reward_flag_en = 2131099876;
    public static final int mbridge_reward_notice = 2131099877;
    public static final int mbridge_reward_shape_choice = 2131099878;
    public static final int mbridge_reward_shape_choice_rl = 2131099879;
    public static final int mbridge_reward_shape_end_pager = 2131099880;

    /**
     * Skips 2131099881, 2131099882 and 2131099883. The value before this line is 2131099880, and
     * this field holds 2131099884.
     */
    public static final int mbridge_reward_shape_progress = 2131099884;
    /**
     * One more single skip, from 2131099884 to 2131099886, leaving 2131099885 unassigned.
     */
    public static final int mbridge_reward_sound_close = 2131099886;
    public static final int mbridge_reward_sound_open = 2131099887;
    public static final int mbridge_reward_user = 2131099888;
    public static final int mbridge_reward_vast_end_close = 2131099889;
    public static final int mbridge_reward_vast_end_ok = 2131099890;
    /**
     * Two numbers without a field here: 2131099891 and 2131099892 lie between the 2131099890 above
     * and this line's 2131099893.
     */
    public static final int mbridge_shape_btn = 2131099893;
    public static final int mbridge_shape_line = 2131099894;
    public static final int mbridge_video_common_full_star = 2131099895;
    public static final int mbridge_video_common_full_while_star = 2131099896;

    public static final int mbridge_video_common_half_star = 2131099897;
    /**
     * Order follows the names, not what they seem to group. mute_to_unmute comes after the
     * mbridge_ fields because u sorts after b at the second letter, and its value 2131099898 is
     * one more than the 2131099897 before it.
     */
    public static final int mute_to_unmute = 2131099898;
    public static final int notification_action_background = 2131099899;
    public static final int notification_bg = 2131099900;
    public static final int notification_bg_low = 2131099901;
    public static final int notification_bg_low_normal = 2131099902;
    public static final int notification_bg_low_pressed = 2131099903;
    public static final int notification_bg_normal = 2131099904;
    public static final int notification_bg_normal_pressed = 2131099905;
    public static final int notification_icon_background = 2131099906;
    public static final int notification_template_icon_bg = 2131099907;
    public static final int notification_template_icon_low_bg = 2131099908;

    public static final int notification_tile_bg = 2131099909;
    public static final int notify_panel_notification_icon_bg = 2131099910;
    public static final int panel_bg = 2131099911;
    /**
     * Skips from 2131099911 to 2131099915, so 2131099912, 2131099913 and 2131099914 have no field.
     */
    public static final int privacy_icon = 2131099915;
    /**
     * Skips 2131099916; the value before this line is 2131099915. From this field, at 2131099917,
     * to the last field of the class at 2131100132, every number has a field. That is 216 fields
     * (2131100132 - 2131099917 + 1 = 216), with no more skips.
     */
    public static final int rounded_button = 2131099917;
    public static final int rounded_text_view_border = 2131099918;
    public static final int tooltip_frame_dark = 2131099919;
    public static final int tooltip_frame_light = 2131099920;
    /**
     * The tt_ fields start here at 2131099921 and end at 2131100064, which is 144 fields
     * (2131100064 - 2131099921 + 1 = 144). That count is one per number. The blank lines within
     * them leave no holes in the values.
     */
    public static final int tt_ad_backup_bg_top_right = 2131099921;
    public static final int tt_ad_backup_bk = 2131099922;
    public static final int tt_ad_backup_bk2 = 2131099923;
    public static final int tt_ad_closed_background_300_250 = 2131099924;

    public static final int tt_ad_closed_background_320_50 = 2131099925;
    public static final int tt_ad_closed_logo_red = 2131099926;
    public static final int tt_ad_cover_btn_begin_bg = 2131099927;
    public static final int tt_ad_cover_btn_draw_begin_bg = 2131099928;
    public static final int tt_ad_download_progress_bar_horizontal = 2131099929;
    public static final int tt_ad_landing_loading_three_left = 2131099930;
    public static final int tt_ad_landing_loading_three_mid = 2131099931;
    public static final int tt_ad_landing_loading_three_right = 2131099932;
    public static final int tt_ad_loading_three_left = 2131099933;
    public static final int tt_ad_loading_three_mid = 2131099934;
    public static final int tt_ad_loading_three_right = 2131099935;
    public static final int tt_ad_logo = 2131099936;
    public static final int tt_ad_logo_background = 2131099937;
    public static final int tt_ad_logo_new = 2131099938;
    public static final int tt_ad_logo_reward_full = 2131099939;
    public static final int tt_ad_skip_btn_bg = 2131099940;
    public static final int tt_ad_skip_btn_bg2 = 2131099941;
    public static final int tt_back_video = 2131099942;
    public static final int tt_backup_btn_1 = 2131099943;
    public static final int tt_backup_btn_2 = 2131099944;
    public static final int tt_browser_download_selector = 2131099945;
    public static final int tt_browser_progress_style = 2131099946;
    public static final int tt_circle_solid_mian = 2131099947;
    public static final int tt_close_move_detail = 2131099948;
    public static final int tt_close_move_details_normal = 2131099949;
    public static final int tt_close_move_details_pressed = 2131099950;
    public static final int tt_comment_tv = 2131099951;
    public static final int tt_custom_dialog_bg = 2131099952;

    public static final int tt_detail_video_btn_bg = 2131099953;
    public static final int tt_dislike_bottom_seletor = 2131099954;
    public static final int tt_dislike_cancle_bg_selector = 2131099955;
    public static final int tt_dislike_dialog_bg = 2131099956;
    public static final int tt_dislike_icon = 2131099957;
    public static final int tt_dislike_icon2 = 2131099958;
    public static final int tt_dislike_middle_seletor = 2131099959;
    public static final int tt_dislike_top_bg = 2131099960;
    public static final int tt_dislike_top_seletor = 2131099961;
    public static final int tt_download_corner_bg = 2131099962;
    public static final int tt_draw_back_bg = 2131099963;
    public static final int tt_enlarge_video = 2131099964;
    public static final int tt_forward_video = 2131099965;
    public static final int tt_full_reward_loading_progress_style = 2131099966;
    public static final int tt_install_bk = 2131099967;
    public static final int tt_install_btn_bk = 2131099968;
    public static final int tt_interact_circle = 2131099969;
    public static final int tt_interact_oval = 2131099970;
    public static final int tt_leftbackbutton_titlebar_photo_preview = 2131099971;
    public static final int tt_leftbackicon_selector = 2131099972;
    public static final int tt_leftbackicon_selector_for_dark = 2131099973;
    public static final int tt_lefterbackicon_titlebar = 2131099974;
    public static final int tt_lefterbackicon_titlebar_for_dark = 2131099975;
    public static final int tt_lefterbackicon_titlebar_press = 2131099976;
    public static final int tt_lefterbackicon_titlebar_press_for_dark = 2131099977;
    public static final int tt_mute = 2131099978;
    public static final int tt_mute_btn_bg = 2131099979;
    public static final int tt_new_pause_video = 2131099980;
    public static final int tt_new_pause_video_press = 2131099981;
    public static final int tt_new_play_video = 2131099982;

    public static final int tt_normalscreen_loading = 2131099983;
    public static final int tt_pangle_ad_banner_logo_bg = 2131099984;
    public static final int tt_pangle_ad_close_btn_bg = 2131099985;
    public static final int tt_pangle_ad_close_drawable = 2131099986;

    public static final int tt_pangle_ad_logo_bg = 2131099987;
    public static final int tt_pangle_ad_mute_btn_bg = 2131099988;
    public static final int tt_pangle_ad_ratingbar_style = 2131099989;
    public static final int tt_pangle_banner_btn_bg = 2131099990;
    public static final int tt_pangle_btn_bg = 2131099991;
    public static final int tt_pangle_close_icon = 2131099992;
    public static final int tt_pangle_logo_white = 2131099993;
    public static final int tt_pangle_star_empty_bg = 2131099994;
    public static final int tt_pangle_star_full_bg = 2131099995;
    public static final int tt_play_movebar_textpage = 2131099996;
    public static final int tt_playable_btn_bk = 2131099997;
    public static final int tt_playable_progress_style = 2131099998;
    public static final int tt_privacy_back_icon = 2131099999;
    /**
     * The value reaching 2131100000 here has no special role. It follows from this field's place
     * in the sorted order, one more than the 2131099999 just above.
     */
    public static final int tt_privacy_bg = 2131100000;
    public static final int tt_privacy_btn_bg = 2131100001;
    public static final int tt_privacy_webview_bg = 2131100002;

    public static final int tt_refreshing_video_textpage = 2131100003;
    public static final int tt_refreshing_video_textpage_normal = 2131100004;
    public static final int tt_refreshing_video_textpage_pressed = 2131100005;
    public static final int tt_reward_countdown_bg = 2131100006;
    public static final int tt_reward_dislike_icon = 2131100007;
    public static final int tt_reward_full_new_bar_bg = 2131100008;
    public static final int tt_reward_full_new_bar_btn_bg = 2131100009;
    public static final int tt_reward_full_video_backup_btn_bg = 2131100010;
    public static final int tt_reward_video_download_btn_bg = 2131100011;
    public static final int tt_seek_progress = 2131100012;
    public static final int tt_seek_thumb = 2131100013;
    public static final int tt_seek_thumb_fullscreen = 2131100014;

    public static final int tt_seek_thumb_fullscreen_press = 2131100015;
    public static final int tt_seek_thumb_fullscreen_selector = 2131100016;
    public static final int tt_seek_thumb_normal = 2131100017;
    public static final int tt_seek_thumb_press = 2131100018;
    public static final int tt_shadow_btn_back = 2131100019;
    public static final int tt_shadow_btn_back_withoutnight = 2131100020;
    public static final int tt_shadow_fullscreen_top = 2131100021;
    public static final int tt_shadow_lefterback_titlebar = 2131100022;
    public static final int tt_shadow_lefterback_titlebar_press = 2131100023;
    public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 2131100024;
    public static final int tt_shadow_lefterback_titlebar_withoutnight = 2131100025;
    public static final int tt_shrink_fullscreen = 2131100026;
    public static final int tt_shrink_video = 2131100027;
    public static final int tt_skip_text_bg = 2131100028;
    public static final int tt_splash_hand = 2131100029;
    public static final int tt_splash_hand2 = 2131100030;
    public static final int tt_splash_mute = 2131100031;
    public static final int tt_splash_rock = 2131100032;
    public static final int tt_splash_slide_right_bg = 2131100033;
    public static final int tt_splash_slide_right_circle = 2131100034;
    public static final int tt_splash_slide_up_arrow = 2131100035;
    public static final int tt_splash_slide_up_bg = 2131100036;
    public static final int tt_splash_slide_up_circle = 2131100037;
    public static final int tt_splash_slide_up_finger = 2131100038;
    public static final int tt_splash_twist = 2131100039;
    public static final int tt_splash_unmute = 2131100040;
    public static final int tt_star = 2131100041;
    public static final int tt_star_thick = 2131100042;
    public static final int tt_stop_movebar_textpage = 2131100043;
    public static final int tt_suggestion_logo = 2131100044;
    public static final int tt_titlebar_close = 2131100045;
    public static final int tt_titlebar_close_drawable = 2131100046;
    public static final int tt_titlebar_close_for_dark = 2131100047;
    public static final int tt_titlebar_close_press = 2131100048;
    public static final int tt_titlebar_close_press_for_dark = 2131100049;
    public static final int tt_titlebar_close_seletor = 2131100050;
    public static final int tt_titlebar_close_seletor_for_dark = 2131100051;

    public static final int tt_unmute = 2131100052;
    public static final int tt_up_slide = 2131100053;
    public static final int tt_user = 2131100054;
    public static final int tt_video_black_desc_gradient = 2131100055;
    public static final int tt_video_close = 2131100056;
    public static final int tt_video_close_drawable = 2131100057;
    public static final int tt_video_loading_progress_bar = 2131100058;
    public static final int tt_video_progress = 2131100059;
    public static final int tt_video_progress_drawable = 2131100060;
    public static final int tt_video_traffic_continue_play_bg = 2131100061;
    public static final int tt_white_lefterbackicon_titlebar = 2131100062;
    public static final int tt_white_lefterbackicon_titlebar_press = 2131100063;
    public static final int tt_white_righterbackicon_titlebar = 2131100064;
    /**
     * unmute_to_mute sits after the tt_ fields and before the last block only because of
     * alphabetical order, at 2131100065. It is one past the last tt_ value, 2131100064, and one
     * before the next field.
     */
    public static final int unmute_to_mute = 2131100065;
    /**
     * The last block runs from 2131100066 on this line to 2131100132 at the end, 67 fields over 67
     * numbers. The blank lines inside it, like the others, leave no skipped values.
     */
    public static final int yandex_ads_internal_adtune_control_shape_white = 2131100066;
    public static final int yandex_ads_internal_adtune_webview_container_shape_white = 2131100067;
    public static final int yandex_ads_internal_adtune_white = 2131100068;
    public static final int yandex_ads_internal_adtune_white_background = 2131100069;
    public static final int yandex_ads_internal_app_install_circle_for_dark_background = 2131100070;
    public static final int yandex_ads_internal_app_install_circle_for_light_background = 2131100071;
    public static final int yandex_ads_internal_app_install_close_grey = 2131100072;

    public static final int yandex_ads_internal_app_install_close_white = 2131100073;
    public static final int yandex_ads_internal_app_install_feedback_grey = 2131100074;
    public static final int yandex_ads_internal_app_install_feedback_white = 2131100075;
    public static final int yandex_ads_internal_call_to_action_background = 2131100076;
    public static final int yandex_ads_internal_call_to_action_background_dark = 2131100077;
    public static final int yandex_ads_internal_call_to_action_background_light = 2131100078;
    public static final int yandex_ads_internal_call_to_action_background_shape_blue = 2131100079;
    public static final int yandex_ads_internal_call_to_action_blue_solid_background = 2131100080;
    public static final int yandex_ads_internal_call_to_action_blue_stroke_background = 2131100081;
    public static final int yandex_ads_internal_call_to_action_gradient_yellow_background = 2131100082;
    public static final int yandex_ads_internal_call_to_action_green_solid_background = 2131100083;
    public static final int yandex_ads_internal_circle_progress_bar = 2131100084;
    public static final int yandex_ads_internal_close_light = 2131100085;

    public static final int yandex_ads_internal_controls_background = 2131100086;
    public static final int yandex_ads_internal_default_adtune_feedback_icon = 2131100087;
    public static final int yandex_ads_internal_fullscreen_content_v1_background_tile = 2131100088;
    public static final int yandex_ads_internal_fullscreen_content_v1_background_tile_dark = 2131100089;
    public static final int yandex_ads_internal_fullscreen_content_v1_close_disabled = 2131100090;
    public static final int yandex_ads_internal_fullscreen_content_v1_close_enabled = 2131100091;
    public static final int yandex_ads_internal_fullscreen_content_v1_close_selector = 2131100092;
    public static final int yandex_ads_internal_fullscreen_content_v1_icon_background = 2131100093;
    public static final int yandex_ads_internal_google_play_icon_white = 2131100094;
    public static final int yandex_ads_internal_ic_close_gray = 2131100095;
    public static final int yandex_ads_internal_ic_sound_off_app_install = 2131100096;
    public static final int yandex_ads_internal_ic_sound_off_default = 2131100097;
    public static final int yandex_ads_internal_ic_sound_off_fullscreen_content_v1 = 2131100098;
    public static final int yandex_ads_internal_ic_sound_on_app_install = 2131100099;
    public static final int yandex_ads_internal_ic_sound_on_default = 2131100100;
    public static final int yandex_ads_internal_ic_sound_on_fullscreen_content_v1 = 2131100101;
    public static final int yandex_ads_internal_icon_empty = 2131100102;
    public static final int yandex_ads_internal_icon_grey_solid_background_large_corners = 2131100103;
    public static final int yandex_ads_internal_icon_grey_solid_background_small_corners = 2131100104;

    public static final int yandex_ads_internal_landscape_close_button = 2131100105;
    public static final int yandex_ads_internal_mute_checkable_app_install = 2131100106;
    public static final int yandex_ads_internal_mute_checkable_default = 2131100107;
    public static final int yandex_ads_internal_mute_checkable_fullscreen_content_v1 = 2131100108;
    public static final int yandex_ads_internal_rating_bar = 2131100109;
    public static final int yandex_ads_internal_reward_timer_view_shape_gray = 2131100110;
    public static final int yandex_ads_internal_rewarded_close = 2131100111;
    public static final int yandex_ads_internal_rewarded_close_shape_gray = 2131100112;
    public static final int yandex_ads_internal_rewarded_close_verification_background = 2131100113;
    public static final int yandex_ads_internal_rewarded_close_verification_button_close_background = 2131100114;
    public static final int yandex_ads_internal_rewarded_close_verification_button_dismiss_background = 2131100115;
    public static final int yandex_ads_internal_rewarded_close_with_padding = 2131100116;
    public static final int yandex_ads_internal_rewarded_feedback = 2131100117;

    public static final int yandex_ads_internal_rewarded_feedback_with_padding = 2131100118;
    public static final int yandex_ads_internal_rewarded_timer_background = 2131100119;
    public static final int yandex_ads_internal_sponsored_container_background = 2131100120;
    public static final int yandex_ads_internal_star_black = 2131100121;
    public static final int yandex_ads_internal_star_black_16dp = 2131100122;
    public static final int yandex_ads_internal_star_half_black = 2131100123;
    public static final int yandex_ads_internal_star_half_black_16dp = 2131100124;
    public static final int yandex_ads_progress_view_background = 2131100125;
    public static final int yandex_ads_video_ic_replay = 2131100126;
    public static final int yandex_ads_video_progress_bar_background = 2131100127;
    public static final int yandex_instream_internal_advertiser_direct = 2131100128;
    public static final int yandex_instream_internal_advertiser_social = 2131100129;
    public static final int yandex_instream_internal_click_button = 2131100130;
    public static final int yandex_instream_internal_progress_display = 2131100131;
    /**
     * Last and highest value, 2131100132. Across the whole class the values span 475 numbers
     * (2131100132 - 2131099658 + 1), of which 448 have fields and 27 are skipped. All values are
     * positive and stay 16383515 below Integer.MAX_VALUE (2147483647 - 2131100132), so none can
     * overflow an int. A caller that uses zero or a negative int to mean no drawable will never
     * clash with any field here.
     */
    public static final int yandex_instream_internal_skip = 2131100132;
}
