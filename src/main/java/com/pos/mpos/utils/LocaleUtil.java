package com.pos.mpos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.settings.UserPref;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Language, time zone, date and price formats of the signed-in distributor. Dates travel in GMT
 * (backend and database) and are shown in the distributor's time zone and formats; prices are
 * shown with the distributor's currency.
 */
public final class LocaleUtil {

    /**
     * Captured when the class loads, which is before any setLocale in this class can change the
     * default. This lets resetLocaleAndTimeZone return to the device's language.
     */
    private static final Locale DEVICE_LOCALE = Locale.getDefault();
    private static final String DEFAULT_DISTRIBUTOR_DATE = "dd-MM-yyyy";
    private static final String DEFAULT_DISTRIBUTOR_TIME = "HH:mm";
    private static final String DEFAULT_CURRENCY = "EUR";
    /**
     * Currency position of the distributor settings that puts the symbol after the amount.
     */
    public static final int CURRENCY_AFTER_AMOUNT = 1;

    /**
     * Formats of the data (backend and database); they do not depend on the language.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat DEFAULT_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Date key of the booking and order overview lists in the database.
     */
    public static final SimpleDateFormat ORDER_OVERVIEW = new SimpleDateFormat("yyyy_MM_dd", Locale.US);

    /**
     * Formats shown to the user, in the distributor's formats, language and time zone.
     */
    public static SimpleDateFormat DISTRIBUTOR_DATE_FORMAT = new SimpleDateFormat(DEFAULT_DISTRIBUTOR_DATE, Locale.getDefault());
    /**
     * applyLocale replaces these objects rather than changing them. A reference kept from before
     * keeps the old pattern, language and zone.
     */
    public static SimpleDateFormat DISTRIBUTOR_DATE_TIME_FORMAT = new SimpleDateFormat(DEFAULT_DISTRIBUTOR_DATE + " " + DEFAULT_DISTRIBUTOR_TIME, Locale.getDefault());
    public static SimpleDateFormat DISTRIBUTOR_TIME_FORMAT = new SimpleDateFormat(DEFAULT_DISTRIBUTOR_TIME, Locale.getDefault());
    public static SimpleDateFormat ONLY_DATE_DD = new SimpleDateFormat("dd", Locale.getDefault());
    public static SimpleDateFormat ONLY_DAY_EEE = new SimpleDateFormat("EEE", Locale.getDefault());
    public static SimpleDateFormat ONLY_MONTH_MMM = new SimpleDateFormat("MMM", Locale.getDefault());

    private LocaleUtil() {
    }

    /**
     * Null while no user or distributor data is present; every caller then falls back to its
     * defaults.
     */
    private static Distributor.DistributorSettings settings() {
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null) {
            return UserManager.getUser().getDistributorData().getDistributorSettings();
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Language and time zone
    // ---------------------------------------------------------------------------------------------

    /**
     * Applies the language the user chose (else the distributor's default language) to the app and
     * the distributor's formats and time zone to the shown dates.
     */
    public static void setLocale(Context context) {
        String language = null;
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null
                && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
            SharedPreferences account = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT);
            language = account.getString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), null);
        }
        // Order of choice: the user's account preference, then the distributor's default language,
        // then the device locale. An empty string counts as unset at each step.
        if ((language == null || language.isEmpty()) && settings() != null) {
            language = settings().getDefault_language_code();
        }
        // The code is taken as a language only, so "de" gives German with no country.
        Locale locale = language == null || language.isEmpty() ? DEVICE_LOCALE : new Locale(language);
        applyLocale(context, locale);
    }

    /**
     * Back to the device's language and time zone (after sign-out).
     */
    public static void resetLocaleAndTimeZone(Context context) {
        // While a distributor is still signed in, applyLocale builds the formats in the
        // distributor's zone. The three shown formats are then put on the device zone. The ONLY_*
        // formats keep the zone applyLocale gave them.
        applyLocale(context, DEVICE_LOCALE);
        TimeZone deviceTimeZone = TimeZone.getDefault();
        DISTRIBUTOR_DATE_FORMAT.setTimeZone(deviceTimeZone);
        DISTRIBUTOR_DATE_TIME_FORMAT.setTimeZone(deviceTimeZone);
        DISTRIBUTOR_TIME_FORMAT.setTimeZone(deviceTimeZone);
    }

    private static void applyLocale(Context context, Locale locale) {
        // Set first so that later calls using Locale.getDefault follow the new language. Those
        // include the currency symbol and the number formats.
        Locale.setDefault(locale);
        // Both the given context's and the application's resources are updated, so strings loaded
        // through either follow the language.
        updateConfiguration(context != null ? context.getResources() : null, locale);
        if (VenueApp.getAppContext() != null) {
            updateConfiguration(VenueApp.getAppContext().getResources(), locale);
        }
        String date = DEFAULT_DISTRIBUTOR_DATE;
        String time = DEFAULT_DISTRIBUTOR_TIME;
        String dateTime = null;
        Distributor.DistributorSettings settings = settings();
        if (settings != null) {
            // A missing or empty format keeps dd-MM-yyyy or HH:mm.
            if (settings.getDate_format() != null && !settings.getDate_format().isEmpty()) date = settings.getDate_format();
            if (settings.getTime_format() != null && !settings.getTime_format().isEmpty()) time = settings.getTime_format();
            if (settings.getDate_time_format() != null && !settings.getDate_time_format().isEmpty()) dateTime = settings.getDate_time_format();
        }
        TimeZone timeZone = getDistributorDefaultTimeZone();
        DISTRIBUTOR_DATE_FORMAT = format(date, locale, timeZone);
        DISTRIBUTOR_TIME_FORMAT = format(time, locale, timeZone);
        // Without a separate date-time format, date and time are joined with a space, e.g.
        // "dd-MM-yyyy HH:mm".
        DISTRIBUTOR_DATE_TIME_FORMAT = format(dateTime != null ? dateTime : date + " " + time, locale, timeZone);
        ONLY_DATE_DD = format("dd", locale, timeZone);
        ONLY_DAY_EEE = format("EEE", locale, timeZone);
        ONLY_MONTH_MMM = format("MMM", locale, timeZone);
    }

    private static void updateConfiguration(Resources resources, Locale locale) {
        if (resources == null) {
            return;
        }
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * An invalid pattern falls back to dd-MM-yyyy instead of throwing. This applies to time
     * patterns too, so a bad time format shows a date. Non-lenient parsing rejects out-of-range
     * fields such as month 13 rather than rolling them over.
     */
    private static SimpleDateFormat format(String pattern, Locale locale, TimeZone timeZone) {
        SimpleDateFormat format;
        try {
            format = new SimpleDateFormat(pattern, locale);
        } catch (IllegalArgumentException e) {
            format = new SimpleDateFormat(DEFAULT_DISTRIBUTOR_DATE, locale);
        }
        format.setTimeZone(timeZone);
        format.setLenient(false);
        return format;
    }

    public static Locale getPrimaryLocale(Configuration configuration) {
        // getLocales exists from API 24 (N); older versions have only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * The distributor's time zone; the device's while no distributor is signed in.
     */
    public static TimeZone getDistributorDefaultTimeZone() {
        Distributor.DistributorSettings settings = settings();
        if (settings != null && settings.getTimezone() != null && !settings.getTimezone().isEmpty()) {
            // TimeZone.getTimeZone returns GMT for an unknown ID, so a misspelt zone shows GMT
            // times, not the device's.
            return TimeZone.getTimeZone(settings.getTimezone());
        }
        return TimeZone.getDefault();
    }

    public static String getTimeZoneId() {
        return getDistributorDefaultTimeZone().getID();
    }

    /**
     * The distributor's time zone, or GMT.
     */
    public static TimeZone getTimeZone(boolean distributorTimeZone) {
        return distributorTimeZone ? getDistributorDefaultTimeZone() : TimeZone.getTimeZone("GMT");
    }

    // ---------------------------------------------------------------------------------------------
    // Current dates
    // ---------------------------------------------------------------------------------------------

    private static String now(String pattern, TimeZone timeZone) {
        // Each call builds its own format, so these helpers share no state with the static
        // formats.
        return format(pattern, Locale.US, timeZone).format(new Date());
    }

    /**
     * currentTimeMillis does not depend on a zone; "GMT" only names how it is read elsewhere.
     */
    public static long getGMTCurrentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Now in GMT, yyyy-MM-dd HH:mm:ss.
     */
    public static String getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss() {
        return now("yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("GMT"));
    }

    /**
     * The given moment in GMT, yyyy-MM-dd HH:mm:ss.
     */
    public static String getGMTCurrentDateWithTime_yyyy_MM_dd_HH_mm_ss(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", Locale.US, TimeZone.getTimeZone("GMT")).format(new Date(millis));
    }

    /**
     * Now on the device's clock and time zone, yyyy-MM-dd HH:mm:ss.
     */
    public static String getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss() {
        return now("yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
    }

    /**
     * Today in the distributor's time zone, yyyy-MM-dd.
     */
    public static String getCurrentDate() {
        return now("yyyy-MM-dd", getDistributorDefaultTimeZone());
    }

    /**
     * Now in the distributor's date and time format.
     */
    public static String getCurrentDateTime() {
        return DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());
    }

    /**
     * Today in the distributor's time zone, yyyy-MM-dd.
     */
    public static String getDistributorLocalCurrentDate() {
        return now("yyyy-MM-dd", getDistributorDefaultTimeZone());
    }

    public static String getLocalDateFormat_yyyy_MM_dd() {
        return getDistributorLocalCurrentDate();
    }

    public static String getTomorrowLocalDateFormat_yyyy_MM_dd() {
        Calendar calendar = Calendar.getInstance(getDistributorDefaultTimeZone());
        // Adding on a calendar in the distributor's zone gives the distributor's tomorrow, also
        // across daylight-saving changes.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return getSpecificLocalDateFormat_yyyy_MM_dd(calendar);
    }

    public static String getSpecificLocalDateFormat_yyyy_MM_dd(Calendar calendar) {
        // Formatted in the calendar's own zone, so the text is the day that calendar shows.
        return format("yyyy-MM-dd", Locale.US, calendar.getTimeZone()).format(calendar.getTime());
    }

    /**
     * Today in GMT as the database keys dates, yyyy-MM-dd.
     */
    public static String getLocalDateFormat_yyyy_MM_dd_InGMT() {
        return now("yyyy-MM-dd", TimeZone.getTimeZone("GMT"));
    }

    /**
     * Tomorrow or yesterday in GMT, yyyy-MM-dd: the GMT date of today's local shift when the
     * distributor's day starts before or after GMT's.
     */
    public static String getPreviousOrNextGMTDate(boolean next) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Counted from today's GMT date, not from the distributor's local date.
        calendar.add(Calendar.DAY_OF_MONTH, next ? 1 : -1);
        return format("yyyy-MM-dd", Locale.US, TimeZone.getTimeZone("GMT")).format(calendar.getTime());
    }

    /**
     * yyyy-MM-dd in the distributor's time zone.
     */
    public static SimpleDateFormat getDefaultDateFormatWithDistributorTimeZone() {
        return format("yyyy-MM-dd", Locale.US, getDistributorDefaultTimeZone());
    }

    public static SimpleDateFormat getDateFormatForMerchantReference() {
        return format("yyyyMMddHHmmss", Locale.US, getDistributorDefaultTimeZone());
    }

    public static Calendar getDistributorCalendarFromDateFormat() {
        return Calendar.getInstance(getDistributorDefaultTimeZone(), Locale.getDefault());
    }

    // ---------------------------------------------------------------------------------------------
    // Conversions
    // ---------------------------------------------------------------------------------------------

    private static Date parse(String value, String pattern, TimeZone timeZone) throws ParseException {
        return format(pattern, Locale.US, timeZone).parse(value);
    }

    private static Date parseGMT(String dateTime) throws ParseException {
        // yyyy-MM-dd is exactly 10 characters, so anything longer after trimming is read with its
        // time.
        if (dateTime.trim().length() > 10) {
            return parse(dateTime.trim(), "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("GMT"));
        }
        return parse(dateTime.trim(), "yyyy-MM-dd", TimeZone.getTimeZone("GMT"));
    }

    /**
     * A yyyy-MM-dd date shown in the distributor's date format; the text as given when it is not
     * such a date.
     */
    public static String changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(String date) {
        // Cloned so the zone change does not touch the shared format. Parsing and formatting both
        // in GMT keep the calendar day as written. Formatting in a zone west of GMT would show GMT
        // midnight as the previous day.
        SimpleDateFormat shown = (SimpleDateFormat) DISTRIBUTOR_DATE_FORMAT.clone();
        shown.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return shown.format(parse(date, "yyyy-MM-dd", TimeZone.getTimeZone("GMT")));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A GMT date-time (yyyy-MM-dd HH:mm:ss) in the distributor's date and time format and zone.
     */
    public static String convertGMTDateFormatToDistributorLocalFormat(String gmtDateTime) {
        try {
            // Any failure returns the text unchanged; null input comes back as null.
            return DISTRIBUTOR_DATE_TIME_FORMAT.format(parseGMT(gmtDateTime));
        } catch (Exception e) {
            return gmtDateTime;
        }
    }

    /**
     * A GMT date-time in the distributor's date format and zone.
     */
    public static String convertGMTDateFormatToDistributorLocalDateFormat(String gmtDateTime) {
        try {
            return DISTRIBUTOR_DATE_FORMAT.format(parseGMT(gmtDateTime));
        } catch (Exception e) {
            return gmtDateTime;
        }
    }

    /**
     * A GMT date-time in the distributor's zone and format; only the date with onlyDate.
     */
    public static String convertGMTDateTimeFormatToLocalDateTimeFormat(String gmtDateTime, boolean onlyDate) {
        try {
            Date date = parseGMT(gmtDateTime);
            return onlyDate ? DISTRIBUTOR_DATE_FORMAT.format(date) : DISTRIBUTOR_DATE_TIME_FORMAT.format(date);
        } catch (Exception e) {
            return gmtDateTime;
        }
    }

    /**
     * A date (yyyy-MM-dd, or with a time) as the day it names: with onlyDate the GMT day, else the
     * same calendar day in the distributor's time zone. Null when the text is not a date.
     */
    public static Date convertGMTOnlyDateFormatToLocalonlyDateFormat(String dateGMT, boolean isOnlyDate) {
        if (dateGMT == null || dateGMT.trim().isEmpty()) {
            return null;
        }
        TimeZone timeZone = isOnlyDate ? TimeZone.getTimeZone("GMT") : getDistributorDefaultTimeZone();
        try {
            // Only the first 10 characters are read, so any time part is dropped. The result is
            // midnight of that day in the chosen zone.
            return parse(dateGMT.trim().substring(0, Math.min(10, dateGMT.trim().length())), "yyyy-MM-dd", timeZone);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The moment of the first 13 characters of an order id (milliseconds) in the distributor's
     * date and time format.
     */
    public static String getDistributorDateTime(String millis) throws ParseException {
        try {
            // The text is epoch milliseconds. A non-number is turned into a ParseException at
            // offset 0.
            return DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            throw new ParseException(millis, 0);
        }
    }

    /**
     * A reservation day (read in the distributor's time zone) as printed on tickets, in the
     * distributor's date format.
     */
    public static String getFormattedReservationDateForPrint(Date date) {
        // Cloned so the shared format keeps its zone while this copy uses the distributor's.
        SimpleDateFormat shown = (SimpleDateFormat) DISTRIBUTOR_DATE_FORMAT.clone();
        shown.setTimeZone(getDistributorDefaultTimeZone());
        return shown.format(date);
    }

    /**
     * A yyyy-MM-dd date; the epoch when the text is not one.
     */
    public static Date getDateFromString(String date) {
        try {
            return parse(date, "yyyy-MM-dd", getDistributorDefaultTimeZone());
        } catch (Exception e) {
            // The epoch never matches today, tomorrow or yesterday, so checkDateStatus returns 0
            // for unreadable text.
            return new Date(0);
        }
    }

    /**
     * 1 when the yyyy-MM-dd date is today, 2 tomorrow, 3 yesterday, else 0.
     */
    public static int checkDateStatus(String date) {
        Date day = getDateFromString(date);
        // Both calendars are in the distributor's zone, so "today" is the distributor's today.
        Calendar given = Calendar.getInstance(getDistributorDefaultTimeZone());
        given.setTime(day);
        Calendar other = Calendar.getInstance(getDistributorDefaultTimeZone());
        if (isSameDay(given, other)) return 1;
        other.add(Calendar.DAY_OF_MONTH, 1);
        if (isSameDay(given, other)) return 2;
        // One day back from tomorrow is today, and two days back is yesterday.
        other.add(Calendar.DAY_OF_MONTH, -2);
        if (isSameDay(given, other)) return 3;
        return 0;
    }

    /**
     * The start (00:00:00.000) of the date's day in the distributor's time zone.
     */
    public static Date setTimeToO(Date date) {
        if (date == null) {
            return null;
        }
        // Midnight in the distributor's zone, not the device's.
        Calendar calendar = Calendar.getInstance(getDistributorDefaultTimeZone());
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        if (first == null || second == null) {
            return false;
        }
        // ERA is compared too, so equal year and day numbers in different eras differ.
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when date lies from start to end (both days included) and falls on the week day the
     * ticket is sold on (day, Calendar.DAY_OF_WEEK; 0 for every day).
     */
    public static boolean dateIsInBetweenRange(Date start, Date end, Date date, int day) {
        if (start == null || end == null || date == null) {
            return false;
        }
        // All three are cut to the start of their day, so any time on the start or end day still
        // counts as inside.
        Date from = setTimeToO(start);
        Date to = setTimeToO(end);
        Date on = setTimeToO(date);
        if (on.before(from) || on.after(to)) {
            return false;
        }
        // Other values are compared with Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7
        // (Saturday).
        if (day == 0) {
            return true;
        }
        Calendar calendar = Calendar.getInstance(getDistributorDefaultTimeZone());
        calendar.setTime(on);
        return calendar.get(Calendar.DAY_OF_WEEK) == day;
    }

    // ---------------------------------------------------------------------------------------------
    // Prices and currency
    // ---------------------------------------------------------------------------------------------

    public static String getDistributorCurrencyCode() {
        Distributor.DistributorSettings settings = settings();
        if (settings != null && settings.getCurrency_code() != null && !settings.getCurrency_code().isEmpty()) {
            return settings.getCurrency_code();
        }
        return DEFAULT_CURRENCY;
    }

    /**
     * The currency's symbol in the app's language (the code where the language has none).
     */
    public static String getDistributorCurrencySymbol() {
        try {
            // Currency.getInstance throws for a code outside ISO 4217, and the code itself is then
            // shown.
            return Currency.getInstance(getDistributorCurrencyCode()).getSymbol(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return getDistributorCurrencyCode();
        }
    }

    public static String getDistributorCurrencyCodeOrSymbol() {
        return getDistributorCurrencySymbol();
    }

    public static String getDistributorCurrencySymbolByUsingDecimalFormat() {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
        try {
            symbols.setCurrency(Currency.getInstance(getDistributorCurrencyCode()));
        } catch (IllegalArgumentException e) {
            // Same fallback as getDistributorCurrencySymbol; the symbol comes from the app
            // language's DecimalFormatSymbols.
            return getDistributorCurrencyCode();
        }
        return symbols.getCurrencySymbol();
    }

    /**
     * The amount rounded to cents.
     */
    public static double convertPriceFormats(double price) {
        // valueOf goes through the double's shortest decimal text, so 2.675 rounds to 2.68.
        // Building the BigDecimal from the raw binary value would give 2.67.
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The amount with the currency symbol, before or after it as the distributor's currency
     * position says, in the app's number format.
     */
    public static String getFormattedStringForCode(double price) {
        String amount = convertPriceFormatsWithoutCurrency(price);
        String symbol = getDistributorCurrencySymbol();
        Distributor.DistributorSettings settings = settings();
        // Any other position, and no settings at all, put the symbol first with a space between.
        if (settings != null && settings.getCurrency_position() == CURRENCY_AFTER_AMOUNT) {
            return amount + " " + symbol;
        }
        return symbol + " " + amount;
    }

    /**
     * The amount with two decimals and grouping in the app's number format.
     */
    public static String convertPriceFormatsWithoutCurrency(double price) {
        // Separators follow the app's language, so 1234.5 shows as "1,234.50" in English and
        // "1.234,50" in German.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(price);
    }

    /**
     * The amount as printers print it: two decimals, a point, no grouping.
     */
    public static String convertPriceFormatsPrint(double price) {
        return doubleFormatter(price);
    }

    /**
     * Chart labels: thousands as K (1.5K), millions as M.
     */
    public static String convertPriceFormatsWithThousandRepAppended(float value) {
        // Locale.US forces a decimal point, and "0.#" keeps at most one decimal. So 1500 gives
        // "1.5K", 2000 gives "2K" and 999 gives "999".
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        float absolute = Math.abs(value);
        // The largest unit is checked first. Dividing value rather than absolute keeps the sign,
        // so -2500 gives "-2.5K".
        if (absolute >= 1000000f) {
            return format.format(value / 1000000f) + "M";
        }
        if (absolute >= 1000f) {
            return format.format(value / 1000f) + "K";
        }
        return format.format(value);
    }

    public static String doubleFormatter(double value) {
        // Locale.US and no grouping make 1234.5 print as "1234.50" whatever the app's language.
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
