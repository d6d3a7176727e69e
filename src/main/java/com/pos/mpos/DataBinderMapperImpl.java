/*
 * Turns an Android layout resource id plus the root view inflated from it into the matching
 * data-binding object, and maps layout tag strings back to resource ids. A request first goes
 * through a static table from resource id to a private number from 1 to 55. That number picks one
 * of two switch methods, split at 50. The chosen case checks the view's tag string before building
 * the binding object. The tag-to-id and variable-id-to-name lookups sit in nested holder classes
 * whose tables are filled the first time they are read, and the base-adapters mapper is returned
 * as the one dependency.
 */
package com.pos.mpos;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.databinding.ActivityBookingOverViewDetailBindingImpl;
import com.pos.mpos.databinding.ActivityBookingOverViewDetailListItemBindingImpl;
import com.pos.mpos.databinding.ActivityBookingOverviewBindingImpl;
import com.pos.mpos.databinding.ActivityCancelOrderTicketDetailsBindingImpl;
import com.pos.mpos.databinding.ActivityOrderOverviewBindingImpl;
import com.pos.mpos.databinding.ActivityOrderOverviewBookingListBindingImpl;
import com.pos.mpos.databinding.ActivityOrderTicketListingBindingImpl;
import com.pos.mpos.databinding.ActivityPrioPassScannerTicketListingBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScanner2BindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerExpiredTicketsBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerGroupCheckBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerPartiallyCancelTicketsBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerSelectUserBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerTicketListingBindingImpl;
import com.pos.mpos.databinding.BookingsActivityBindingImpl;
import com.pos.mpos.databinding.CancelOrderTicketTypeItemBindingImpl;
import com.pos.mpos.databinding.CancelTicketEditExtraOptionsBindingImpl;
import com.pos.mpos.databinding.ChangeCalculatorBindingImpl;
import com.pos.mpos.databinding.DialogEndReceiptBindingImpl;
import com.pos.mpos.databinding.DialogEndReceiptWithTabBindingImpl;
import com.pos.mpos.databinding.DialogNewEndReceiptBindingImpl;
import com.pos.mpos.databinding.DialogPartnersBindingImpl;
import com.pos.mpos.databinding.DialogPosPointsBindingImpl;
import com.pos.mpos.databinding.DrawerNavHeaderMainBindingImpl;
import com.pos.mpos.databinding.EditExtraOptionsBindingImpl;
import com.pos.mpos.databinding.ElecsignatureBindingImpl;
import com.pos.mpos.databinding.ExtraOptionsBindingImpl;
import com.pos.mpos.databinding.FragmentPrioScannerBindingImpl;
import com.pos.mpos.databinding.FragmentPrioScannerDualScreenExpiredTicketsBindingImpl;
import com.pos.mpos.databinding.FragmentPrioScannerExpiredTicketsBindingImpl;
import com.pos.mpos.databinding.FragmentPrioScannerStartBindingImpl;
import com.pos.mpos.databinding.LoginActivityBindingImpl;
import com.pos.mpos.databinding.MainActivityBindingImpl;
import com.pos.mpos.databinding.SectionHeaderBindingImpl;
import com.pos.mpos.databinding.SettingsToolbarBindingImpl;
import com.pos.mpos.databinding.ShopActivityBindingImpl;
import com.pos.mpos.databinding.ShopContentBindingImpl;
import com.pos.mpos.databinding.ShopFragmentSellTicketBindingImpl;
import com.pos.mpos.databinding.ShopPaymentFragmentOrderCompletedBindingImpl;
import com.pos.mpos.databinding.ShopPaymentPriopassActivityActivatePrioPassCompletedBindingImpl;
import com.pos.mpos.databinding.ShopPaymentPriopassActivityAddToPassCompletedBindingImpl;
import com.pos.mpos.databinding.ShopPaymentPriopassContentActivatePrioPassCompletedBindingImpl;
import com.pos.mpos.databinding.ShopPaymentPriopassContentAddToPrioticketCompletedBindingImpl;
import com.pos.mpos.databinding.ShopPaymentPriopassFragmentScanpassFrameBindingImpl;
import com.pos.mpos.databinding.ShopSavedOrdersFragmentBindingImpl;
import com.pos.mpos.databinding.ShopShoppingCartEditDialogBindingImpl;
import com.pos.mpos.databinding.ShopShoppingCartFragmentBindingImpl;
import com.pos.mpos.databinding.ShopSingleAutofitrecyclerviewLayoutBindingImpl;
import com.pos.mpos.databinding.ShopSingleCategoryItemBindingImpl;
import com.pos.mpos.databinding.ShopSingleRecyclerviewLayoutBindingImpl;
import com.pos.mpos.databinding.ShopSingleShoppingCartDialogItemBindingImpl;
import com.pos.mpos.databinding.ShopTicketDetail2SingleTicketTypeBindingImpl;
import com.pos.mpos.databinding.ShopTicketDetailFragmentBindingImpl;
import com.pos.mpos.databinding.ShopTicketDetailSingleTicketTypeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper registered with the data-binding library for this app's layouts; it keeps no instance
 * state, so every method reads only the static tables below and the arguments it is given. The
 * unchecked-warning suppression covers the class as a whole.
 */
@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private layout numbers run from 1 to 55 with no gaps and follow the order of the lookup table
   * and the switch cases. Zero is left unused on purpose: SparseIntArray.get returns 0 for a
   * missing key, and getDataBinder reads that 0 as "not one of this mapper's layouts".
   */
  private static final int LAYOUT_ACTIVITYBOOKINGOVERVIEWDETAIL = 1;

  private static final int LAYOUT_ACTIVITYBOOKINGOVERVIEWDETAILLISTITEM = 2;

  private static final int LAYOUT_ACTIVITYBOOKINGOVERVIEW = 3;

  private static final int LAYOUT_ACTIVITYCANCELORDERTICKETDETAILS = 4;

  private static final int LAYOUT_ACTIVITYORDEROVERVIEW = 5;

  private static final int LAYOUT_ACTIVITYORDEROVERVIEWBOOKINGLIST = 6;

  private static final int LAYOUT_ACTIVITYORDERTICKETLISTING = 7;

  private static final int LAYOUT_ACTIVITYPRIOPASSSCANNERTICKETLISTING = 8;

  /**
   * Number 9 belongs to activity_prio_scanner and 10 to activity_prio_scanner2; they are separate
   * layouts with separate tag strings, so a view tagged for one is rejected by the other's case.
   */
  private static final int LAYOUT_ACTIVITYPRIOSCANNER = 9;

  private static final int LAYOUT_ACTIVITYPRIOSCANNER2 = 10;

  private static final int LAYOUT_ACTIVITYPRIOSCANNEREXPIREDTICKETS = 11;

  private static final int LAYOUT_ACTIVITYPRIOSCANNERGROUPCHECK = 12;

  private static final int LAYOUT_ACTIVITYPRIOSCANNERPARTIALLYCANCELTICKETS = 13;

  private static final int LAYOUT_ACTIVITYPRIOSCANNERSELECTUSER = 14;

  private static final int LAYOUT_ACTIVITYPRIOSCANNERTICKETLISTING = 15;

  private static final int LAYOUT_BOOKINGSACTIVITY = 16;

  private static final int LAYOUT_CANCELORDERTICKETTYPEITEM = 17;

  private static final int LAYOUT_CANCELTICKETEDITEXTRAOPTIONS = 18;

  private static final int LAYOUT_CHANGECALCULATOR = 19;

  private static final int LAYOUT_DIALOGENDRECEIPT = 20;

  private static final int LAYOUT_DIALOGENDRECEIPTWITHTAB = 21;

  private static final int LAYOUT_DIALOGNEWENDRECEIPT = 22;

  private static final int LAYOUT_DIALOGPARTNERS = 23;

  private static final int LAYOUT_DIALOGPOSPOINTS = 24;

  private static final int LAYOUT_DRAWERNAVHEADERMAIN = 25;

  private static final int LAYOUT_EDITEXTRAOPTIONS = 26;

  private static final int LAYOUT_ELECSIGNATURE = 27;

  private static final int LAYOUT_EXTRAOPTIONS = 28;

  /**
   * Numbers 29 to 32 cover the four fragment_prio_scanner layouts; each has its own binding class
   * and tag string, and none shares a case with another.
   */
  private static final int LAYOUT_FRAGMENTPRIOSCANNER = 29;

  private static final int LAYOUT_FRAGMENTPRIOSCANNERDUALSCREENEXPIREDTICKETS = 30;

  private static final int LAYOUT_FRAGMENTPRIOSCANNEREXPIREDTICKETS = 31;

  private static final int LAYOUT_FRAGMENTPRIOSCANNERSTART = 32;

  private static final int LAYOUT_LOGINACTIVITY = 33;

  private static final int LAYOUT_MAINACTIVITY = 34;

  private static final int LAYOUT_SECTIONHEADER = 35;

  private static final int LAYOUT_SETTINGSTOOLBAR = 36;

  private static final int LAYOUT_SHOPACTIVITY = 37;

  private static final int LAYOUT_SHOPCONTENT = 38;

  private static final int LAYOUT_SHOPFRAGMENTSELLTICKET = 39;

  private static final int LAYOUT_SHOPPAYMENTFRAGMENTORDERCOMPLETED = 40;

  private static final int LAYOUT_SHOPPAYMENTPRIOPASSACTIVITYACTIVATEPRIOPASSCOMPLETED = 41;

  private static final int LAYOUT_SHOPPAYMENTPRIOPASSACTIVITYADDTOPASSCOMPLETED = 42;

  private static final int LAYOUT_SHOPPAYMENTPRIOPASSCONTENTACTIVATEPRIOPASSCOMPLETED = 43;

  private static final int LAYOUT_SHOPPAYMENTPRIOPASSCONTENTADDTOPRIOTICKETCOMPLETED = 44;

  private static final int LAYOUT_SHOPPAYMENTPRIOPASSFRAGMENTSCANPASSFRAME = 45;

  private static final int LAYOUT_SHOPSAVEDORDERSFRAGMENT = 46;

  private static final int LAYOUT_SHOPSHOPPINGCARTEDITDIALOG = 47;

  private static final int LAYOUT_SHOPSHOPPINGCARTFRAGMENT = 48;

  private static final int LAYOUT_SHOPSINGLEAUTOFITRECYCLERVIEWLAYOUT = 49;

  /**
   * Number 50 is the last one that getDataBinder sends to internalGetViewDataBinding0, because (50
   * - 1) / 50 is 0.
   */
  private static final int LAYOUT_SHOPSINGLECATEGORYITEM = 50;

  /**
   * Number 51 is the first one sent to internalGetViewDataBinding1, because (51 - 1) / 50 is 1.
   * The numbers after it, up to 55, land in that same second method.
   */
  private static final int LAYOUT_SHOPSINGLERECYCLERVIEWLAYOUT = 51;

  private static final int LAYOUT_SHOPSINGLESHOPPINGCARTDIALOGITEM = 52;

  private static final int LAYOUT_SHOPTICKETDETAIL2SINGLETICKETTYPE = 53;

  private static final int LAYOUT_SHOPTICKETDETAILFRAGMENT = 54;

  /**
   * 55 is the highest number in use. A 56th layout would still land in bucket 1, since (56 - 1) /
   * 50 = 1, so it would need its own case in internalGetViewDataBinding1. Number 101 would give
   * bucket 2, which getDataBinder's switch has no branch for.
   */
  private static final int LAYOUT_SHOPTICKETDETAILSINGLETICKETTYPE = 55;

  /**
   * Keyed by R.layout resource id, with the private layout number as the value. The initial
   * capacity of 55 equals the number of puts below, so the table does not grow while it is being
   * filled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(55);

  static {
    // This block runs once, when the class is initialised, so the table is complete before
    // getDataBinder can read it. Each resource id is put once; putting the same key again would
    // silently replace the earlier number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_booking_over_view_detail, LAYOUT_ACTIVITYBOOKINGOVERVIEWDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_booking_over_view_detail_list_item, LAYOUT_ACTIVITYBOOKINGOVERVIEWDETAILLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_booking_overview, LAYOUT_ACTIVITYBOOKINGOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cancel_order_ticket_details, LAYOUT_ACTIVITYCANCELORDERTICKETDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_overview, LAYOUT_ACTIVITYORDEROVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_overview_booking_list, LAYOUT_ACTIVITYORDEROVERVIEWBOOKINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_ticket_listing, LAYOUT_ACTIVITYORDERTICKETLISTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prio_pass_scanner_ticket_listing, LAYOUT_ACTIVITYPRIOPASSSCANNERTICKETLISTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prio_scanner, LAYOUT_ACTIVITYPRIOSCANNER);
    // For example, R.layout.activity_prio_scanner2 maps to 10. getDataBinder then computes (10 -
    // 1) / 50 = 0 and goes to the first switch method, where case 10 expects the tag
    // "layout/activity_prio_scanner2_0".
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prio_scanner2, LAYOUT_ACTIVITYPRIOSCANNER2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prio_scanner_expired_tickets, LAYOUT_ACTIVITYPRIOSCANNEREXPIREDTICKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prio_scanner_group_check, LAYOUT_ACTIVITYPRIOSCANNERGROUPCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prio_scanner_partially_cancel_tickets, LAYOUT_ACTIVITYPRIOSCANNERPARTIALLYCANCELTICKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prio_scanner_select_user, LAYOUT_ACTIVITYPRIOSCANNERSELECTUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prio_scanner_ticket_listing, LAYOUT_ACTIVITYPRIOSCANNERTICKETLISTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bookings_activity, LAYOUT_BOOKINGSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cancel_order_ticket_type_item, LAYOUT_CANCELORDERTICKETTYPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cancel_ticket_edit_extra_options, LAYOUT_CANCELTICKETEDITEXTRAOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.change_calculator, LAYOUT_CHANGECALCULATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_end_receipt, LAYOUT_DIALOGENDRECEIPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_end_receipt_with_tab, LAYOUT_DIALOGENDRECEIPTWITHTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_new_end_receipt, LAYOUT_DIALOGNEWENDRECEIPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_partners, LAYOUT_DIALOGPARTNERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_pos_points, LAYOUT_DIALOGPOSPOINTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_nav_header_main, LAYOUT_DRAWERNAVHEADERMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_extra_options, LAYOUT_EDITEXTRAOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.elecsignature, LAYOUT_ELECSIGNATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.extra_options, LAYOUT_EXTRAOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prio_scanner, LAYOUT_FRAGMENTPRIOSCANNER);
    // Here the dual-screen expired-tickets fragment gets number 30 and the single-screen one gets
    // 31. Both fall into bucket 0, yet each still checks its own tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prio_scanner_dual_screen_expired_tickets, LAYOUT_FRAGMENTPRIOSCANNERDUALSCREENEXPIREDTICKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prio_scanner_expired_tickets, LAYOUT_FRAGMENTPRIOSCANNEREXPIREDTICKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prio_scanner_start, LAYOUT_FRAGMENTPRIOSCANNERSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_activity, LAYOUT_LOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity, LAYOUT_MAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.section_header, LAYOUT_SECTIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_toolbar, LAYOUT_SETTINGSTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_activity, LAYOUT_SHOPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_content, LAYOUT_SHOPCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_fragment_sell_ticket, LAYOUT_SHOPFRAGMENTSELLTICKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_payment_fragment_order_completed, LAYOUT_SHOPPAYMENTFRAGMENTORDERCOMPLETED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_payment_priopass_activity_activate_prio_pass_completed, LAYOUT_SHOPPAYMENTPRIOPASSACTIVITYACTIVATEPRIOPASSCOMPLETED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_payment_priopass_activity_add_to_pass_completed, LAYOUT_SHOPPAYMENTPRIOPASSACTIVITYADDTOPASSCOMPLETED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_payment_priopass_content_activate_prio_pass_completed, LAYOUT_SHOPPAYMENTPRIOPASSCONTENTACTIVATEPRIOPASSCOMPLETED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_payment_priopass_content_add_to_prioticket_completed, LAYOUT_SHOPPAYMENTPRIOPASSCONTENTADDTOPRIOTICKETCOMPLETED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_payment_priopass_fragment_scanpass_frame, LAYOUT_SHOPPAYMENTPRIOPASSFRAGMENTSCANPASSFRAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_saved_orders_fragment, LAYOUT_SHOPSAVEDORDERSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_shopping_cart_edit_dialog, LAYOUT_SHOPSHOPPINGCARTEDITDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_shopping_cart_fragment, LAYOUT_SHOPSHOPPINGCARTFRAGMENT);
    // The autofit and plain single-recyclerview layouts end up in different buckets: number 49
    // goes to the first switch method, while number 51, two lines below, goes to the second.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_single_autofitrecyclerview_layout, LAYOUT_SHOPSINGLEAUTOFITRECYCLERVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_single_category_item, LAYOUT_SHOPSINGLECATEGORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_single_recyclerview_layout, LAYOUT_SHOPSINGLERECYCLERVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_single_shopping_cart_dialog_item, LAYOUT_SHOPSINGLESHOPPINGCARTDIALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_ticket_detail2_single_ticket_type, LAYOUT_SHOPTICKETDETAIL2SINGLETICKETTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_ticket_detail_fragment, LAYOUT_SHOPTICKETDETAILFRAGMENT);
    // This last put gives number 55, and with it the table holds 55 entries, matching both the
    // capacity and the size of InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_ticket_detail_single_ticket_type, LAYOUT_SHOPTICKETDETAILSINGLETICKETTYPE);
  }

  /**
   * Handles private numbers 1 to 50. Each case builds the binding class for one layout, but only
   * when the view's tag is exactly that layout's expected string. A mismatch throws, and a number
   * with no case falls through and returns null. The component and view are passed straight to the
   * binding constructor.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Cases 1 through 50 are all present here, one per constant, so the switch covers the whole
    // bucket that getDataBinder sends to it.
    switch(internalId) {
      case  LAYOUT_ACTIVITYBOOKINGOVERVIEWDETAIL: {
        // Calling equals on the string literal rather than on the tag means a tag that is not a
        // String just compares false and takes the throw below, without a ClassCastException. A
        // null tag never reaches here, because getDataBinder rejects it first.
        if ("layout/activity_booking_over_view_detail_0".equals(tag)) {
          return new ActivityBookingOverViewDetailBindingImpl(component, view);
        }
        // The message names the expected layout and shows the tag actually found. For example, a
        // view tagged "layout/activity_booking_overview_0" but passed with the detail layout's id
        // reaches this line, because the ids and tags have to agree.
        throw new IllegalArgumentException("The tag for activity_booking_over_view_detail is invalid. Received: " + tag);
      }
      // Number 2 differs from number 1 only by the "_list_item" suffix. Its tag check also has to
      // match that full suffix, so a view from one of the two layouts cannot bind as the other.
      case  LAYOUT_ACTIVITYBOOKINGOVERVIEWDETAILLISTITEM: {
        if ("layout/activity_booking_over_view_detail_list_item_0".equals(tag)) {
          return new ActivityBookingOverViewDetailListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_booking_over_view_detail_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBOOKINGOVERVIEW: {
        if ("layout/activity_booking_overview_0".equals(tag)) {
          return new ActivityBookingOverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_booking_overview is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCANCELORDERTICKETDETAILS: {
        if ("layout/activity_cancel_order_ticket_details_0".equals(tag)) {
          return new ActivityCancelOrderTicketDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_cancel_order_ticket_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDEROVERVIEW: {
        if ("layout/activity_order_overview_0".equals(tag)) {
          return new ActivityOrderOverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_overview is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDEROVERVIEWBOOKINGLIST: {
        if ("layout/activity_order_overview_booking_list_0".equals(tag)) {
          return new ActivityOrderOverviewBookingListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_overview_booking_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERTICKETLISTING: {
        if ("layout/activity_order_ticket_listing_0".equals(tag)) {
          return new ActivityOrderTicketListingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_ticket_listing is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRIOPASSSCANNERTICKETLISTING: {
        if ("layout/activity_prio_pass_scanner_ticket_listing_0".equals(tag)) {
          return new ActivityPrioPassScannerTicketListingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_prio_pass_scanner_ticket_listing is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRIOSCANNER: {
        if ("layout/activity_prio_scanner_0".equals(tag)) {
          return new ActivityPrioScannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_prio_scanner is invalid. Received: " + tag);
      }
      // Trace for activity_prio_scanner2: getDataBinder maps the resource id to 10 and picks
      // bucket 0, and this case accepts only "layout/activity_prio_scanner2_0". Any other tag,
      // including the one for activity_prio_scanner, throws IllegalArgumentException.
      case  LAYOUT_ACTIVITYPRIOSCANNER2: {
        if ("layout/activity_prio_scanner2_0".equals(tag)) {
          return new ActivityPrioScanner2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_prio_scanner2 is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRIOSCANNEREXPIREDTICKETS: {
        if ("layout/activity_prio_scanner_expired_tickets_0".equals(tag)) {
          return new ActivityPrioScannerExpiredTicketsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_prio_scanner_expired_tickets is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRIOSCANNERGROUPCHECK: {
        if ("layout/activity_prio_scanner_group_check_0".equals(tag)) {
          return new ActivityPrioScannerGroupCheckBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_prio_scanner_group_check is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRIOSCANNERPARTIALLYCANCELTICKETS: {
        if ("layout/activity_prio_scanner_partially_cancel_tickets_0".equals(tag)) {
          return new ActivityPrioScannerPartiallyCancelTicketsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_prio_scanner_partially_cancel_tickets is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRIOSCANNERSELECTUSER: {
        if ("layout/activity_prio_scanner_select_user_0".equals(tag)) {
          return new ActivityPrioScannerSelectUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_prio_scanner_select_user is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRIOSCANNERTICKETLISTING: {
        if ("layout/activity_prio_scanner_ticket_listing_0".equals(tag)) {
          return new ActivityPrioScannerTicketListingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_prio_scanner_ticket_listing is invalid. Received: " + tag);
      }
      // bookings_activity (16) sits after the activity_* group because the numbers follow the
      // alphabetical order of the layout names, not how the screens relate to each other.
      case  LAYOUT_BOOKINGSACTIVITY: {
        if ("layout/bookings_activity_0".equals(tag)) {
          return new BookingsActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bookings_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_CANCELORDERTICKETTYPEITEM: {
        if ("layout/cancel_order_ticket_type_item_0".equals(tag)) {
          return new CancelOrderTicketTypeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cancel_order_ticket_type_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CANCELTICKETEDITEXTRAOPTIONS: {
        if ("layout/cancel_ticket_edit_extra_options_0".equals(tag)) {
          return new CancelTicketEditExtraOptionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cancel_ticket_edit_extra_options is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANGECALCULATOR: {
        if ("layout/change_calculator_0".equals(tag)) {
          return new ChangeCalculatorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for change_calculator is invalid. Received: " + tag);
      }
      // Numbers 20 to 22 are three separate end-receipt dialog layouts, each with its own binding
      // class. They share no tag, so the one that is returned depends only on the layout id passed
      // in.
      case  LAYOUT_DIALOGENDRECEIPT: {
        if ("layout/dialog_end_receipt_0".equals(tag)) {
          return new DialogEndReceiptBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_end_receipt is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGENDRECEIPTWITHTAB: {
        if ("layout/dialog_end_receipt_with_tab_0".equals(tag)) {
          return new DialogEndReceiptWithTabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_end_receipt_with_tab is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGNEWENDRECEIPT: {
        if ("layout/dialog_new_end_receipt_0".equals(tag)) {
          return new DialogNewEndReceiptBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_new_end_receipt is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPARTNERS: {
        if ("layout/dialog_partners_0".equals(tag)) {
          return new DialogPartnersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_partners is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPOSPOINTS: {
        if ("layout/dialog_pos_points_0".equals(tag)) {
          return new DialogPosPointsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_pos_points is invalid. Received: " + tag);
      }
      case  LAYOUT_DRAWERNAVHEADERMAIN: {
        if ("layout/drawer_nav_header_main_0".equals(tag)) {
          return new DrawerNavHeaderMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for drawer_nav_header_main is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITEXTRAOPTIONS: {
        if ("layout/edit_extra_options_0".equals(tag)) {
          return new EditExtraOptionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_extra_options is invalid. Received: " + tag);
      }
      // A tag such as "layout/elecsignature_1" would not match this literal and would throw; only
      // the exact "_0" string is accepted for this layout.
      case  LAYOUT_ELECSIGNATURE: {
        if ("layout/elecsignature_0".equals(tag)) {
          return new ElecsignatureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elecsignature is invalid. Received: " + tag);
      }
      case  LAYOUT_EXTRAOPTIONS: {
        if ("layout/extra_options_0".equals(tag)) {
          return new ExtraOptionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for extra_options is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPRIOSCANNER: {
        if ("layout/fragment_prio_scanner_0".equals(tag)) {
          return new FragmentPrioScannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_prio_scanner is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPRIOSCANNERDUALSCREENEXPIREDTICKETS: {
        if ("layout/fragment_prio_scanner_dual_screen_expired_tickets_0".equals(tag)) {
          return new FragmentPrioScannerDualScreenExpiredTicketsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_prio_scanner_dual_screen_expired_tickets is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPRIOSCANNEREXPIREDTICKETS: {
        if ("layout/fragment_prio_scanner_expired_tickets_0".equals(tag)) {
          return new FragmentPrioScannerExpiredTicketsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_prio_scanner_expired_tickets is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPRIOSCANNERSTART: {
        if ("layout/fragment_prio_scanner_start_0".equals(tag)) {
          return new FragmentPrioScannerStartBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_prio_scanner_start is invalid. Received: " + tag);
      }
      // login_activity and main_activity (33 and 34) follow the same pattern as every other case:
      // check the tag, then construct, and throw with the received tag if the check fails.
      case  LAYOUT_LOGINACTIVITY: {
        if ("layout/login_activity_0".equals(tag)) {
          return new LoginActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINACTIVITY: {
        if ("layout/main_activity_0".equals(tag)) {
          return new MainActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_SECTIONHEADER: {
        if ("layout/section_header_0".equals(tag)) {
          return new SectionHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for section_header is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSTOOLBAR: {
        if ("layout/settings_toolbar_0".equals(tag)) {
          return new SettingsToolbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_toolbar is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPACTIVITY: {
        if ("layout/shop_activity_0".equals(tag)) {
          return new ShopActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPCONTENT: {
        if ("layout/shop_content_0".equals(tag)) {
          return new ShopContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_content is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPFRAGMENTSELLTICKET: {
        if ("layout/shop_fragment_sell_ticket_0".equals(tag)) {
          return new ShopFragmentSellTicketBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_fragment_sell_ticket is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPPAYMENTFRAGMENTORDERCOMPLETED: {
        if ("layout/shop_payment_fragment_order_completed_0".equals(tag)) {
          return new ShopPaymentFragmentOrderCompletedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_payment_fragment_order_completed is invalid. Received: " + tag);
      }
      // Numbers 41 to 45 are the shop_payment_priopass layouts. Their tag literals repeat the
      // full, long layout names, so renaming a layout means changing this literal, the message,
      // the lookup put and the InnerLayoutIdLookup key together.
      case  LAYOUT_SHOPPAYMENTPRIOPASSACTIVITYACTIVATEPRIOPASSCOMPLETED: {
        if ("layout/shop_payment_priopass_activity_activate_prio_pass_completed_0".equals(tag)) {
          return new ShopPaymentPriopassActivityActivatePrioPassCompletedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_payment_priopass_activity_activate_prio_pass_completed is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPPAYMENTPRIOPASSACTIVITYADDTOPASSCOMPLETED: {
        if ("layout/shop_payment_priopass_activity_add_to_pass_completed_0".equals(tag)) {
          return new ShopPaymentPriopassActivityAddToPassCompletedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_payment_priopass_activity_add_to_pass_completed is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPPAYMENTPRIOPASSCONTENTACTIVATEPRIOPASSCOMPLETED: {
        if ("layout/shop_payment_priopass_content_activate_prio_pass_completed_0".equals(tag)) {
          return new ShopPaymentPriopassContentActivatePrioPassCompletedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_payment_priopass_content_activate_prio_pass_completed is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPPAYMENTPRIOPASSCONTENTADDTOPRIOTICKETCOMPLETED: {
        if ("layout/shop_payment_priopass_content_add_to_prioticket_completed_0".equals(tag)) {
          return new ShopPaymentPriopassContentAddToPrioticketCompletedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_payment_priopass_content_add_to_prioticket_completed is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPPAYMENTPRIOPASSFRAGMENTSCANPASSFRAME: {
        if ("layout/shop_payment_priopass_fragment_scanpass_frame_0".equals(tag)) {
          return new ShopPaymentPriopassFragmentScanpassFrameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_payment_priopass_fragment_scanpass_frame is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPSAVEDORDERSFRAGMENT: {
        if ("layout/shop_saved_orders_fragment_0".equals(tag)) {
          return new ShopSavedOrdersFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_saved_orders_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPSHOPPINGCARTEDITDIALOG: {
        if ("layout/shop_shopping_cart_edit_dialog_0".equals(tag)) {
          return new ShopShoppingCartEditDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_shopping_cart_edit_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPSHOPPINGCARTFRAGMENT: {
        if ("layout/shop_shopping_cart_fragment_0".equals(tag)) {
          return new ShopShoppingCartFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_shopping_cart_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPSINGLEAUTOFITRECYCLERVIEWLAYOUT: {
        if ("layout/shop_single_autofitrecyclerview_layout_0".equals(tag)) {
          return new ShopSingleAutofitrecyclerviewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_single_autofitrecyclerview_layout is invalid. Received: " + tag);
      }
      // Case 50, the last in this method; numbers above 50 reach internalGetViewDataBinding1
      // instead.
      case  LAYOUT_SHOPSINGLECATEGORYITEM: {
        if ("layout/shop_single_category_item_0".equals(tag)) {
          return new ShopSingleCategoryItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_single_category_item is invalid. Received: " + tag);
      }
    }
    // getDataBinder sends only numbers 1 to 50 here, and each of them returns or throws inside the
    // switch, so this null is reached only by a number outside that range.
    return null;
  }

  /**
   * Same check-then-construct pattern as internalGetViewDataBinding0, for private numbers 51 to
   * 55, with a null return for any other number.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // Number 51: the tag has to read "layout/shop_single_recyclerview_layout_0". The autofit
      // variant's tag differs and would throw here.
      case  LAYOUT_SHOPSINGLERECYCLERVIEWLAYOUT: {
        if ("layout/shop_single_recyclerview_layout_0".equals(tag)) {
          return new ShopSingleRecyclerviewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_single_recyclerview_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPSINGLESHOPPINGCARTDIALOGITEM: {
        if ("layout/shop_single_shopping_cart_dialog_item_0".equals(tag)) {
          return new ShopSingleShoppingCartDialogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_single_shopping_cart_dialog_item is invalid. Received: " + tag);
      }
      // The "detail2" ticket-type layout (53) and the plain ticket-type layout (55) use different
      // binding classes and different tag strings, even though their names are alike.
      case  LAYOUT_SHOPTICKETDETAIL2SINGLETICKETTYPE: {
        if ("layout/shop_ticket_detail2_single_ticket_type_0".equals(tag)) {
          return new ShopTicketDetail2SingleTicketTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_ticket_detail2_single_ticket_type is invalid. Received: " + tag);
      }
      case  LAYOUT_SHOPTICKETDETAILFRAGMENT: {
        if ("layout/shop_ticket_detail_fragment_0".equals(tag)) {
          return new ShopTicketDetailFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_ticket_detail_fragment is invalid. Received: " + tag);
      }
      // Number 55 is the highest case; it matches the last entry in both static tables.
      case  LAYOUT_SHOPTICKETDETAILSINGLETICKETTYPE: {
        if ("layout/shop_ticket_detail_single_ticket_type_0".equals(tag)) {
          return new ShopTicketDetailSingleTicketTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shop_ticket_detail_single_ticket_type is invalid. Received: " + tag);
      }
    }
    // As in the first method, this null is reached only by a number outside 51 to 55, which
    // getDataBinder does not pass in.
    return null;
  }

  /**
   * Entry point for a layout with a single root view. A resource id this mapper does not know
   * returns null without touching the view. A known id whose view has no tag throws
   * RuntimeException. Otherwise the private number picks a bucket method, which returns the
   * binding or throws on a tag mismatch.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The resource id is copied into internalId and then replaced in place by its private number
    // on the next line.
    int internalId = layoutId;
    // SparseIntArray.get with no default returns 0 for a key that is absent, so an unknown
    // resource id becomes 0 here.
    internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(internalId);
    // Every private number is 1 or more, so 0, the missing-key result, means the layout does not
    // belong to this mapper and null is returned.
    if (internalId <= 0) {
      // Return early. There is not layout.
      return null;
    }
    // The tag is read only after the layout is known, so views of layouts outside this table are
    // never checked for a tag.
    Object tag = view.getTag();
    if(tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Bucket = (internalId - 1) / 50 with integer division. Numbers 1 to 50 give 0 and 51 to 55
    // give 1; for example, 50 gives 49 / 50 = 0 and 55 gives 54 / 50 = 1.
    switch((internalId - 1) / 50) {
      case 0: {
        return internalGetViewDataBinding0(component, view, internalId, tag);
      }
      case 1: {
        return internalGetViewDataBinding1(component, view, internalId, tag);
      }
    }
    // Numbers 1 to 55 can only give bucket 0 or 1, so this return is reached only if numbers above
    // 100 are added without a new branch.
    return null;
  }

  /**
   * Variant for a layout given as an array of root views. It reads the tag of the first view only,
   * and after that check it returns null for every layout in this table.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is safe to index.
    if(views == null || views.length == 0) {
      return null;
    }
    int internalId = layoutId;
    // Same lookup as the single-view method: an unknown resource id gives 0 and leads to the early
    // null return.
    internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(internalId);
    if (internalId <= 0) {
      // Return early. There is not layout.
      return null;
    }
    // Only the first view's tag is examined; tags on the other views in the array play no part
    // here.
    Object tag = views[0].getTag();
    if(tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // None of the 55 layouts has a case in this method, so a known layout with a tagged first view
    // gives null here, just as an unknown layout does.
    return null;
  }

  /**
   * Reverse lookup from a tag string to its R.layout resource id. It returns 0 for a null tag and
   * also for any string that is not one of the 55 keys.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading sKeys initialises InnerLayoutIdLookup on first use, so its table is built on the
    // first tag lookup rather than when this mapper's class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The map holds Integer values, so a missing key yields null, which is turned into 0 here
    // instead of being unboxed and throwing NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name using InnerBrLookup. With the two entries below, 0
   * gives "_all" and 1 gives "colors", and any other id gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key it does not hold, and that null is returned as it is,
    // with no default string.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers this one depends on, here only the base-adapters mapper from the
   * data-binding library. A new list and a new mapper instance are made on each call; the capacity
   * of 1 matches the single add.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class for the variable-id names; its table is filled the first time convertBrIdToString
   * reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 2 matches the two puts, so the array does not grow.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "colors");
    }
  }

  /**
   * Holder for tag-to-resource-id lookups, filled on first use by getLayoutId. Each key is the
   * same literal that the matching switch case compares the view tag against, so a key and its
   * case have to change together.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity is 55, one slot per layout key; keys are the full tag strings,
     * including the "layout/" prefix and the "_0" suffix.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(55);

    static {
      // For example, getLayoutId("layout/activity_booking_over_view_detail_0") returns
      // R.layout.activity_booking_over_view_detail, and passing that id to getDataBinder maps it
      // to number 1.
      sKeys.put("layout/activity_booking_over_view_detail_0", R.layout.activity_booking_over_view_detail);
      sKeys.put("layout/activity_booking_over_view_detail_list_item_0", R.layout.activity_booking_over_view_detail_list_item);
      sKeys.put("layout/activity_booking_overview_0", R.layout.activity_booking_overview);
      sKeys.put("layout/activity_cancel_order_ticket_details_0", R.layout.activity_cancel_order_ticket_details);
      sKeys.put("layout/activity_order_overview_0", R.layout.activity_order_overview);
      sKeys.put("layout/activity_order_overview_booking_list_0", R.layout.activity_order_overview_booking_list);
      sKeys.put("layout/activity_order_ticket_listing_0", R.layout.activity_order_ticket_listing);
      sKeys.put("layout/activity_prio_pass_scanner_ticket_listing_0", R.layout.activity_prio_pass_scanner_ticket_listing);
      sKeys.put("layout/activity_prio_scanner_0", R.layout.activity_prio_scanner);
      // The round trip for this layout: the tag "layout/activity_prio_scanner2_0" gives
      // R.layout.activity_prio_scanner2, which INTERNAL_LAYOUT_ID_LOOKUP turns into 10, whose case
      // accepts this same tag string.
      sKeys.put("layout/activity_prio_scanner2_0", R.layout.activity_prio_scanner2);
      sKeys.put("layout/activity_prio_scanner_expired_tickets_0", R.layout.activity_prio_scanner_expired_tickets);
      sKeys.put("layout/activity_prio_scanner_group_check_0", R.layout.activity_prio_scanner_group_check);
      sKeys.put("layout/activity_prio_scanner_partially_cancel_tickets_0", R.layout.activity_prio_scanner_partially_cancel_tickets);
      sKeys.put("layout/activity_prio_scanner_select_user_0", R.layout.activity_prio_scanner_select_user);
      sKeys.put("layout/activity_prio_scanner_ticket_listing_0", R.layout.activity_prio_scanner_ticket_listing);
      sKeys.put("layout/bookings_activity_0", R.layout.bookings_activity);
      sKeys.put("layout/cancel_order_ticket_type_item_0", R.layout.cancel_order_ticket_type_item);
      sKeys.put("layout/cancel_ticket_edit_extra_options_0", R.layout.cancel_ticket_edit_extra_options);
      sKeys.put("layout/change_calculator_0", R.layout.change_calculator);
      sKeys.put("layout/dialog_end_receipt_0", R.layout.dialog_end_receipt);
      sKeys.put("layout/dialog_end_receipt_with_tab_0", R.layout.dialog_end_receipt_with_tab);
      sKeys.put("layout/dialog_new_end_receipt_0", R.layout.dialog_new_end_receipt);
      sKeys.put("layout/dialog_partners_0", R.layout.dialog_partners);
      sKeys.put("layout/dialog_pos_points_0", R.layout.dialog_pos_points);
      sKeys.put("layout/drawer_nav_header_main_0", R.layout.drawer_nav_header_main);
      sKeys.put("layout/edit_extra_options_0", R.layout.edit_extra_options);
      sKeys.put("layout/elecsignature_0", R.layout.elecsignature);
      sKeys.put("layout/extra_options_0", R.layout.extra_options);
      sKeys.put("layout/fragment_prio_scanner_0", R.layout.fragment_prio_scanner);
      sKeys.put("layout/fragment_prio_scanner_dual_screen_expired_tickets_0", R.layout.fragment_prio_scanner_dual_screen_expired_tickets);
      sKeys.put("layout/fragment_prio_scanner_expired_tickets_0", R.layout.fragment_prio_scanner_expired_tickets);
      sKeys.put("layout/fragment_prio_scanner_start_0", R.layout.fragment_prio_scanner_start);
      sKeys.put("layout/login_activity_0", R.layout.login_activity);
      sKeys.put("layout/main_activity_0", R.layout.main_activity);
      sKeys.put("layout/section_header_0", R.layout.section_header);
      sKeys.put("layout/settings_toolbar_0", R.layout.settings_toolbar);
      sKeys.put("layout/shop_activity_0", R.layout.shop_activity);
      sKeys.put("layout/shop_content_0", R.layout.shop_content);
      sKeys.put("layout/shop_fragment_sell_ticket_0", R.layout.shop_fragment_sell_ticket);
      sKeys.put("layout/shop_payment_fragment_order_completed_0", R.layout.shop_payment_fragment_order_completed);
      sKeys.put("layout/shop_payment_priopass_activity_activate_prio_pass_completed_0", R.layout.shop_payment_priopass_activity_activate_prio_pass_completed);
      sKeys.put("layout/shop_payment_priopass_activity_add_to_pass_completed_0", R.layout.shop_payment_priopass_activity_add_to_pass_completed);
      sKeys.put("layout/shop_payment_priopass_content_activate_prio_pass_completed_0", R.layout.shop_payment_priopass_content_activate_prio_pass_completed);
      sKeys.put("layout/shop_payment_priopass_content_add_to_prioticket_completed_0", R.layout.shop_payment_priopass_content_add_to_prioticket_completed);
      sKeys.put("layout/shop_payment_priopass_fragment_scanpass_frame_0", R.layout.shop_payment_priopass_fragment_scanpass_frame);
      sKeys.put("layout/shop_saved_orders_fragment_0", R.layout.shop_saved_orders_fragment);
      sKeys.put("layout/shop_shopping_cart_edit_dialog_0", R.layout.shop_shopping_cart_edit_dialog);
      sKeys.put("layout/shop_shopping_cart_fragment_0", R.layout.shop_shopping_cart_fragment);
      // This key and the one two lines below differ only in "autofit", and they resolve to two
      // different resource ids, 49 and 51 in the private numbering.
      sKeys.put("layout/shop_single_autofitrecyclerview_layout_0", R.layout.shop_single_autofitrecyclerview_layout);
      sKeys.put("layout/shop_single_category_item_0", R.layout.shop_single_category_item);
      sKeys.put("layout/shop_single_recyclerview_layout_0", R.layout.shop_single_recyclerview_layout);
      sKeys.put("layout/shop_single_shopping_cart_dialog_item_0", R.layout.shop_single_shopping_cart_dialog_item);
      sKeys.put("layout/shop_ticket_detail2_single_ticket_type_0", R.layout.shop_ticket_detail2_single_ticket_type);
      sKeys.put("layout/shop_ticket_detail_fragment_0", R.layout.shop_ticket_detail_fragment);
      // Last of the 55 keys; each resource id here also appears in INTERNAL_LAYOUT_ID_LOOKUP, so
      // every tag this method resolves can be bound by getDataBinder.
      sKeys.put("layout/shop_ticket_detail_single_ticket_type_0", R.layout.shop_ticket_detail_single_ticket_type);
    }
  }
}
