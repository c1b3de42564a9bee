/*
 * Holds integer identifiers for drawable resources, one public static final int per drawable name,
 * so other code can name a drawable through a compile-time constant instead of a name string. The
 * class has no behavior, no changing state and no methods, so there is no call order to keep, and
 * its only constructor is private. Every value shares the upper 16 bits 0x7F06 and differs only in
 * the low 16 bits, which grow as the field names run alphabetically from the first field to the
 * last. Because each field is a constant expression, the Java compiler copies its value into every
 * class that reads it, so callers compiled earlier keep the old number until they are recompiled.
 */
package com.cleversolutions.adapters.ironsource;

/**
 * Declared final, with only a private constructor, so it works purely as a namespace for
 * constants: it cannot be subclassed and cannot be instantiated from outside. Reading one of these
 * constant fields does not start initialization of this class, because the Java language inlines
 * constant variables at the use site rather than loading them at run time.
 */
public final class R$drawable {
    /**
     * Lowest value in the table. In the standard Android resource ID layout, 0x7F06000A splits
     * into the package byte 0x7F (the application's own resources), the type byte 0x06 shared by
     * every field here, and the 16-bit entry 0x000A, which is 10. The top byte 0x7F also keeps
     * every value positive as a Java int, because each is below 0x80000000, so signed comparisons
     * order them the same way unsigned ones would.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7F06000A;
    /**
     * Inside this run each name is exactly one above the one before, for example 0x7F06000B minus
     * 0x7F06000A is 1. That step holds only within runs. Further down the table the index jumps,
     * so no identifier may be computed by adding an offset to another.
     */
    public static final int abc_action_bar_item_background_material = 0x7F06000B;
    public static final int abc_btn_borderless_material = 0x7F06000C;
    public static final int abc_btn_check_material = 0x7F06000D;
    public static final int abc_btn_check_material_anim = 0x7F06000E;
    /**
     * Numeric suffixes such as _000 and _015 mark separate entries with their own indexes, 0x0F
     * and 0x10. Nothing in this class turns a suffix number into an ID, so code that needs one of
     * these must refer to the named field.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7F06000F;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7F060010;
    public static final int abc_btn_colored_material = 0x7F060011;
    public static final int abc_btn_default_mtrl_shape = 0x7F060012;
    public static final int abc_btn_radio_material = 0x7F060013;
    public static final int abc_btn_radio_material_anim = 0x7F060014;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F060015;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F060016;
    /**
     * The suffixes _00001 and _00012 get the consecutive indexes 0x17 and 0x18 even though the
     * suffixes differ by 11. Suffix numbers carry no arithmetic link to the identifier values.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F060017;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F060018;
    public static final int abc_cab_background_internal_bg = 0x7F060019;
    public static final int abc_cab_background_top_material = 0x7F06001A;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7F06001B;
    public static final int abc_control_background_material = 0x7F06001C;
    public static final int abc_dialog_material_background = 0x7F06001D;
    public static final int abc_edit_text_material = 0x7F06001E;
    public static final int abc_ic_ab_back_material = 0x7F06001F;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F060020;
    public static final int abc_ic_clear_material = 0x7F060021;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7F060022;
    public static final int abc_ic_go_search_api_material = 0x7F060023;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7F060024;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7F060025;
    public static final int abc_ic_menu_overflow_material = 0x7F060026;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7F060027;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7F060028;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7F060029;
    public static final int abc_ic_search_api_material = 0x7F06002A;
    /**
     * Size-suffixed names (16dp, 36dp, 48dp) are distinct entries at indexes 0x2B, 0x2C and 0x2D.
     * Choosing a size means choosing a different field, not passing a size along with one
     * identifier.
     */
    public static final int abc_ic_star_black_16dp = 0x7F06002B;
    public static final int abc_ic_star_black_36dp = 0x7F06002C;
    public static final int abc_ic_star_black_48dp = 0x7F06002D;
    public static final int abc_ic_star_half_black_16dp = 0x7F06002E;
    public static final int abc_ic_star_half_black_36dp = 0x7F06002F;
    public static final int abc_ic_star_half_black_48dp = 0x7F060030;
    public static final int abc_ic_voice_search_api_material = 0x7F060031;
    /**
     * Paired dark and light names sit next to each other only because the alphabet puts them there
     * (0x32 and 0x33). No rule in this class ties a light entry to its dark entry by a fixed
     * distance.
     */
    public static final int abc_item_background_holo_dark = 0x7F060032;
    public static final int abc_item_background_holo_light = 0x7F060033;
    public static final int abc_list_divider_material = 0x7F060034;
    public static final int abc_list_divider_mtrl_alpha = 0x7F060035;
    public static final int abc_list_focused_holo = 0x7F060036;
    public static final int abc_list_longpressed_holo = 0x7F060037;
    public static final int abc_list_pressed_holo_dark = 0x7F060038;
    public static final int abc_list_pressed_holo_light = 0x7F060039;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7F06003A;
    public static final int abc_list_selector_background_transition_holo_light = 0x7F06003B;
    public static final int abc_list_selector_disabled_holo_dark = 0x7F06003C;
    public static final int abc_list_selector_disabled_holo_light = 0x7F06003D;
    public static final int abc_list_selector_holo_dark = 0x7F06003E;
    public static final int abc_list_selector_holo_light = 0x7F06003F;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7F060040;
    public static final int abc_popup_background_mtrl_mult = 0x7F060041;
    public static final int abc_ratingbar_indicator_material = 0x7F060042;
    public static final int abc_ratingbar_material = 0x7F060043;
    public static final int abc_ratingbar_small_material = 0x7F060044;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F060045;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F060046;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F060047;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7F060048;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7F060049;
    public static final int abc_seekbar_thumb_material = 0x7F06004A;
    public static final int abc_seekbar_tick_mark_material = 0x7F06004B;
    public static final int abc_seekbar_track_material = 0x7F06004C;
    public static final int abc_spinner_mtrl_am_alpha = 0x7F06004D;
    public static final int abc_spinner_textfield_background_material = 0x7F06004E;
    public static final int abc_switch_thumb_material = 0x7F06004F;
    public static final int abc_switch_track_mtrl_alpha = 0x7F060050;
    public static final int abc_tab_indicator_material = 0x7F060051;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7F060052;
    public static final int abc_text_cursor_material = 0x7F060053;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7F060054;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7F060055;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7F060056;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7F060057;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7F060058;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7F060059;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7F06005A;
    public static final int abc_textfield_default_mtrl_alpha = 0x7F06005B;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7F06005C;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7F06005D;
    public static final int abc_textfield_search_material = 0x7F06005E;
    /**
     * Ends the first unbroken run, which covers indexes 0x0A to 0x5F, that is 86 entries, matching
     * the 86 fields declared so far. The next field jumps from 0x5F to 0x61, so index 0x60 has no
     * field in this class. This is the first of several gaps that stop the values from forming a
     * dense range usable as array indexes.
     */
    public static final int abc_vector_test = 0x7F06005F;
    /**
     * The next prefix group fills indexes 0x61 to 0x83 with no gaps: 0x83 − 0x61 + 1 = 35 entries,
     * one for each of the 35 fields in the group.
     */
    public static final int applovin_ic_check_mark_bordered = 0x7F060061;
    public static final int applovin_ic_check_mark_borderless = 0x7F060062;
    public static final int applovin_ic_disclosure_arrow = 0x7F060063;
    public static final int applovin_ic_mediation_adcolony = 0x7F060064;
    public static final int applovin_ic_mediation_admob = 0x7F060065;
    public static final int applovin_ic_mediation_amazon_tam = 0x7F060066;
    public static final int applovin_ic_mediation_applovin = 0x7F060067;
    public static final int applovin_ic_mediation_chartboost = 0x7F060068;
    public static final int applovin_ic_mediation_facebook = 0x7F060069;
    public static final int applovin_ic_mediation_fyber = 0x7F06006A;
    public static final int applovin_ic_mediation_google_ad_manager = 0x7F06006B;
    public static final int applovin_ic_mediation_hyprmx = 0x7F06006C;
    public static final int applovin_ic_mediation_inmobi = 0x7F06006D;
    public static final int applovin_ic_mediation_ironsource = 0x7F06006E;
    public static final int applovin_ic_mediation_line = 0x7F06006F;
    public static final int applovin_ic_mediation_maio = 0x7F060070;
    public static final int applovin_ic_mediation_mintegral = 0x7F060071;
    public static final int applovin_ic_mediation_mopub = 0x7F060072;
    public static final int applovin_ic_mediation_mytarget = 0x7F060073;
    public static final int applovin_ic_mediation_nend = 0x7F060074;
    public static final int applovin_ic_mediation_ogury_presage = 0x7F060075;
    public static final int applovin_ic_mediation_pangle = 0x7F060076;
    /**
     * Names in this group differ only after their shared prefix, so the alphabetical rule alone
     * fixes each index; this field falls at 0x77 between its neighbors at 0x76 and 0x78.
     */
    public static final int applovin_ic_mediation_placeholder = 0x7F060077;
    public static final int applovin_ic_mediation_smaato = 0x7F060078;
    public static final int applovin_ic_mediation_snap = 0x7F060079;
    public static final int applovin_ic_mediation_tapjoy = 0x7F06007A;
    public static final int applovin_ic_mediation_tiktok = 0x7F06007B;
    public static final int applovin_ic_mediation_unity = 0x7F06007C;
    public static final int applovin_ic_mediation_verizon = 0x7F06007D;
    public static final int applovin_ic_mediation_verve = 0x7F06007E;
    public static final int applovin_ic_mediation_vungle = 0x7F06007F;
    public static final int applovin_ic_mediation_yandex = 0x7F060080;
    public static final int applovin_ic_share = 0x7F060081;
    public static final int applovin_ic_white_small = 0x7F060082;
    public static final int applovin_ic_x_mark = 0x7F060083;
    /**
     * After 0x83 the next value is 0x87, so indexes 0x84 to 0x86 have no field here. Two names
     * that sit side by side can be several apart in value, and no field should be assumed to exist
     * for an index that falls inside such a jump.
     */
    public static final int btn_bg_close = 0x7F060087;
    public static final int btn_bg_open = 0x7F060088;
    /**
     * The checkbox entries run from 0x89 to 0x8C. Static and animated variants are separate
     * identifiers, each with its own index.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7F060089;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7F06008A;
    public static final int btn_checkbox_unchecked_mtrl = 0x7F06008B;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7F06008C;
    /**
     * The value jumps from 0x8C to 0x91, so the four indexes 0x8D through 0x90 have no field in
     * this class.
     */
    public static final int btn_radio_off_mtrl = 0x7F060091;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7F060092;
    public static final int btn_radio_on_mtrl = 0x7F060093;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7F060094;
    /**
     * The value jumps again from 0x94 to 0x97, which leaves 0x95 and 0x96 without a field.
     */
    public static final int common_full_open_on_phone = 0x7F060097;
    /**
     * An unbroken run from 0x98 to 0xA9 starts here, 18 entries for the 18 fields that follow. Its
     * icon and text, dark and light, focused and normal variants are all separate constants.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7F060098;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7F060099;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7F06009A;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7F06009B;
    public static final int common_google_signin_btn_icon_disabled = 0x7F06009C;
    public static final int common_google_signin_btn_icon_light = 0x7F06009D;
    public static final int common_google_signin_btn_icon_light_focused = 0x7F06009E;
    public static final int common_google_signin_btn_icon_light_normal = 0x7F06009F;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7F0600A0;
    public static final int common_google_signin_btn_text_dark = 0x7F0600A1;
    public static final int common_google_signin_btn_text_dark_focused = 0x7F0600A2;
    public static final int common_google_signin_btn_text_dark_normal = 0x7F0600A3;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7F0600A4;
    public static final int common_google_signin_btn_text_disabled = 0x7F0600A5;
    public static final int common_google_signin_btn_text_light = 0x7F0600A6;
    public static final int common_google_signin_btn_text_light_focused = 0x7F0600A7;
    public static final int common_google_signin_btn_text_light_normal = 0x7F0600A8;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7F0600A9;
    /**
     * The value steps from 0xA9 to 0xAB, which skips 0xAA. Code that iterates over identifiers
     * must therefore list the fields themselves instead of counting upward from a base value.
     */
    public static final int googleg_disabled_color_18 = 0x7F0600AB;
    public static final int googleg_standard_color_18 = 0x7F0600AC;
    public static final int ic_done_outline_24px = 0x7F0600AD;
    /**
     * Worked split: 0x7F0600AE gives package 0x7F, type 0x06 and entry 0x00AE, which is 174 in
     * decimal. The same split applies to every field in this class.
     */
    public static final int ic_launcher = 0x7F0600AE;
    public static final int ic_notify = 0x7F0600AF;
    /**
     * The next prefix group begins at 0xB0 and runs without a break to 0xC4, 21 entries, before
     * its first gap.
     */
    public static final int mbridge_banner_close = 0x7F0600B0;
    public static final int mbridge_bottom_media_control = 0x7F0600B1;
    public static final int mbridge_choice_video_title = 0x7F0600B2;
    public static final int mbridge_choice_video_title_en_land = 0x7F0600B3;
    public static final int mbridge_choice_video_title_en_por = 0x7F0600B4;
    public static final int mbridge_cm_alertview_bg = 0x7F0600B5;
    public static final int mbridge_cm_alertview_cancel_bg = 0x7F0600B6;
    public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7F0600B7;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7F0600B8;
    public static final int mbridge_cm_alertview_confirm_bg = 0x7F0600B9;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7F0600BA;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7F0600BB;
    public static final int mbridge_cm_backward = 0x7F0600BC;
    public static final int mbridge_cm_backward_disabled = 0x7F0600BD;
    public static final int mbridge_cm_backward_nor = 0x7F0600BE;
    public static final int mbridge_cm_backward_selected = 0x7F0600BF;
    public static final int mbridge_cm_circle_50black = 0x7F0600C0;
    public static final int mbridge_cm_end_animation = 0x7F0600C1;
    public static final int mbridge_cm_exits = 0x7F0600C2;
    public static final int mbridge_cm_exits_nor = 0x7F0600C3;
    public static final int mbridge_cm_exits_selected = 0x7F0600C4;
    /**
     * The value jumps from 0xC4 to 0xCB, so the six indexes 0xC5 through 0xCA have no field. This
     * is the widest gap in the table.
     */
    public static final int mbridge_cm_forward = 0x7F0600CB;
    public static final int mbridge_cm_forward_disabled = 0x7F0600CC;
    public static final int mbridge_cm_forward_nor = 0x7F0600CD;
    public static final int mbridge_cm_forward_selected = 0x7F0600CE;
    public static final int mbridge_cm_head = 0x7F0600CF;
    public static final int mbridge_cm_highlight = 0x7F0600D0;
    public static final int mbridge_cm_progress = 0x7F0600D1;
    public static final int mbridge_cm_progress_drawable = 0x7F0600D2;
    public static final int mbridge_cm_progress_icon = 0x7F0600D3;
    public static final int mbridge_cm_refresh = 0x7F0600D4;
    public static final int mbridge_cm_refresh_nor = 0x7F0600D5;
    public static final int mbridge_cm_refresh_selected = 0x7F0600D6;
    public static final int mbridge_cm_tail = 0x7F0600D7;
    public static final int mbridge_download_message_dialog_star_sel = 0x7F0600D8;
    /**
     * The order follows the exact characters of each name: this name continues with "dil", so it
     * sorts after the one continuing with "dia" and takes 0xD9 right after 0xD8. Renaming a field
     * would move its alphabetical slot but would not change this class's numbers on its own.
     */
    public static final int mbridge_download_message_dilaog_star_nor = 0x7F0600D9;
    public static final int mbridge_finger_media_control = 0x7F0600DA;
    public static final int mbridge_icon_play_bg = 0x7F0600DB;
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7F0600DC;
    public static final int mbridge_reward_close = 0x7F0600DD;
    public static final int mbridge_reward_close_ec = 0x7F0600DE;
    public static final int mbridge_reward_end_close_shape_oval = 0x7F0600DF;
    public static final int mbridge_reward_end_land_shape = 0x7F0600E0;
    public static final int mbridge_reward_end_pager_logo = 0x7F0600E1;
    public static final int mbridge_reward_end_shape_oval = 0x7F0600E2;
    public static final int mbridge_reward_flag_cn = 0x7F0600E3;
    public static final int mbridge_reward_flag_en = 0x7F0600E4;
    public static final int mbridge_reward_notice = 0x7F0600E5;
    public static final int mbridge_reward_shape_choice = 0x7F0600E6;
    public static final int mbridge_reward_shape_choice_rl = 0x7F0600E7;
    public static final int mbridge_reward_shape_end_pager = 0x7F0600E8;
    /**
     * The value jumps from 0xE8 to 0xEC, which leaves 0xE9 to 0xEB without a field.
     */
    public static final int mbridge_reward_shape_progress = 0x7F0600EC;
    /**
     * This is a one-step gap, from 0xEC to 0xEE, leaving 0xED empty.
     */
    public static final int mbridge_reward_sound_close = 0x7F0600EE;
    public static final int mbridge_reward_sound_open = 0x7F0600EF;
    public static final int mbridge_reward_user = 0x7F0600F0;
    public static final int mbridge_reward_vast_end_close = 0x7F0600F1;
    public static final int mbridge_reward_vast_end_ok = 0x7F0600F2;
    /**
     * The value jumps from 0xF2 to 0xF5, which leaves 0xF3 and 0xF4 without a field.
     */
    public static final int mbridge_shape_btn = 0x7F0600F5;
    public static final int mbridge_shape_line = 0x7F0600F6;
    public static final int mbridge_video_common_full_star = 0x7F0600F7;
    public static final int mbridge_video_common_full_while_star = 0x7F0600F8;
    public static final int mbridge_video_common_half_star = 0x7F0600F9;
    /**
     * This name mirrors unmute_to_mute, yet the two values sit far apart, at 0xFA and 0x1A1,
     * because placement follows alphabetical order and not how closely two drawables are related.
     */
    public static final int mute_to_unmute = 0x7F0600FA;
    public static final int notification_action_background = 0x7F0600FB;
    public static final int notification_bg = 0x7F0600FC;
    public static final int notification_bg_low = 0x7F0600FD;
    public static final int notification_bg_low_normal = 0x7F0600FE;
    public static final int notification_bg_low_pressed = 0x7F0600FF;
    /**
     * Here the entry index passes from 0xFF to 0x100. The entry part is 16 bits wide, so the carry
     * stays in the low half and the 0x7F06 prefix does not change.
     */
    public static final int notification_bg_normal = 0x7F060100;
    public static final int notification_bg_normal_pressed = 0x7F060101;
    public static final int notification_icon_background = 0x7F060102;
    public static final int notification_template_icon_bg = 0x7F060103;
    public static final int notification_template_icon_low_bg = 0x7F060104;
    public static final int notification_tile_bg = 0x7F060105;
    public static final int notify_panel_notification_icon_bg = 0x7F060106;
    public static final int panel_bg = 0x7F060107;
    /**
     * The value jumps from 0x107 to 0x10B, which leaves 0x108 to 0x10A without a field.
     */
    public static final int privacy_icon = 0x7F06010B;
    /**
     * A single-step gap from 0x10B to 0x10D leaves 0x10C empty. From here on, the indexes run
     * without any break to the last field.
     */
    public static final int rounded_button = 0x7F06010D;
    public static final int rounded_text_view_border = 0x7F06010E;
    public static final int tooltip_frame_dark = 0x7F06010F;
    public static final int tooltip_frame_light = 0x7F060110;
    /**
     * This prefix group fills 0x111 to 0x1A0 with no gaps: 0x1A0 − 0x111 + 1 = 144 entries, one
     * for each of its 144 fields, which makes it the largest group in the class.
     */
    public static final int tt_ad_backup_bg_top_right = 0x7F060111;
    public static final int tt_ad_backup_bk = 0x7F060112;
    public static final int tt_ad_backup_bk2 = 0x7F060113;
    /**
     * The numeric parts of these two names (300_250 and 320_50) are only part of the identifier.
     * The entries themselves sit at the consecutive indexes 0x114 and 0x115.
     */
    public static final int tt_ad_closed_background_300_250 = 0x7F060114;
    public static final int tt_ad_closed_background_320_50 = 0x7F060115;
    public static final int tt_ad_closed_logo_red = 0x7F060116;
    public static final int tt_ad_cover_btn_begin_bg = 0x7F060117;
    public static final int tt_ad_cover_btn_draw_begin_bg = 0x7F060118;
    public static final int tt_ad_download_progress_bar_horizontal = 0x7F060119;
    public static final int tt_ad_landing_loading_three_left = 0x7F06011A;
    public static final int tt_ad_landing_loading_three_mid = 0x7F06011B;
    public static final int tt_ad_landing_loading_three_right = 0x7F06011C;
    public static final int tt_ad_loading_three_left = 0x7F06011D;
    public static final int tt_ad_loading_three_mid = 0x7F06011E;
    public static final int tt_ad_loading_three_right = 0x7F06011F;
    public static final int tt_ad_logo = 0x7F060120;
    public static final int tt_ad_logo_background = 0x7F060121;
    public static final int tt_ad_logo_new = 0x7F060122;
    public static final int tt_ad_logo_reward_full = 0x7F060123;
    public static final int tt_ad_skip_btn_bg = 0x7F060124;
    public static final int tt_ad_skip_btn_bg2 = 0x7F060125;
    public static final int tt_back_video = 0x7F060126;
    public static final int tt_backup_btn_1 = 0x7F060127;
    public static final int tt_backup_btn_2 = 0x7F060128;
    public static final int tt_browser_download_selector = 0x7F060129;
    public static final int tt_browser_progress_style = 0x7F06012A;
    public static final int tt_circle_solid_mian = 0x7F06012B;
    public static final int tt_close_move_detail = 0x7F06012C;
    public static final int tt_close_move_details_normal = 0x7F06012D;
    public static final int tt_close_move_details_pressed = 0x7F06012E;
    public static final int tt_comment_tv = 0x7F06012F;
    public static final int tt_custom_dialog_bg = 0x7F060130;
    public static final int tt_detail_video_btn_bg = 0x7F060131;
    public static final int tt_dislike_bottom_seletor = 0x7F060132;
    public static final int tt_dislike_cancle_bg_selector = 0x7F060133;
    public static final int tt_dislike_dialog_bg = 0x7F060134;
    public static final int tt_dislike_icon = 0x7F060135;
    public static final int tt_dislike_icon2 = 0x7F060136;
    public static final int tt_dislike_middle_seletor = 0x7F060137;
    public static final int tt_dislike_top_bg = 0x7F060138;
    public static final int tt_dislike_top_seletor = 0x7F060139;
    public static final int tt_download_corner_bg = 0x7F06013A;
    public static final int tt_draw_back_bg = 0x7F06013B;
    public static final int tt_enlarge_video = 0x7F06013C;
    public static final int tt_forward_video = 0x7F06013D;
    public static final int tt_full_reward_loading_progress_style = 0x7F06013E;
    public static final int tt_install_bk = 0x7F06013F;
    public static final int tt_install_btn_bk = 0x7F060140;
    public static final int tt_interact_circle = 0x7F060141;
    public static final int tt_interact_oval = 0x7F060142;
    public static final int tt_leftbackbutton_titlebar_photo_preview = 0x7F060143;
    public static final int tt_leftbackicon_selector = 0x7F060144;
    public static final int tt_leftbackicon_selector_for_dark = 0x7F060145;
    public static final int tt_lefterbackicon_titlebar = 0x7F060146;
    public static final int tt_lefterbackicon_titlebar_for_dark = 0x7F060147;
    public static final int tt_lefterbackicon_titlebar_press = 0x7F060148;
    public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7F060149;
    public static final int tt_mute = 0x7F06014A;
    public static final int tt_mute_btn_bg = 0x7F06014B;
    public static final int tt_new_pause_video = 0x7F06014C;
    public static final int tt_new_pause_video_press = 0x7F06014D;
    public static final int tt_new_play_video = 0x7F06014E;
    public static final int tt_normalscreen_loading = 0x7F06014F;
    public static final int tt_pangle_ad_banner_logo_bg = 0x7F060150;
    public static final int tt_pangle_ad_close_btn_bg = 0x7F060151;
    public static final int tt_pangle_ad_close_drawable = 0x7F060152;
    public static final int tt_pangle_ad_logo_bg = 0x7F060153;
    public static final int tt_pangle_ad_mute_btn_bg = 0x7F060154;
    /**
     * A field's value does not tell what kind of drawable file lies behind it, whether a shape, a
     * selector or an image; all of them share the same type byte 0x06.
     */
    public static final int tt_pangle_ad_ratingbar_style = 0x7F060155;
    public static final int tt_pangle_banner_btn_bg = 0x7F060156;
    public static final int tt_pangle_btn_bg = 0x7F060157;
    public static final int tt_pangle_close_icon = 0x7F060158;
    public static final int tt_pangle_logo_white = 0x7F060159;
    public static final int tt_pangle_star_empty_bg = 0x7F06015A;
    public static final int tt_pangle_star_full_bg = 0x7F06015B;
    public static final int tt_play_movebar_textpage = 0x7F06015C;
    public static final int tt_playable_btn_bk = 0x7F06015D;
    public static final int tt_playable_progress_style = 0x7F06015E;
    public static final int tt_privacy_back_icon = 0x7F06015F;
    public static final int tt_privacy_bg = 0x7F060160;
    public static final int tt_privacy_btn_bg = 0x7F060161;
    public static final int tt_privacy_webview_bg = 0x7F060162;
    public static final int tt_refreshing_video_textpage = 0x7F060163;
    public static final int tt_refreshing_video_textpage_normal = 0x7F060164;
    public static final int tt_refreshing_video_textpage_pressed = 0x7F060165;
    public static final int tt_reward_countdown_bg = 0x7F060166;
    public static final int tt_reward_dislike_icon = 0x7F060167;
    public static final int tt_reward_full_new_bar_bg = 0x7F060168;
    public static final int tt_reward_full_new_bar_btn_bg = 0x7F060169;
    public static final int tt_reward_full_video_backup_btn_bg = 0x7F06016A;
    public static final int tt_reward_video_download_btn_bg = 0x7F06016B;
    public static final int tt_seek_progress = 0x7F06016C;
    public static final int tt_seek_thumb = 0x7F06016D;
    public static final int tt_seek_thumb_fullscreen = 0x7F06016E;
    public static final int tt_seek_thumb_fullscreen_press = 0x7F06016F;
    public static final int tt_seek_thumb_fullscreen_selector = 0x7F060170;
    public static final int tt_seek_thumb_normal = 0x7F060171;
    public static final int tt_seek_thumb_press = 0x7F060172;
    public static final int tt_shadow_btn_back = 0x7F060173;
    public static final int tt_shadow_btn_back_withoutnight = 0x7F060174;
    public static final int tt_shadow_fullscreen_top = 0x7F060175;
    public static final int tt_shadow_lefterback_titlebar = 0x7F060176;
    public static final int tt_shadow_lefterback_titlebar_press = 0x7F060177;
    public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7F060178;
    public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7F060179;
    public static final int tt_shrink_fullscreen = 0x7F06017A;
    public static final int tt_shrink_video = 0x7F06017B;
    public static final int tt_skip_text_bg = 0x7F06017C;
    public static final int tt_splash_hand = 0x7F06017D;
    public static final int tt_splash_hand2 = 0x7F06017E;
    public static final int tt_splash_mute = 0x7F06017F;
    public static final int tt_splash_rock = 0x7F060180;
    public static final int tt_splash_slide_right_bg = 0x7F060181;
    public static final int tt_splash_slide_right_circle = 0x7F060182;
    public static final int tt_splash_slide_up_arrow = 0x7F060183;
    public static final int tt_splash_slide_up_bg = 0x7F060184;
    public static final int tt_splash_slide_up_circle = 0x7F060185;
    public static final int tt_splash_slide_up_finger = 0x7F060186;
    public static final int tt_splash_twist = 0x7F060187;
    public static final int tt_splash_unmute = 0x7F060188;
    public static final int tt_star = 0x7F060189;
    public static final int tt_star_thick = 0x7F06018A;
    public static final int tt_stop_movebar_textpage = 0x7F06018B;
    public static final int tt_suggestion_logo = 0x7F06018C;
    public static final int tt_titlebar_close = 0x7F06018D;
    public static final int tt_titlebar_close_drawable = 0x7F06018E;
    public static final int tt_titlebar_close_for_dark = 0x7F06018F;
    public static final int tt_titlebar_close_press = 0x7F060190;
    public static final int tt_titlebar_close_press_for_dark = 0x7F060191;
    public static final int tt_titlebar_close_seletor = 0x7F060192;
    public static final int tt_titlebar_close_seletor_for_dark = 0x7F060193;
    public static final int tt_unmute = 0x7F060194;
    public static final int tt_up_slide = 0x7F060195;
    public static final int tt_user = 0x7F060196;
    public static final int tt_video_black_desc_gradient = 0x7F060197;
    public static final int tt_video_close = 0x7F060198;
    public static final int tt_video_close_drawable = 0x7F060199;
    public static final int tt_video_loading_progress_bar = 0x7F06019A;
    public static final int tt_video_progress = 0x7F06019B;
    public static final int tt_video_progress_drawable = 0x7F06019C;
    public static final int tt_video_traffic_continue_play_bg = 0x7F06019D;
    public static final int tt_white_lefterbackicon_titlebar = 0x7F06019E;
    public static final int tt_white_lefterbackicon_titlebar_press = 0x7F06019F;
    public static final int tt_white_righterbackicon_titlebar = 0x7F0601A0;
    /**
     * This is the partner of mute_to_unmute at 0xFA. It lands at 0x1A1, between two groups, purely
     * because of alphabetical order.
     */
    public static final int unmute_to_mute = 0x7F0601A1;
    /**
     * The last prefix group fills 0x1A2 to 0x1E4 with no gaps: 0x1E4 − 0x1A2 + 1 = 67 entries, one
     * for each of its 67 fields.
     */
    public static final int yandex_ads_internal_adtune_control_shape_white = 0x7F0601A2;
    public static final int yandex_ads_internal_adtune_webview_container_shape_white = 0x7F0601A3;
    public static final int yandex_ads_internal_adtune_white = 0x7F0601A4;
    public static final int yandex_ads_internal_adtune_white_background = 0x7F0601A5;
    public static final int yandex_ads_internal_app_install_circle_for_dark_background = 0x7F0601A6;
    public static final int yandex_ads_internal_app_install_circle_for_light_background = 0x7F0601A7;
    public static final int yandex_ads_internal_app_install_close_grey = 0x7F0601A8;
    public static final int yandex_ads_internal_app_install_close_white = 0x7F0601A9;
    public static final int yandex_ads_internal_app_install_feedback_grey = 0x7F0601AA;
    public static final int yandex_ads_internal_app_install_feedback_white = 0x7F0601AB;
    public static final int yandex_ads_internal_call_to_action_background = 0x7F0601AC;
    public static final int yandex_ads_internal_call_to_action_background_dark = 0x7F0601AD;
    public static final int yandex_ads_internal_call_to_action_background_light = 0x7F0601AE;
    public static final int yandex_ads_internal_call_to_action_background_shape_blue = 0x7F0601AF;
    public static final int yandex_ads_internal_call_to_action_blue_solid_background = 0x7F0601B0;
    public static final int yandex_ads_internal_call_to_action_blue_stroke_background = 0x7F0601B1;
    public static final int yandex_ads_internal_call_to_action_gradient_yellow_background = 0x7F0601B2;
    public static final int yandex_ads_internal_call_to_action_green_solid_background = 0x7F0601B3;
    public static final int yandex_ads_internal_circle_progress_bar = 0x7F0601B4;
    public static final int yandex_ads_internal_close_light = 0x7F0601B5;
    public static final int yandex_ads_internal_controls_background = 0x7F0601B6;
    public static final int yandex_ads_internal_default_adtune_feedback_icon = 0x7F0601B7;
    public static final int yandex_ads_internal_fullscreen_content_v1_background_tile = 0x7F0601B8;
    public static final int yandex_ads_internal_fullscreen_content_v1_background_tile_dark = 0x7F0601B9;
    public static final int yandex_ads_internal_fullscreen_content_v1_close_disabled = 0x7F0601BA;
    public static final int yandex_ads_internal_fullscreen_content_v1_close_enabled = 0x7F0601BB;
    public static final int yandex_ads_internal_fullscreen_content_v1_close_selector = 0x7F0601BC;
    public static final int yandex_ads_internal_fullscreen_content_v1_icon_background = 0x7F0601BD;
    public static final int yandex_ads_internal_google_play_icon_white = 0x7F0601BE;
    public static final int yandex_ads_internal_ic_close_gray = 0x7F0601BF;
    public static final int yandex_ads_internal_ic_sound_off_app_install = 0x7F0601C0;
    public static final int yandex_ads_internal_ic_sound_off_default = 0x7F0601C1;
    /**
     * Names that differ only in their suffix, such as app_install, default and
     * fullscreen_content_v1, are still three separate constants at 0x1C0, 0x1C1 and 0x1C2. A
     * caller picks the variant by picking the field.
     */
    public static final int yandex_ads_internal_ic_sound_off_fullscreen_content_v1 = 0x7F0601C2;
    public static final int yandex_ads_internal_ic_sound_on_app_install = 0x7F0601C3;
    public static final int yandex_ads_internal_ic_sound_on_default = 0x7F0601C4;
    public static final int yandex_ads_internal_ic_sound_on_fullscreen_content_v1 = 0x7F0601C5;
    public static final int yandex_ads_internal_icon_empty = 0x7F0601C6;
    public static final int yandex_ads_internal_icon_grey_solid_background_large_corners = 0x7F0601C7;
    public static final int yandex_ads_internal_icon_grey_solid_background_small_corners = 0x7F0601C8;
    public static final int yandex_ads_internal_landscape_close_button = 0x7F0601C9;
    public static final int yandex_ads_internal_mute_checkable_app_install = 0x7F0601CA;
    public static final int yandex_ads_internal_mute_checkable_default = 0x7F0601CB;
    public static final int yandex_ads_internal_mute_checkable_fullscreen_content_v1 = 0x7F0601CC;
    public static final int yandex_ads_internal_rating_bar = 0x7F0601CD;
    public static final int yandex_ads_internal_reward_timer_view_shape_gray = 0x7F0601CE;
    public static final int yandex_ads_internal_rewarded_close = 0x7F0601CF;
    public static final int yandex_ads_internal_rewarded_close_shape_gray = 0x7F0601D0;
    public static final int yandex_ads_internal_rewarded_close_verification_background = 0x7F0601D1;
    public static final int yandex_ads_internal_rewarded_close_verification_button_close_background = 0x7F0601D2;
    public static final int yandex_ads_internal_rewarded_close_verification_button_dismiss_background = 0x7F0601D3;
    public static final int yandex_ads_internal_rewarded_close_with_padding = 0x7F0601D4;
    public static final int yandex_ads_internal_rewarded_feedback = 0x7F0601D5;
    public static final int yandex_ads_internal_rewarded_feedback_with_padding = 0x7F0601D6;
    public static final int yandex_ads_internal_rewarded_timer_background = 0x7F0601D7;
    public static final int yandex_ads_internal_sponsored_container_background = 0x7F0601D8;
    public static final int yandex_ads_internal_star_black = 0x7F0601D9;
    public static final int yandex_ads_internal_star_black_16dp = 0x7F0601DA;
    public static final int yandex_ads_internal_star_half_black = 0x7F0601DB;
    public static final int yandex_ads_internal_star_half_black_16dp = 0x7F0601DC;
    /**
     * Each value is strictly greater than the one above it, so every value is unique in this class
     * and any two fields can be told apart by value alone, for example in switch case labels,
     * which accept these constants because they are constant expressions.
     */
    public static final int yandex_ads_progress_view_background = 0x7F0601DD;
    public static final int yandex_ads_video_ic_replay = 0x7F0601DE;
    public static final int yandex_ads_video_progress_bar_background = 0x7F0601DF;
    public static final int yandex_instream_internal_advertiser_direct = 0x7F0601E0;
    public static final int yandex_instream_internal_advertiser_social = 0x7F0601E1;
    public static final int yandex_instream_internal_click_button = 0x7F0601E2;
    public static final int yandex_instream_internal_progress_display = 0x7F0601E3;
    /**
     * Highest value: entry 0x1E4, which is 484. From the first entry at 10 to this one, the
     * indexes span 484 − 10 + 1 = 475 values, while the class declares 448 fields. That leaves 27
     * indexes in the span with no field, which is the sum of the gaps noted above: 1 + 3 + 4 + 2 +
     * 1 + 6 + 3 + 1 + 2 + 3 + 1.
     */
    public static final int yandex_instream_internal_skip = 0x7F0601E4;

    /**
     * Private and empty, so no code outside this class can create an instance. The fields are
     * reached through the class name, and an instance would hold no state of its own.
     */
    private R$drawable() {
    }
}
