/*
 * Holds booking overview data for two periods, "today" and "previous". It is a lazily created
 * singleton owning two lists, alongside static maps, fetch and concatenation flags, and date
 * strings that all callers share. The static fields outlive any instance. clearInstance empties
 * both lists and both maps, drops the singleton so the next getInstance starts with fresh empty
 * lists, resets the four flags to false, and zeroes the cashier index counters in
 * MyFireBaseRealTimeDatabase. The two date strings and isActivityRunning are not touched by
 * clearInstance.
 */
package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class BookingOverViewHandler {
    private static BookingOverViewHandler bookingOverViewHandler;
    public static boolean isActivityRunning = false;

    public static boolean isTodayDataConcatinated = false;
    public static boolean isPreviousDataConcatinated = false;

    public static boolean isTodayFetched = false;
    public static boolean isPreviousFetched = false;

    public static String todayDate = "";
    public static String previousDate = "";

    /**
     * Static, so these maps survive when the singleton is dropped; only clearInstance empties
     * them.
     */
    public static HashMap<Long, ArrayList<BookingOverviewListDataModel>> bookingOverviewTodayListModelsHashMap = new HashMap<>();
    public static HashMap<Long, ArrayList<BookingOverviewListDataModel>> bookingOverviewPreviousListModelsHashMap = new HashMap<>();

    private ArrayList<BookingOverviewListDataModel> todayBookingOverviewListDataModels = new ArrayList<>();
    private ArrayList<BookingOverviewListDataModel> previousBookingOverviewListDataModels = new ArrayList<>();

    public static String getTodayDate() {
        return todayDate;
    }

    public static void setTodayDate(String todayDate) {
        BookingOverViewHandler.todayDate = todayDate;
    }

    public static String getPreviousDate() {
        return previousDate;
    }

    public static void setPreviousDate(String previousDate) {
        BookingOverViewHandler.previousDate = previousDate;
    }

    /**
     * Creates the instance on the first call, and again on the first call after clearInstance has
     * set it to null.
     */
    public static BookingOverViewHandler getInstance() {
        if (bookingOverViewHandler == null)
            bookingOverViewHandler = new BookingOverViewHandler();

        return bookingOverViewHandler;
    }

    public static void clearInstance() {
        // The lists are cleared in place before the instance is dropped, so a caller still holding
        // a list from the getter also sees it emptied. The null checks cover lists replaced with
        // null through the setters.
        if (bookingOverViewHandler != null && bookingOverViewHandler.getTodayBookingOverviewListDataModels() != null)
            bookingOverViewHandler.getTodayBookingOverviewListDataModels().clear();
        if (bookingOverViewHandler != null && bookingOverViewHandler.getPreviousBookingOverviewListDataModels() != null)
            bookingOverViewHandler.getPreviousBookingOverviewListDataModels().clear();

        bookingOverviewTodayListModelsHashMap.clear();
        bookingOverviewPreviousListModelsHashMap.clear();

        bookingOverViewHandler = null;

        isTodayFetched = false;
        isPreviousFetched = false;
        isTodayDataConcatinated = false;
        isPreviousDataConcatinated = false;
        // Zeroing the indexers and max indexes lets the next fetch of cashier data start from the
        // beginning for both periods.
        MyFireBaseRealTimeDatabase.mCashierIndexer = 0;
        MyFireBaseRealTimeDatabase.mCashierMaxIndex = 0;
        MyFireBaseRealTimeDatabase.mCashierMaxPreviousIndex = 0;
        MyFireBaseRealTimeDatabase.mCashierPreviousIndexer = 0;
    }

    public ArrayList<BookingOverviewListDataModel> getTodayBookingOverviewListDataModels() {
        return todayBookingOverviewListDataModels;
    }

    /**
     * Replaces the list reference instead of copying it. The caller's list therefore becomes the
     * one that clearInstance later empties.
     */
    public void setTodayBookingOverviewListDataModels(ArrayList<BookingOverviewListDataModel> todayBookingOverviewListDataModels) {
        this.todayBookingOverviewListDataModels = todayBookingOverviewListDataModels;
    }

    public ArrayList<BookingOverviewListDataModel> getPreviousBookingOverviewListDataModels() {
        return previousBookingOverviewListDataModels;
    }

    public void setPreviousBookingOverviewListDataModels(ArrayList<BookingOverviewListDataModel> previousBookingOverviewListDataModels) {
        this.previousBookingOverviewListDataModels = previousBookingOverviewListDataModels;
    }
}
