/*
 * Keeps translated ticket and category text in two static maps, keyed by language code, then
 * ticket or category id, then a field key such as "ticket_title". Lookups take a language code or
 * use getDefaultLanguageKey, which picks the user's account preference, then the distributor's
 * default language, then "en". The key lookups return the caller's untranslated value when any
 * level is missing, so screens can always show some text. The maps are static, so every instance
 * and the static methods read and clear the same data.
 */
package com.pos.mpos.translation;

import android.content.SharedPreferences;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.ticketlisting.TicketManager;

import java.util.LinkedHashMap;

public class TranslationManager {

    // language code -> ticket id -> translation key -> translated text
    private static final LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> ticketTranslationMap = new LinkedHashMap<>();

    // language code -> category id -> translation key -> translated text
    private static final LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> categoryTranslationMap = new LinkedHashMap<>();

    public static String getDefaultLanguageKey() {
        // The account preference wins, with the distributor's default language as its fallback
        // value. This branch falls back to "en" when a user with preferences has no distributor
        // settings. Otherwise the code uses "en" only when there is no user data at all.
        if (
                UserManager.getUser() != null
                        &&
                        UserManager.getUser().getUserPreferences() != null
                        && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null
        ) {
            // The ACCOUNT entry is cast to SharedPreferences, and the language is read under the
            // key named by the pref_key_ui_select_language_app string resource.
            return ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT)).getString(
                    VenueApp.getAppContext().getString(
                            R.string.pref_key_ui_select_language_app),

                    UserManager.getUser().getDistributorSettings() != null
                            ? UserManager.getUser().getDistributorSettings().getDefault_language_code()
                            : "en"
            );
        } else if (
                UserManager.getUser() != null
                        &&
                        UserManager.getUser().getDistributorSettings() != null
                        && UserManager.getUser().getDistributorSettings().getDefault_language_code() != null
        ) {
            return UserManager.getUser().getDistributorSettings().getDefault_language_code();
        } else return "en";
    }

    /**
     * Returns the static map itself, so changes made through it are seen by every lookup in this
     * class.
     */
    public static LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> getTicketTranslationMap() {
        return ticketTranslationMap;
    }

    public static LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> getCategoryTranslationMap() {
        return categoryTranslationMap;
    }


    /**
     * Returns null when nothing is stored for languageKey.
     */
    public LinkedHashMap<Long, LinkedHashMap<String, String>> getAllTicketsTranslationMap(String languageKey) {
        return ticketTranslationMap.get(languageKey);
    }

    /**
     * The default language is worked out again on each call, so a changed user preference applies
     * at once.
     */
    public LinkedHashMap<Long, LinkedHashMap<String, String>> getDefaultAllTicketsTranslationMap() {
        return ticketTranslationMap.get(getDefaultLanguageKey());
    }

    /**
     * Returns null if languageKey has no entry or the ticket is missing.
     */
    public LinkedHashMap<String, String> getTicketTranslationMap(String languageKey, Long ticketId) {
        return ticketTranslationMap.containsKey(languageKey) ? ticketTranslationMap.get(languageKey).get(ticketId) : null;

    }

    public LinkedHashMap<String, String> getDefaultTicketTranslationMap(Long ticketId) {
        // Same as getTicketTranslationMap but with the language from getDefaultLanguageKey.
        return ticketTranslationMap.containsKey(getDefaultLanguageKey()) ? ticketTranslationMap.get(getDefaultLanguageKey()).get(ticketId) : null;

    }

    /**
     * Field keys for the innermost ticket maps, passed as key to the lookup methods.
     */
    public static class TranslationTicketKeys {
        public static String TICKET_TITLE = "ticket_title";
        public static String SHORT_DESCRIPTION = "short_description";
        public static String HIGHLIGHTS = "highlights";
        public static String ADDITIONAL_INFORMATION = "additional_information";
        public static String WHATS_INCLUDED = "whats_included";
        public static String WHATS_NOT_INCLUDED = "whats_not_included";
        public static String CANCELLATION_POLICY = "cancellation_policy";
        public static String GUEST_NOTIFICATIONS = "guest_notification";
    }

    public static class TranslationCategoriesKeys {
        public static String CATEGORY_NAME = "category_name";
    }

    /**
     * All three levels must exist; a stored empty string is returned as is, whereas
     * getDefaultTicketKeyTranslation treats an empty entry as missing.
     */
    public static String getTicketKeyTranslation(String languageKey, Long ticketId, String key, String nonTranslatedValue) {
        LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> ticketTranslationMap
                = TranslationManager.getTicketTranslationMap();
        if (
                ticketTranslationMap.containsKey(languageKey)
                        &&
                        ticketTranslationMap.get(languageKey).containsKey(ticketId)
                        &&
                        ticketTranslationMap.get(languageKey).get(ticketId).containsKey(key)
        ) {
            return ticketTranslationMap.get(languageKey).get(ticketId).get(key);
        } else return nonTranslatedValue;
    }

    public static String getDefaultTicketKeyTranslation(Long ticketId, String key, String nonTranslatedValue) {
        LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> ticketTranslationMap
                = TranslationManager.getTicketTranslationMap();
        // getDefaultLanguageKey is re-evaluated in each condition, and an empty translation falls
        // back to nonTranslatedValue.
        if (
                ticketTranslationMap.containsKey(getDefaultLanguageKey())
                        &&
                        ticketTranslationMap.get(getDefaultLanguageKey()).containsKey(ticketId)
                        &&
                        ticketTranslationMap.get(getDefaultLanguageKey()).get(ticketId).containsKey(key)

                        &&
                        !ticketTranslationMap.get(getDefaultLanguageKey()).get(ticketId).get(key).isEmpty()

        ) {
            return ticketTranslationMap.get(getDefaultLanguageKey()).get(ticketId).get(key);
        } else {
            return nonTranslatedValue;
        }
    }

    public static String getDefaultTicketKeyTranslationForPrint(Long ticketId, String key, String nonTranslatedValue) {
        // Returns nonTranslatedValue for any ticket and key, without reading the translation maps.
        return nonTranslatedValue;
    }

    public static String getDefaultTicketTitle(Long ticketId, String nonTranslatedValue) {
        // Reads the title from TicketManager's ticket map, not from the translation maps; the
        // fallback is used when that map is null, lacks the ticket, or the ticket has no details.
        if (
                TicketManager.getTicketMap() != null
                        &&
                        TicketManager.getTicketMap().containsKey(ticketId)
                        &&
                        TicketManager.getTicketMap().get(ticketId).getDetails() != null
        ) {

            return TicketManager.getTicketMap().get(ticketId).getDetails().getTitle();
        } else {
            return nonTranslatedValue;
        }
    }


    public LinkedHashMap<Long, LinkedHashMap<String, String>> getAllCategoriesTranslationMap(String languageKey) {
        return categoryTranslationMap.get(languageKey);
    }

    public LinkedHashMap<Long, LinkedHashMap<String, String>> getDefaultAllCategoriesTranslationMap() {
        return categoryTranslationMap.get(getDefaultLanguageKey());
    }

    /**
     * Argument order is nonTranslatedValue then key, the reverse of
     * getDefaultCategoryTitleTranslation, so take care when switching between them.
     */
    public static String getCategoryTitleTranslation(String languageKey, Long categoryId, String nonTranslatedValue, String key) {
        LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> categoryTranslationMap
                = TranslationManager.getCategoryTranslationMap();
        if (
                categoryTranslationMap.containsKey(languageKey)
                        &&
                        categoryTranslationMap.get(languageKey).containsKey(categoryId)
                        &&
                        categoryTranslationMap.get(languageKey).get(categoryId).containsKey(key)
                        &&
                        !categoryTranslationMap.get(languageKey).get(categoryId).get(key).isEmpty()
        ) {
            return categoryTranslationMap.get(languageKey).get(categoryId).get(key);
        } else {
            return nonTranslatedValue;
        }

    }

    public static String getDefaultCategoryTitleTranslation(Long categoryId, String key, String nonTranslatedValue) {
        LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> categoryTranslationMap
                = TranslationManager.getCategoryTranslationMap();
        // Only the language and category levels are checked, so a category without the requested
        // key yields null instead of nonTranslatedValue.
        if (
                categoryTranslationMap.containsKey(getDefaultLanguageKey())
                        &&
                        categoryTranslationMap.get(getDefaultLanguageKey()).containsKey(categoryId))
        {
            return categoryTranslationMap.get(getDefaultLanguageKey()).get(categoryId).get(key);
        } else {
            return nonTranslatedValue;
        }
    }

    /**
     * Empties the language's ticket map but keeps the language entry, so later lookups miss at the
     * ticket level and return their fallback; the language must already be present.
     */
    public void clearAllTicketsSingleTranslationData(String languageKey) {
        ticketTranslationMap.get(languageKey).clear();
    }

    /**
     * Empties one ticket's key map but keeps the ticket entry; both the language and the ticket
     * must already be present.
     */
    public void clearSingleTicketTranslationData(String languageKey, long ticketId) {
        ticketTranslationMap.get(languageKey).get(ticketId).clear();
    }

    public static void clearTicketTranslationData() {
        // Drops every language, so each ticket lookup returns its fallback until the map is filled
        // again.
        ticketTranslationMap.clear();
    }

    public void clearSingleCategoryTranslationData(String languageKey, String categoryId) {
        categoryTranslationMap.get(languageKey).remove(categoryId);
    }

    public void clearAllCategorySingleTranslationData(String languageKey) {
        // Empties the language's category map but keeps the language entry; the language must
        // already be present.
        categoryTranslationMap.get(languageKey).clear();
    }

    public static void clearCategoryTranslationData() {
        // Drops every language, so each category lookup returns its fallback until the map is
        // filled again.
        categoryTranslationMap.clear();
    }


}
