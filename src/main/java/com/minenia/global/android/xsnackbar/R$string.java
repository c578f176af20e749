package com.minenia.global.android.xsnackbar;

/** aapt-generated file to map android resource identifiers to symbols. */
public final class R$string {

  /**
   * Private so the class is never instantiated; it only holds constants.
   */
  private R$string() {}

  /** Content description for accessibility support. */
  public static final int abc_action_bar_home_description = 0x7f120004;

  /** Content description for accessibility support. */
  public static final int abc_action_bar_up_description = 0x7f120005;

  /** Content description for accessibility support. */
  public static final int abc_action_menu_overflow_description = 0x7f120006;

  /**
   * Each id is a compile-time constant, so Java copies its value into every class that reads it.
   * Code built against an older value keeps using that value until it is rebuilt.
   */
  public static final int abc_action_mode_done = 0x7f120007;

  public static final int abc_activity_chooser_view_see_all = 0x7f120008;

  public static final int abc_activitychooserview_choose_application = 0x7f120009;

  public static final int abc_capital_off = 0x7f12000a;

  public static final int abc_capital_on = 0x7f12000b;

  public static final int abc_menu_alt_shortcut_label = 0x7f12000c;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f12000d;

  public static final int abc_menu_delete_shortcut_label = 0x7f12000e;

  public static final int abc_menu_enter_shortcut_label = 0x7f12000f;

  public static final int abc_menu_function_shortcut_label = 0x7f120010;

  public static final int abc_menu_meta_shortcut_label = 0x7f120011;

  public static final int abc_menu_shift_shortcut_label = 0x7f120012;

  public static final int abc_menu_space_shortcut_label = 0x7f120013;

  public static final int abc_menu_sym_shortcut_label = 0x7f120014;

  public static final int abc_prepend_shortcut_label = 0x7f120015;

  public static final int abc_search_hint = 0x7f120016;

  /** Content description for the clear button. */
  public static final int abc_searchview_description_clear = 0x7f120017;

  /** Content description for the query field. */
  public static final int abc_searchview_description_query = 0x7f120018;

  /** Content description for the search button. */
  public static final int abc_searchview_description_search = 0x7f120019;

  /** Content description for the submit button. */
  public static final int abc_searchview_description_submit = 0x7f12001a;

  /** Content description for the voice button. */
  public static final int abc_searchview_description_voice = 0x7f12001b;

  public static final int abc_shareactionprovider_share_with = 0x7f12001c;

  public static final int abc_shareactionprovider_share_with_application = 0x7f12001d;

  /** Content description for the collapse button. */
  public static final int abc_toolbar_collapse_description = 0x7f12001e;

  /**
   * The ids are not one unbroken run: this one and the overflow template sit well apart from the
   * abc_ block. No code should derive one id by adding an offset to another.
   */
  public static final int search_menu_title = 0x7f120514;

  /** Template for displaying an overflow number in a status bar icon. */
  public static final int status_bar_notification_info_overflow = 0x7f120682;
}
