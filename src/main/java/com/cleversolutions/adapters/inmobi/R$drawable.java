/*
 * Maps drawable resource names to the integer IDs that Android's resource system uses to find each
 * image, shape, selector or animation packaged with the app. Callers pass one of these constants
 * to calls such as Resources.getDrawable, ContextCompat.getDrawable or ImageView.setImageResource,
 * or compare an ID they receive against them. The class holds no logic and no mutable state, so no
 * call order applies and any thread may read it. Every field is a public static final int set from
 * a constant expression, so javac copies the value into each class that reads it, and an edited
 * value reaches those callers only after they are recompiled.
 */
package com.cleversolutions.adapters.inmobi;

/**
 * Declared final and given only a private constructor, so the type acts purely as a namespace for
 * constants: code reads them as R$drawable.name and never creates or extends it.
 */
public final class R$drawable {
    /**
     * Every value follows Android's packed resource ID layout 0xPPTTEEEE: a package byte, a type
     * byte and a 16-bit entry index. Here 0x7f06000a splits into package 0x7f, type 0x06 and entry
     * 0x000a, which is 10. All constants in this class share the 0x7f06 prefix, so they all name
     * entries of one resource type. Because the top byte is 0x7f, the sign bit stays clear and
     * every value is a positive int.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f06000a;
    /**
     * A constant is only useful while it matches the entry of the same name in the resource table
     * built with it. If the two drift apart, a lookup either throws Resources.NotFoundException or
     * returns whatever drawable happens to sit at that index.
     */
    public static final int abc_action_bar_item_background_material = 0x7f06000b;
    public static final int abc_btn_borderless_material = 0x7f06000c;
    public static final int abc_btn_check_material = 0x7f06000d;
    public static final int abc_btn_check_material_anim = 0x7f06000e;
    /**
     * Numeric suffixes belong to the name and imply nothing about the value. The _000 and _015
     * entries here differ by exactly one, 0x7f06000f against 0x7f060010, not by fifteen.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f06000f;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f060010;
    public static final int abc_btn_colored_material = 0x7f060011;
    public static final int abc_btn_default_mtrl_shape = 0x7f060012;
    public static final int abc_btn_radio_material = 0x7f060013;
    public static final int abc_btn_radio_material_anim = 0x7f060014;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f060015;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f060016;
    /**
     * The suffixes 00001 and 00012 are just text, and the two IDs are adjacent: 0x7f060017 and
     * 0x7f060018.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f060017;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f060018;
    public static final int abc_cab_background_internal_bg = 0x7f060019;
    public static final int abc_cab_background_top_material = 0x7f06001a;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f06001b;
    public static final int abc_control_background_material = 0x7f06001c;
    public static final int abc_dialog_material_background = 0x7f06001d;
    public static final int abc_edit_text_material = 0x7f06001e;
    public static final int abc_ic_ab_back_material = 0x7f06001f;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f060020;
    public static final int abc_ic_clear_material = 0x7f060021;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f060022;
    public static final int abc_ic_go_search_api_material = 0x7f060023;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f060024;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f060025;
    public static final int abc_ic_menu_overflow_material = 0x7f060026;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f060027;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f060028;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f060029;
    public static final int abc_ic_search_api_material = 0x7f06002a;
    /**
     * Size tokens such as 16dp, 36dp and 48dp are only part of each name. The three star entries
     * get the neighbouring IDs 0x7f06002b to 0x7f06002d, and picking one by size or screen density
     * is left to the caller.
     */
    public static final int abc_ic_star_black_16dp = 0x7f06002b;
    public static final int abc_ic_star_black_36dp = 0x7f06002c;
    public static final int abc_ic_star_black_48dp = 0x7f06002d;
    public static final int abc_ic_star_half_black_16dp = 0x7f06002e;
    public static final int abc_ic_star_half_black_36dp = 0x7f06002f;
    public static final int abc_ic_star_half_black_48dp = 0x7f060030;
    public static final int abc_ic_voice_search_api_material = 0x7f060031;
    /**
     * Nothing in the class links a _dark name to its _light partner. They differ by one here,
     * 0x7f060032 and 0x7f060033, only because the names sort next to each other, so code choosing
     * between them must hold both constants.
     */
    public static final int abc_item_background_holo_dark = 0x7f060032;
    public static final int abc_item_background_holo_light = 0x7f060033;
    public static final int abc_list_divider_material = 0x7f060034;
    public static final int abc_list_divider_mtrl_alpha = 0x7f060035;
    public static final int abc_list_focused_holo = 0x7f060036;
    public static final int abc_list_longpressed_holo = 0x7f060037;
    public static final int abc_list_pressed_holo_dark = 0x7f060038;
    public static final int abc_list_pressed_holo_light = 0x7f060039;
    /**
     * Long names cost nothing at runtime: after compilation a caller carries only the int
     * 0x7f06003a, not the name.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f06003a;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f06003b;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f06003c;
    public static final int abc_list_selector_disabled_holo_light = 0x7f06003d;
    public static final int abc_list_selector_holo_dark = 0x7f06003e;
    public static final int abc_list_selector_holo_light = 0x7f06003f;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f060040;
    public static final int abc_popup_background_mtrl_mult = 0x7f060041;
    public static final int abc_ratingbar_indicator_material = 0x7f060042;
    public static final int abc_ratingbar_material = 0x7f060043;
    public static final int abc_ratingbar_small_material = 0x7f060044;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f060045;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f060046;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f060047;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f060048;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f060049;
    public static final int abc_seekbar_thumb_material = 0x7f06004a;
    public static final int abc_seekbar_tick_mark_material = 0x7f06004b;
    public static final int abc_seekbar_track_material = 0x7f06004c;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f06004d;
    public static final int abc_spinner_textfield_background_material = 0x7f06004e;
    public static final int abc_switch_thumb_material = 0x7f06004f;
    public static final int abc_switch_track_mtrl_alpha = 0x7f060050;
    public static final int abc_tab_indicator_material = 0x7f060051;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f060052;
    public static final int abc_text_cursor_material = 0x7f060053;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f060054;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f060055;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f060056;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f060057;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f060058;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f060059;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f06005a;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f06005b;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f06005c;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f06005d;
    public static final int abc_textfield_search_material = 0x7f06005e;
    /**
     * Ends the abc_ run at 0x7f06005f. The next constant takes 0x7f060061, so consecutive names do
     * not promise consecutive values, and no ID should be worked out by adding an offset to
     * another.
     */
    public static final int abc_vector_test = 0x7f06005f;
    /**
     * Values keep rising in step with the alphabetical order of the names across prefix groups.
     * This group sorts after abc_ and runs from 0x7f060061 to 0x7f060083 with no gaps inside it.
     */
    public static final int applovin_ic_check_mark_bordered = 0x7f060061;
    public static final int applovin_ic_check_mark_borderless = 0x7f060062;
    public static final int applovin_ic_disclosure_arrow = 0x7f060063;
    public static final int applovin_ic_mediation_adcolony = 0x7f060064;
    public static final int applovin_ic_mediation_admob = 0x7f060065;
    public static final int applovin_ic_mediation_amazon_tam = 0x7f060066;
    public static final int applovin_ic_mediation_applovin = 0x7f060067;
    public static final int applovin_ic_mediation_chartboost = 0x7f060068;
    public static final int applovin_ic_mediation_facebook = 0x7f060069;
    public static final int applovin_ic_mediation_fyber = 0x7f06006a;
    public static final int applovin_ic_mediation_google_ad_manager = 0x7f06006b;
    public static final int applovin_ic_mediation_hyprmx = 0x7f06006c;
    /**
     * Ordinary ID like its neighbours, 0x7f06006d, entry index 109. Its name gives it no special
     * role in this adapter package's code.
     */
    public static final int applovin_ic_mediation_inmobi = 0x7f06006d;
    public static final int applovin_ic_mediation_ironsource = 0x7f06006e;
    public static final int applovin_ic_mediation_line = 0x7f06006f;
    public static final int applovin_ic_mediation_maio = 0x7f060070;
    public static final int applovin_ic_mediation_mintegral = 0x7f060071;
    public static final int applovin_ic_mediation_mopub = 0x7f060072;
    public static final int applovin_ic_mediation_mytarget = 0x7f060073;
    public static final int applovin_ic_mediation_nend = 0x7f060074;
    public static final int applovin_ic_mediation_ogury_presage = 0x7f060075;
    public static final int applovin_ic_mediation_pangle = 0x7f060076;
    /**
     * Sits in alphabetical place between names starting with o and s, at 0x7f060077. Any code that
     * uses it as a fallback image must pass this constant explicitly, because the class defines no
     * defaults.
     */
    public static final int applovin_ic_mediation_placeholder = 0x7f060077;
    public static final int applovin_ic_mediation_smaato = 0x7f060078;
    public static final int applovin_ic_mediation_snap = 0x7f060079;
    public static final int applovin_ic_mediation_tapjoy = 0x7f06007a;
    public static final int applovin_ic_mediation_tiktok = 0x7f06007b;
    public static final int applovin_ic_mediation_unity = 0x7f06007c;
    public static final int applovin_ic_mediation_verizon = 0x7f06007d;
    public static final int applovin_ic_mediation_verve = 0x7f06007e;
    public static final int applovin_ic_mediation_vungle = 0x7f06007f;
    public static final int applovin_ic_mediation_yandex = 0x7f060080;
    public static final int applovin_ic_share = 0x7f060081;
    public static final int applovin_ic_white_small = 0x7f060082;
    public static final int applovin_ic_x_mark = 0x7f060083;
    /**
     * The value jumps from 0x7f060083 to 0x7f060087 here, a step of four entries, because ordering
     * by name does not require adjacent entries.
     */
    public static final int btn_bg_close = 0x7f060087;
    public static final int btn_bg_open = 0x7f060088;
    public static final int btn_checkbox_checked_mtrl = 0x7f060089;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f06008a;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f06008b;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f06008c;
    /**
     * Another jump, from 0x7f06008c on the line above to 0x7f060091. Code that walks a range of
     * IDs with a loop counter would land on values that no field here names.
     */
    public static final int btn_radio_off_mtrl = 0x7f060091;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f060092;
    public static final int btn_radio_on_mtrl = 0x7f060093;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f060094;
    /**
     * Values resume at 0x7f060097 after 0x7f060094. This group runs without gaps through
     * 0x7f0600a9.
     */
    public static final int common_full_open_on_phone = 0x7f060097;
    /**
     * Each state-named variant below (focused, normal, disabled, normal_background) has its own
     * ID. Loading one does not load the others, and each must be requested by its own constant.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f060098;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f060099;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f06009a;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f06009b;
    public static final int common_google_signin_btn_icon_disabled = 0x7f06009c;
    public static final int common_google_signin_btn_icon_light = 0x7f06009d;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f06009e;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f06009f;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0600a0;
    public static final int common_google_signin_btn_text_dark = 0x7f0600a1;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0600a2;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0600a3;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0600a4;
    public static final int common_google_signin_btn_text_disabled = 0x7f0600a5;
    public static final int common_google_signin_btn_text_light = 0x7f0600a6;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0600a7;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0600a8;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0600a9;
    /**
     * Skips from 0x7f0600a9 to 0x7f0600ab. The trailing 18 is part of the name and has no link to
     * the value.
     */
    public static final int googleg_disabled_color_18 = 0x7f0600ab;
    public static final int googleg_standard_color_18 = 0x7f0600ac;
    public static final int ic_done_outline_24px = 0x7f0600ad;
    public static final int ic_launcher = 0x7f0600ae;
    public static final int ic_notify = 0x7f0600af;
    /**
     * Begins a long run that starts right after 0x7f0600af at 0x7f0600b0, with no gap between the
     * groups.
     */
    public static final int mbridge_banner_close = 0x7f0600b0;
    public static final int mbridge_bottom_media_control = 0x7f0600b1;
    public static final int mbridge_choice_video_title = 0x7f0600b2;
    public static final int mbridge_choice_video_title_en_land = 0x7f0600b3;
    public static final int mbridge_choice_video_title_en_por = 0x7f0600b4;
    /**
     * Base names like alertview_cancel_bg and their _nor and _pressed forms each hold a separate
     * ID, 0x7f0600b6 to 0x7f0600b8 here. Nothing in this class ties them together.
     */
    public static final int mbridge_cm_alertview_bg = 0x7f0600b5;
    public static final int mbridge_cm_alertview_cancel_bg = 0x7f0600b6;
    public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f0600b7;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f0600b8;
    public static final int mbridge_cm_alertview_confirm_bg = 0x7f0600b9;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f0600ba;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f0600bb;
    public static final int mbridge_cm_backward = 0x7f0600bc;
    public static final int mbridge_cm_backward_disabled = 0x7f0600bd;
    public static final int mbridge_cm_backward_nor = 0x7f0600be;
    public static final int mbridge_cm_backward_selected = 0x7f0600bf;
    public static final int mbridge_cm_circle_50black = 0x7f0600c0;
    public static final int mbridge_cm_end_animation = 0x7f0600c1;
    public static final int mbridge_cm_exits = 0x7f0600c2;
    public static final int mbridge_cm_exits_nor = 0x7f0600c3;
    public static final int mbridge_cm_exits_selected = 0x7f0600c4;
    /**
     * Values jump from 0x7f0600c4 to 0x7f0600cb, seven entries on, even though the names are
     * neighbours in this listing.
     */
    public static final int mbridge_cm_forward = 0x7f0600cb;
    public static final int mbridge_cm_forward_disabled = 0x7f0600cc;
    public static final int mbridge_cm_forward_nor = 0x7f0600cd;
    public static final int mbridge_cm_forward_selected = 0x7f0600ce;
    public static final int mbridge_cm_head = 0x7f0600cf;
    public static final int mbridge_cm_highlight = 0x7f0600d0;
    public static final int mbridge_cm_progress = 0x7f0600d1;
    public static final int mbridge_cm_progress_drawable = 0x7f0600d2;
    public static final int mbridge_cm_progress_icon = 0x7f0600d3;
    public static final int mbridge_cm_refresh = 0x7f0600d4;
    public static final int mbridge_cm_refresh_nor = 0x7f0600d5;
    public static final int mbridge_cm_refresh_selected = 0x7f0600d6;
    public static final int mbridge_cm_tail = 0x7f0600d7;
    public static final int mbridge_download_message_dialog_star_sel = 0x7f0600d8;
    /**
     * Must be referenced exactly as spelled, including by string lookups such as
     * Resources.getIdentifier. It sorts directly after the name above because "dia" comes before
     * "dil", which is why it takes the next value, 0x7f0600d9.
     */
    public static final int mbridge_download_message_dilaog_star_nor = 0x7f0600d9;
    public static final int mbridge_finger_media_control = 0x7f0600da;
    public static final int mbridge_icon_play_bg = 0x7f0600db;
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f0600dc;
    public static final int mbridge_reward_close = 0x7f0600dd;
    public static final int mbridge_reward_close_ec = 0x7f0600de;
    public static final int mbridge_reward_end_close_shape_oval = 0x7f0600df;
    public static final int mbridge_reward_end_land_shape = 0x7f0600e0;
    public static final int mbridge_reward_end_pager_logo = 0x7f0600e1;
    public static final int mbridge_reward_end_shape_oval = 0x7f0600e2;
    /**
     * The cn and en entries are two plain IDs, 0x7f0600e3 and 0x7f0600e4. Any choice between them
     * by locale has to happen in calling code.
     */
    public static final int mbridge_reward_flag_cn = 0x7f0600e3;
    public static final int mbridge_reward_flag_en = 0x7f0600e4;
    public static final int mbridge_reward_notice = 0x7f0600e5;
    public static final int mbridge_reward_shape_choice = 0x7f0600e6;
    public static final int mbridge_reward_shape_choice_rl = 0x7f0600e7;
    public static final int mbridge_reward_shape_end_pager = 0x7f0600e8;
    /**
     * Jumps from 0x7f0600e8 to 0x7f0600ec, and the next line jumps again to 0x7f0600ee. Short gaps
     * like these are common in this table.
     */
    public static final int mbridge_reward_shape_progress = 0x7f0600ec;
    public static final int mbridge_reward_sound_close = 0x7f0600ee;
    public static final int mbridge_reward_sound_open = 0x7f0600ef;
    public static final int mbridge_reward_user = 0x7f0600f0;
    public static final int mbridge_reward_vast_end_close = 0x7f0600f1;
    public static final int mbridge_reward_vast_end_ok = 0x7f0600f2;
    /**
     * Resumes at 0x7f0600f5 after 0x7f0600f2.
     */
    public static final int mbridge_shape_btn = 0x7f0600f5;
    public static final int mbridge_shape_line = 0x7f0600f6;
    public static final int mbridge_video_common_full_star = 0x7f0600f7;
    public static final int mbridge_video_common_full_while_star = 0x7f0600f8;
    public static final int mbridge_video_common_half_star = 0x7f0600f9;
    /**
     * Although unmute_to_mute is this name with its words reversed, it sits far away in value,
     * 0x7f0601a1 against 0x7f0600fa. Position follows the spelling of names, not their meaning.
     */
    public static final int mute_to_unmute = 0x7f0600fa;
    /**
     * The notification entries are plain drawable IDs like the rest. Nothing here limits them to
     * notifications, and any drawable constant can be passed wherever an int drawable resource is
     * expected.
     */
    public static final int notification_action_background = 0x7f0600fb;
    public static final int notification_bg = 0x7f0600fc;
    public static final int notification_bg_low = 0x7f0600fd;
    public static final int notification_bg_low_normal = 0x7f0600fe;
    public static final int notification_bg_low_pressed = 0x7f0600ff;
    public static final int notification_bg_normal = 0x7f060100;
    public static final int notification_bg_normal_pressed = 0x7f060101;
    public static final int notification_icon_background = 0x7f060102;
    public static final int notification_template_icon_bg = 0x7f060103;
    public static final int notification_template_icon_low_bg = 0x7f060104;
    public static final int notification_tile_bg = 0x7f060105;
    public static final int notify_panel_notification_icon_bg = 0x7f060106;
    public static final int panel_bg = 0x7f060107;
    /**
     * Skips from 0x7f060107 to 0x7f06010b, and the next line steps on to 0x7f06010d, so values
     * near here are spaced out.
     */
    public static final int privacy_icon = 0x7f06010b;
    public static final int rounded_button = 0x7f06010d;
    public static final int rounded_text_view_border = 0x7f06010e;
    public static final int tooltip_frame_dark = 0x7f06010f;
    public static final int tooltip_frame_light = 0x7f060110;
    /**
     * Starts the largest contiguous run in the class, from 0x7f060111 up to 0x7f0601a0: 144
     * entries with no gaps between consecutive names.
     */
    public static final int tt_ad_backup_bg_top_right = 0x7f060111;
    public static final int tt_ad_backup_bk = 0x7f060112;
    public static final int tt_ad_backup_bk2 = 0x7f060113;
    /**
     * Sizes written into names, such as 300_250 and 320_50, are only text. The two IDs are
     * 0x7f060114 and 0x7f060115 and carry no dimensions.
     */
    public static final int tt_ad_closed_background_300_250 = 0x7f060114;
    public static final int tt_ad_closed_background_320_50 = 0x7f060115;
    public static final int tt_ad_closed_logo_red = 0x7f060116;
    public static final int tt_ad_cover_btn_begin_bg = 0x7f060117;
    public static final int tt_ad_cover_btn_draw_begin_bg = 0x7f060118;
    public static final int tt_ad_download_progress_bar_horizontal = 0x7f060119;
    public static final int tt_ad_landing_loading_three_left = 0x7f06011a;
    public static final int tt_ad_landing_loading_three_mid = 0x7f06011b;
    public static final int tt_ad_landing_loading_three_right = 0x7f06011c;
    public static final int tt_ad_loading_three_left = 0x7f06011d;
    public static final int tt_ad_loading_three_mid = 0x7f06011e;
    public static final int tt_ad_loading_three_right = 0x7f06011f;
    public static final int tt_ad_logo = 0x7f060120;
    public static final int tt_ad_logo_background = 0x7f060121;
    public static final int tt_ad_logo_new = 0x7f060122;
    public static final int tt_ad_logo_reward_full = 0x7f060123;
    public static final int tt_ad_skip_btn_bg = 0x7f060124;
    public static final int tt_ad_skip_btn_bg2 = 0x7f060125;
    public static final int tt_back_video = 0x7f060126;
    public static final int tt_backup_btn_1 = 0x7f060127;
    public static final int tt_backup_btn_2 = 0x7f060128;
    public static final int tt_browser_download_selector = 0x7f060129;
    public static final int tt_browser_progress_style = 0x7f06012a;
    public static final int tt_circle_solid_mian = 0x7f06012b;
    public static final int tt_close_move_detail = 0x7f06012c;
    public static final int tt_close_move_details_normal = 0x7f06012d;
    public static final int tt_close_move_details_pressed = 0x7f06012e;
    public static final int tt_comment_tv = 0x7f06012f;
    public static final int tt_custom_dialog_bg = 0x7f060130;
    public static final int tt_detail_video_btn_bg = 0x7f060131;
    public static final int tt_dislike_bottom_seletor = 0x7f060132;
    public static final int tt_dislike_cancle_bg_selector = 0x7f060133;
    public static final int tt_dislike_dialog_bg = 0x7f060134;
    public static final int tt_dislike_icon = 0x7f060135;
    public static final int tt_dislike_icon2 = 0x7f060136;
    public static final int tt_dislike_middle_seletor = 0x7f060137;
    public static final int tt_dislike_top_bg = 0x7f060138;
    public static final int tt_dislike_top_seletor = 0x7f060139;
    public static final int tt_download_corner_bg = 0x7f06013a;
    public static final int tt_draw_back_bg = 0x7f06013b;
    public static final int tt_enlarge_video = 0x7f06013c;
    public static final int tt_forward_video = 0x7f06013d;
    public static final int tt_full_reward_loading_progress_style = 0x7f06013e;
    public static final int tt_install_bk = 0x7f06013f;
    public static final int tt_install_btn_bk = 0x7f060140;
    public static final int tt_interact_circle = 0x7f060141;
    public static final int tt_interact_oval = 0x7f060142;
    /**
     * These names sort by character, so the leftback... names come before the lefterback... ones
     * ('b' before 'e'), giving 0x7f060143 and 0x7f060144 ahead of 0x7f060146.
     */
    public static final int tt_leftbackbutton_titlebar_photo_preview = 0x7f060143;
    public static final int tt_leftbackicon_selector = 0x7f060144;
    public static final int tt_leftbackicon_selector_for_dark = 0x7f060145;
    public static final int tt_lefterbackicon_titlebar = 0x7f060146;
    public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f060147;
    public static final int tt_lefterbackicon_titlebar_press = 0x7f060148;
    public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f060149;
    public static final int tt_mute = 0x7f06014a;
    public static final int tt_mute_btn_bg = 0x7f06014b;
    public static final int tt_new_pause_video = 0x7f06014c;
    public static final int tt_new_pause_video_press = 0x7f06014d;
    public static final int tt_new_play_video = 0x7f06014e;
    public static final int tt_normalscreen_loading = 0x7f06014f;
    /**
     * Because the fields are compile-time constants, they can be used directly as case labels in a
     * switch over a drawable ID, for example case R$drawable.tt_pangle_ad_banner_logo_bg is case
     * 0x7f060150.
     */
    public static final int tt_pangle_ad_banner_logo_bg = 0x7f060150;
    public static final int tt_pangle_ad_close_btn_bg = 0x7f060151;
    public static final int tt_pangle_ad_close_drawable = 0x7f060152;
    public static final int tt_pangle_ad_logo_bg = 0x7f060153;
    public static final int tt_pangle_ad_mute_btn_bg = 0x7f060154;
    public static final int tt_pangle_ad_ratingbar_style = 0x7f060155;
    public static final int tt_pangle_banner_btn_bg = 0x7f060156;
    public static final int tt_pangle_btn_bg = 0x7f060157;
    public static final int tt_pangle_close_icon = 0x7f060158;
    public static final int tt_pangle_logo_white = 0x7f060159;
    public static final int tt_pangle_star_empty_bg = 0x7f06015a;
    public static final int tt_pangle_star_full_bg = 0x7f06015b;
    public static final int tt_play_movebar_textpage = 0x7f06015c;
    public static final int tt_playable_btn_bk = 0x7f06015d;
    public static final int tt_playable_progress_style = 0x7f06015e;
    public static final int tt_privacy_back_icon = 0x7f06015f;
    public static final int tt_privacy_bg = 0x7f060160;
    public static final int tt_privacy_btn_bg = 0x7f060161;
    public static final int tt_privacy_webview_bg = 0x7f060162;
    public static final int tt_refreshing_video_textpage = 0x7f060163;
    public static final int tt_refreshing_video_textpage_normal = 0x7f060164;
    public static final int tt_refreshing_video_textpage_pressed = 0x7f060165;
    public static final int tt_reward_countdown_bg = 0x7f060166;
    public static final int tt_reward_dislike_icon = 0x7f060167;
    public static final int tt_reward_full_new_bar_bg = 0x7f060168;
    public static final int tt_reward_full_new_bar_btn_bg = 0x7f060169;
    public static final int tt_reward_full_video_backup_btn_bg = 0x7f06016a;
    public static final int tt_reward_video_download_btn_bg = 0x7f06016b;
    public static final int tt_seek_progress = 0x7f06016c;
    public static final int tt_seek_thumb = 0x7f06016d;
    public static final int tt_seek_thumb_fullscreen = 0x7f06016e;
    public static final int tt_seek_thumb_fullscreen_press = 0x7f06016f;
    /**
     * A selector entry and the state images it may reference each have separate IDs, 0x7f060170
     * here against 0x7f06016e and 0x7f06016f. Passing the selector's ID lets the platform choose
     * the state image at draw time.
     */
    public static final int tt_seek_thumb_fullscreen_selector = 0x7f060170;
    public static final int tt_seek_thumb_normal = 0x7f060171;
    public static final int tt_seek_thumb_press = 0x7f060172;
    public static final int tt_shadow_btn_back = 0x7f060173;
    public static final int tt_shadow_btn_back_withoutnight = 0x7f060174;
    public static final int tt_shadow_fullscreen_top = 0x7f060175;
    public static final int tt_shadow_lefterback_titlebar = 0x7f060176;
    public static final int tt_shadow_lefterback_titlebar_press = 0x7f060177;
    public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f060178;
    public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f060179;
    public static final int tt_shrink_fullscreen = 0x7f06017a;
    public static final int tt_shrink_video = 0x7f06017b;
    public static final int tt_skip_text_bg = 0x7f06017c;
    public static final int tt_splash_hand = 0x7f06017d;
    public static final int tt_splash_hand2 = 0x7f06017e;
    public static final int tt_splash_mute = 0x7f06017f;
    public static final int tt_splash_rock = 0x7f060180;
    public static final int tt_splash_slide_right_bg = 0x7f060181;
    public static final int tt_splash_slide_right_circle = 0x7f060182;
    public static final int tt_splash_slide_up_arrow = 0x7f060183;
    public static final int tt_splash_slide_up_bg = 0x7f060184;
    public static final int tt_splash_slide_up_circle = 0x7f060185;
    public static final int tt_splash_slide_up_finger = 0x7f060186;
    public static final int tt_splash_twist = 0x7f060187;
    public static final int tt_splash_unmute = 0x7f060188;
    /**
     * tt_star and tt_star_thick are adjacent, 0x7f060189 and 0x7f06018a, because a name that is a
     * prefix of another sorts first.
     */
    public static final int tt_star = 0x7f060189;
    public static final int tt_star_thick = 0x7f06018a;
    public static final int tt_stop_movebar_textpage = 0x7f06018b;
    public static final int tt_suggestion_logo = 0x7f06018c;
    public static final int tt_titlebar_close = 0x7f06018d;
    public static final int tt_titlebar_close_drawable = 0x7f06018e;
    public static final int tt_titlebar_close_for_dark = 0x7f06018f;
    public static final int tt_titlebar_close_press = 0x7f060190;
    public static final int tt_titlebar_close_press_for_dark = 0x7f060191;
    public static final int tt_titlebar_close_seletor = 0x7f060192;
    public static final int tt_titlebar_close_seletor_for_dark = 0x7f060193;
    public static final int tt_unmute = 0x7f060194;
    public static final int tt_up_slide = 0x7f060195;
    public static final int tt_user = 0x7f060196;
    public static final int tt_video_black_desc_gradient = 0x7f060197;
    public static final int tt_video_close = 0x7f060198;
    public static final int tt_video_close_drawable = 0x7f060199;
    public static final int tt_video_loading_progress_bar = 0x7f06019a;
    public static final int tt_video_progress = 0x7f06019b;
    public static final int tt_video_progress_drawable = 0x7f06019c;
    public static final int tt_video_traffic_continue_play_bg = 0x7f06019d;
    public static final int tt_white_lefterbackicon_titlebar = 0x7f06019e;
    public static final int tt_white_lefterbackicon_titlebar_press = 0x7f06019f;
    public static final int tt_white_righterbackicon_titlebar = 0x7f0601a0;
    public static final int unmute_to_mute = 0x7f0601a1;
    /**
     * The final prefix group starts at 0x7f0601a2, continuing straight on from 0x7f0601a1 without
     * a gap.
     */
    public static final int yandex_ads_internal_adtune_control_shape_white = 0x7f0601a2;
    public static final int yandex_ads_internal_adtune_webview_container_shape_white = 0x7f0601a3;
    public static final int yandex_ads_internal_adtune_white = 0x7f0601a4;
    public static final int yandex_ads_internal_adtune_white_background = 0x7f0601a5;
    public static final int yandex_ads_internal_app_install_circle_for_dark_background = 0x7f0601a6;
    public static final int yandex_ads_internal_app_install_circle_for_light_background = 0x7f0601a7;
    public static final int yandex_ads_internal_app_install_close_grey = 0x7f0601a8;
    public static final int yandex_ads_internal_app_install_close_white = 0x7f0601a9;
    public static final int yandex_ads_internal_app_install_feedback_grey = 0x7f0601aa;
    public static final int yandex_ads_internal_app_install_feedback_white = 0x7f0601ab;
    public static final int yandex_ads_internal_call_to_action_background = 0x7f0601ac;
    public static final int yandex_ads_internal_call_to_action_background_dark = 0x7f0601ad;
    public static final int yandex_ads_internal_call_to_action_background_light = 0x7f0601ae;
    public static final int yandex_ads_internal_call_to_action_background_shape_blue = 0x7f0601af;
    public static final int yandex_ads_internal_call_to_action_blue_solid_background = 0x7f0601b0;
    public static final int yandex_ads_internal_call_to_action_blue_stroke_background = 0x7f0601b1;
    public static final int yandex_ads_internal_call_to_action_gradient_yellow_background = 0x7f0601b2;
    public static final int yandex_ads_internal_call_to_action_green_solid_background = 0x7f0601b3;
    public static final int yandex_ads_internal_circle_progress_bar = 0x7f0601b4;
    public static final int yandex_ads_internal_close_light = 0x7f0601b5;
    public static final int yandex_ads_internal_controls_background = 0x7f0601b6;
    public static final int yandex_ads_internal_default_adtune_feedback_icon = 0x7f0601b7;
    /**
     * Names that differ only by a trailing _dark get adjacent values, 0x7f0601b8 and 0x7f0601b9.
     * Code that swaps themes must name the exact constant it wants.
     */
    public static final int yandex_ads_internal_fullscreen_content_v1_background_tile = 0x7f0601b8;
    public static final int yandex_ads_internal_fullscreen_content_v1_background_tile_dark = 0x7f0601b9;
    public static final int yandex_ads_internal_fullscreen_content_v1_close_disabled = 0x7f0601ba;
    public static final int yandex_ads_internal_fullscreen_content_v1_close_enabled = 0x7f0601bb;
    public static final int yandex_ads_internal_fullscreen_content_v1_close_selector = 0x7f0601bc;
    public static final int yandex_ads_internal_fullscreen_content_v1_icon_background = 0x7f0601bd;
    public static final int yandex_ads_internal_google_play_icon_white = 0x7f0601be;
    public static final int yandex_ads_internal_ic_close_gray = 0x7f0601bf;
    public static final int yandex_ads_internal_ic_sound_off_app_install = 0x7f0601c0;
    public static final int yandex_ads_internal_ic_sound_off_default = 0x7f0601c1;
    public static final int yandex_ads_internal_ic_sound_off_fullscreen_content_v1 = 0x7f0601c2;
    public static final int yandex_ads_internal_ic_sound_on_app_install = 0x7f0601c3;
    public static final int yandex_ads_internal_ic_sound_on_default = 0x7f0601c4;
    public static final int yandex_ads_internal_ic_sound_on_fullscreen_content_v1 = 0x7f0601c5;
    public static final int yandex_ads_internal_icon_empty = 0x7f0601c6;
    public static final int yandex_ads_internal_icon_grey_solid_background_large_corners = 0x7f0601c7;
    public static final int yandex_ads_internal_icon_grey_solid_background_small_corners = 0x7f0601c8;
    public static final int yandex_ads_internal_landscape_close_button = 0x7f0601c9;
    public static final int yandex_ads_internal_mute_checkable_app_install = 0x7f0601ca;
    public static final int yandex_ads_internal_mute_checkable_default = 0x7f0601cb;
    public static final int yandex_ads_internal_mute_checkable_fullscreen_content_v1 = 0x7f0601cc;
    public static final int yandex_ads_internal_rating_bar = 0x7f0601cd;
    public static final int yandex_ads_internal_reward_timer_view_shape_gray = 0x7f0601ce;
    public static final int yandex_ads_internal_rewarded_close = 0x7f0601cf;
    public static final int yandex_ads_internal_rewarded_close_shape_gray = 0x7f0601d0;
    public static final int yandex_ads_internal_rewarded_close_verification_background = 0x7f0601d1;
    public static final int yandex_ads_internal_rewarded_close_verification_button_close_background = 0x7f0601d2;
    public static final int yandex_ads_internal_rewarded_close_verification_button_dismiss_background = 0x7f0601d3;
    public static final int yandex_ads_internal_rewarded_close_with_padding = 0x7f0601d4;
    public static final int yandex_ads_internal_rewarded_feedback = 0x7f0601d5;
    public static final int yandex_ads_internal_rewarded_feedback_with_padding = 0x7f0601d6;
    public static final int yandex_ads_internal_rewarded_timer_background = 0x7f0601d7;
    public static final int yandex_ads_internal_sponsored_container_background = 0x7f0601d8;
    public static final int yandex_ads_internal_star_black = 0x7f0601d9;
    public static final int yandex_ads_internal_star_black_16dp = 0x7f0601da;
    public static final int yandex_ads_internal_star_half_black = 0x7f0601db;
    public static final int yandex_ads_internal_star_half_black_16dp = 0x7f0601dc;
    /**
     * Sorts after every ads_internal name because "progress" follows "internal", so it takes
     * 0x7f0601dd, right after the last internal entry at 0x7f0601dc.
     */
    public static final int yandex_ads_progress_view_background = 0x7f0601dd;
    public static final int yandex_ads_video_ic_replay = 0x7f0601de;
    public static final int yandex_ads_video_progress_bar_background = 0x7f0601df;
    public static final int yandex_instream_internal_advertiser_direct = 0x7f0601e0;
    public static final int yandex_instream_internal_advertiser_social = 0x7f0601e1;
    public static final int yandex_instream_internal_click_button = 0x7f0601e2;
    public static final int yandex_instream_internal_progress_display = 0x7f0601e3;
    /**
     * Highest value in the class: 0x7f0601e4, entry index 0x01e4, which is 484. Entry indexes are
     * 16 bits wide, so one type can hold at most 65536 entries before the layout runs out of room.
     */
    public static final int yandex_instream_internal_skip = 0x7f0601e4;

    /**
     * Private and empty, so no instance can be created from outside. Together with the final class
     * modifier, this leaves static field access as the only way to use the type.
     */
    private R$drawable() {}
}
