/*
 * Plain data holders that the Firebase Realtime Database mapper fills from a distributor node, and
 * that Java serialization can also carry. Distributor is the root: it holds a detail record,
 * distributor-wide settings, the cashier's settings, print settings, and lists of POS points,
 * guides, supplier cashiers and partners. Several of these nest further objects, such as per-point
 * payment and printer options. Every class has the implicit public no-argument constructor and
 * exposes its state through public getter and setter pairs, which the mapper needs to create and
 * fill it. The only method besides accessors turns a numeric option into a boolean.
 */
package com.pos.mpos.auth.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.pos.mpos.utils.CustomTheme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The distributor a cashier works for, as the Realtime Database and the backend hold it: its
 * details, settings, the cashier's own settings, POS points, guides, supplier cashiers and
 * partners. Field names are the database keys.
 */
@IgnoreExtraProperties
public class Distributor implements Serializable {
    /**
     * Any of these references is null when the node read lacks its key, because the mapper sets
     * only the keys present. A caller going deeper, as in getDistributorSettings().getTax_rates(),
     * must check each step. None of the classes declares serialVersionUID, so Java computes one
     * from each class's shape. Adding or removing a field therefore makes copies serialized
     * earlier fail to read back, with InvalidClassException.
     */
    private DistributorDetail distributorDetail;
    private DistributorSettings distributorSettings;
    private CashierSetting cashierSetting;
    private PrintSettings printSettings;
    /**
     * Its key is posPointSettingList, in camel case, while the nested classes use snake-case keys;
     * the key follows the accessor names, not this field. A database array arrives here in index
     * order, and an array with missing indexes can yield null entries.
     */
    private List<PosPointSettings> posPointSettingList;
    private List<Guide> guides;
    private List<SupplierCashiers> supplierCashiers;
    private List<SupplierPartners> supplierPartners;

    /**
     * The mapper derives the key from this getter: it drops get, then lowercases the leading run
     * of capitals, so getDistributorDetail gives distributorDetail. It reaches private fields only
     * through accessors, so renaming this field alone leaves the key unchanged. Renaming the
     * getter or setter moves the key, and the two must be renamed together, since reads use the
     * setter's name and writes use the getter's.
     */
    public DistributorDetail getDistributorDetail() {
        return distributorDetail;
    }

    /**
     * The mapper calls setters on read. A database key with no matching setter on this outer class
     * is dropped quietly because of IgnoreExtraProperties, which the nested classes do not carry.
     */
    public void setDistributorDetail(DistributorDetail distributorDetail) {
        this.distributorDetail = distributorDetail;
    }

    public DistributorSettings getDistributorSettings() {
        return distributorSettings;
    }

    public void setDistributorSettings(DistributorSettings distributorSettings) {
        this.distributorSettings = distributorSettings;
    }

    public CashierSetting getCashierSetting() {
        return cashierSetting;
    }

    public void setCashierSetting(CashierSetting cashierSetting) {
        this.cashierSetting = cashierSetting;
    }

    public PrintSettings getPrintSettings() {
        return printSettings;
    }

    public void setPrintSettings(PrintSettings printSettings) {
        this.printSettings = printSettings;
    }

    public List<PosPointSettings> getPosPointSettingList() {
        return posPointSettingList;
    }

    public void setPosPointSettingList(List<PosPointSettings> posPointSettingList) {
        this.posPointSettingList = posPointSettingList;
    }

    public List<Guide> getGuides() {
        return guides;
    }

    public void setGuides(List<Guide> guides) {
        this.guides = guides;
    }

    public List<SupplierCashiers> getSupplierCashiers() {
        return supplierCashiers;
    }

    public void setSupplierCashiers(List<SupplierCashiers> supplierCashiers) {
        this.supplierCashiers = supplierCashiers;
    }

    public List<SupplierPartners> getSupplierPartners() {
        return supplierPartners;
    }

    public void setSupplierPartners(List<SupplierPartners> supplierPartners) {
        this.supplierPartners = supplierPartners;
    }

    public static class DistributorDetail implements Serializable {
        /**
         * An absent id leaves 0, which cannot be told apart from a stored 0.
         */
        private long id;
        private String name;
        private String address;
        private String email;
        private String btw;
        private String text_on_receipt;
        private String telephone;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getBtw() {
            return btw;
        }

        public void setBtw(String btw) {
            this.btw = btw;
        }

        /**
         * Key derivation keeps the underscores: getText_on_receipt drops get to give
         * Text_on_receipt, then only the leading T is lowercased, giving text_on_receipt, which
         * matches the field name.
         */
        public String getText_on_receipt() {
            return text_on_receipt;
        }

        public void setText_on_receipt(String text_on_receipt) {
            this.text_on_receipt = text_on_receipt;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }

    /**
     * Settings here come in three shapes: int codes, booleans and nested objects. Check a key's
     * stored type before changing a field's type, because the mapper converts between numeric
     * types but not from a number to a boolean.
     */
    public static class DistributorSettings implements Serializable {
        /**
         * These constants are static, so the mapper neither reads nor writes them. ORDER_OVERVIEW,
         * SELL_PRIOPASS_WITH_PASS and SIMPLE_POS_TYPE all equal 1, so a raw 1 only has meaning
         * against the field it is compared with.
         */
        public static final int ORDER_OVERVIEW = 1;
        /**
         * The three SELL_PRIOPASS values are 0, 1 and 2. An int field left unset by the mapper
         * stays 0, so a settings node without sell_priopass reads exactly like one that stores
         * SELL_PRIOPASS.
         */
        public static final int SELL_PRIOPASS = 0;
        public static final int SELL_PRIOPASS_WITH_PASS = 1;
        public static final int SELL_PRIOPASS_WITHOUT_PASS = 2;
        public static final int SIMPLE_POS_TYPE = 1;

        private long own_supplier_id;
        private long channel_id;
        private String channel_name;
        /**
         * Denominations arrive as strings, not numbers, in the order of the database array's
         * indexes; turning them into amounts is left to the caller.
         */
        private List<String> currency_denomination;
        private long reseller_id;
        /**
         * These int settings hold whatever number the data holds. For pos_type and
         * order_overview_type, the constants above name only the value 1.
         */
        private int sell_priopass;
        private int order_overview_type;
        private int pos_type;
        private int host_checkin;
        private int add_booking_note;
        /**
         * Unlike the int settings above, these booleans map only from true or false in the data,
         * and an absent key leaves false.
         */
        private boolean add_booking_name;
        private boolean add_room_no;
        private boolean add_email;
        private boolean enable_inApp_pos;
        private boolean multi_user_login;
        private boolean booking_details_popup;
        private int currency_position;
        /**
         * Realtime Database keys are strings, which fits the String key type. A node without
         * languages leaves this null rather than an empty map.
         */
        private HashMap<String, String> languages;
        /**
         * A single TaxRates object holding one name and one rate, not a list.
         */
        private TaxRates tax_rates;
        private String default_language_code;
        private String currency_code;
        private String timezone;
        private String date_format;
        private String date_time_format;
        private String time_format;
        /**
         * service_cost_type is a bare int with no constants in this class, while the amount and
         * tax beside it are doubles. Whole numbers stored in the database still map into the
         * double fields.
         */
        private int service_cost_type;
        private double service_cost_amount;
        private double service_cost_tax;
        private AdyenDetails adyen_details;
        private CreditLimitDetails credit_limit_details;
        private PaymentOptions payment_options;
        /**
         * CustomTheme comes from the utils package. Serializing a DistributorSettings walks into
         * it, so when this field is set, its runtime class must itself be Serializable or
         * writeObject throws NotSerializableException.
         */
        private CustomTheme theme;
        private ArrayList<LabelDiscount> label_discounts;
        private List<CashierShift> cashier_shifts;

        public enum Layout { DEFAULT }

        public long getOwn_supplier_id() {
            return own_supplier_id;
        }

        public void setOwn_supplier_id(long own_supplier_id) {
            this.own_supplier_id = own_supplier_id;
        }

        public long getReseller_id() {
            return reseller_id;
        }

        public void setReseller_id(long reseller_id) {
            this.reseller_id = reseller_id;
        }

        public int getSell_priopass() {
            return sell_priopass;
        }

        public void setSell_priopass(int sell_priopass) {
            this.sell_priopass = sell_priopass;
        }

        public int getOrder_overview_type() {
            return order_overview_type;
        }

        public void setOrder_overview_type(int order_overview_type) {
            this.order_overview_type = order_overview_type;
        }

        public int getPos_type() {
            return pos_type;
        }

        public void setPos_type(int pos_type) {
            this.pos_type = pos_type;
        }

        public int getHost_checkin() {
            return host_checkin;
        }

        public void setHost_checkin(int host_checkin) {
            this.host_checkin = host_checkin;
        }

        public int getAdd_booking_note() {
            return add_booking_note;
        }

        public void setAdd_booking_note(int add_booking_note) {
            this.add_booking_note = add_booking_note;
        }

        /**
         * Boolean getters may use the is prefix: isAdd_booking_name drops is, lowercases the
         * leading A and yields add_booking_name.
         */
        public boolean isAdd_booking_name() {
            return add_booking_name;
        }

        public void setAdd_booking_name(boolean add_booking_name) {
            this.add_booking_name = add_booking_name;
        }

        public boolean isAdd_room_no() {
            return add_room_no;
        }

        public void setAdd_room_no(boolean add_room_no) {
            this.add_room_no = add_room_no;
        }

        public boolean isAdd_email() {
            return add_email;
        }

        public void setAdd_email(boolean add_email) {
            this.add_email = add_email;
        }

        /**
         * Only the leading run of capitals is lowercased, so isEnable_inApp_pos yields
         * enable_inApp_pos with the inner capital A kept, matching the field.
         */
        public boolean isEnable_inApp_pos() {
            return enable_inApp_pos;
        }

        public void setEnable_inApp_pos(boolean enable_inApp_pos) {
            this.enable_inApp_pos = enable_inApp_pos;
        }

        public boolean isMulti_user_login() {
            return multi_user_login;
        }

        public void setMulti_user_login(boolean multi_user_login) {
            this.multi_user_login = multi_user_login;
        }

        public boolean isBooking_details_popup() {
            return booking_details_popup;
        }

        public void setBooking_details_popup(boolean booking_details_popup) {
            this.booking_details_popup = booking_details_popup;
        }

        public int getCurrency_position() {
            return currency_position;
        }

        public void setCurrency_position(int currency_position) {
            this.currency_position = currency_position;
        }

        /**
         * Returns the stored map itself, so a caller that edits it changes this settings object
         * directly, including what any later serialization of it carries.
         */
        public HashMap<String, String> getLanguages() {
            return languages;
        }

        public void setLanguages(HashMap<String, String> languages) {
            this.languages = languages;
        }

        public TaxRates getTax_rates() {
            return tax_rates;
        }

        public void setTax_rates(TaxRates tax_rates) {
            this.tax_rates = tax_rates;
        }

        public String getDefault_language_code() {
            return default_language_code;
        }

        public void setDefault_language_code(String default_language_code) {
            this.default_language_code = default_language_code;
        }

        public String getCurrency_code() {
            return currency_code;
        }

        public void setCurrency_code(String currency_code) {
            this.currency_code = currency_code;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public String getDate_format() {
            return date_format;
        }

        public void setDate_format(String date_format) {
            this.date_format = date_format;
        }

        public String getDate_time_format() {
            return date_time_format;
        }

        public void setDate_time_format(String date_time_format) {
            this.date_time_format = date_time_format;
        }

        public String getTime_format() {
            return time_format;
        }

        public void setTime_format(String time_format) {
            this.time_format = time_format;
        }

        public int getService_cost_type() {
            return service_cost_type;
        }

        public void setService_cost_type(int service_cost_type) {
            this.service_cost_type = service_cost_type;
        }

        public double getService_cost_amount() {
            return service_cost_amount;
        }

        public void setService_cost_amount(double service_cost_amount) {
            this.service_cost_amount = service_cost_amount;
        }

        public double getService_cost_tax() {
            return service_cost_tax;
        }

        public void setService_cost_tax(double service_cost_tax) {
            this.service_cost_tax = service_cost_tax;
        }

        public AdyenDetails getAdyen_details() {
            return adyen_details;
        }

        public void setAdyen_details(AdyenDetails adyen_details) {
            this.adyen_details = adyen_details;
        }

        public CreditLimitDetails getCredit_limit_details() {
            return credit_limit_details;
        }

        public void setCredit_limit_details(CreditLimitDetails credit_limit_details) {
            this.credit_limit_details = credit_limit_details;
        }

        public PaymentOptions getPayment_options() {
            return payment_options;
        }

        public void setPayment_options(PaymentOptions payment_options) {
            this.payment_options = payment_options;
        }

        public CustomTheme getTheme() {
            return theme;
        }

        public void setTheme(CustomTheme theme) {
            this.theme = theme;
        }

        /**
         * As with languages, the live list is returned, so a caller's edits show through in this
         * object.
         */
        public ArrayList<LabelDiscount> getLabel_discounts() {
            return label_discounts;
        }

        public void setLabel_discounts(ArrayList<LabelDiscount> label_discounts) {
            this.label_discounts = label_discounts;
        }

        public List<CashierShift> getCashier_shifts() {
            return cashier_shifts;
        }

        public void setCashier_shifts(List<CashierShift> cashier_shifts) {
            this.cashier_shifts = cashier_shifts;
        }

        /**
         * Method order does not matter to the mapper, because keys come from accessor names. These
         * late-placed accessors map channel_id and channel_name like the rest.
         */
        public long getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(long channel_id) {
            this.channel_id = channel_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public List<String> getCurrency_denomination() {
            return currency_denomination;
        }

        public void setCurrency_denomination(List<String> currency_denomination) {
            this.currency_denomination = currency_denomination;
        }

        /**
         * Filled from the single tax_rates object; tax is kept exactly as stored, with no range
         * check.
         */
        public static class TaxRates implements Serializable {
            private String tax_name;
            private double tax;

            public String getTax_name() {
                return tax_name;
            }

            public void setTax_name(String tax_name) {
                this.tax_name = tax_name;
            }

            public double getTax() {
                return tax;
            }

            public void setTax(double tax) {
                this.tax = tax;
            }
        }

        public static class AdyenDetails implements Serializable {
            private String adyen_merchant_account;
            private String adyen_api_key;

            public String getAdyen_merchant_account() {
                return adyen_merchant_account;
            }

            public void setAdyen_merchant_account(String adyen_merchant_account) {
                this.adyen_merchant_account = adyen_merchant_account;
            }

            public String getAdyen_api_key() {
                return adyen_api_key;
            }

            public void setAdyen_api_key(String adyen_api_key) {
                this.adyen_api_key = adyen_api_key;
            }
        }

        /**
         * Shared shape: ResellerSettings.Settings reuses this class, so adding, renaming or
         * retyping a field here changes the mapping of both the distributor settings node and each
         * reseller entry.
         */
        public static class CreditLimitDetails implements Serializable {
            /**
             * suspend_account is an int while the two amounts are doubles. When the credit block
             * exists but lacks one of these keys, that field stays 0; when the whole block is
             * missing, credit_limit_details itself is null.
             */
            private int suspend_account;
            private double trigger_amount;
            private double used_limit;

            public int getSuspend_account() {
                return suspend_account;
            }

            public void setSuspend_account(int suspend_account) {
                this.suspend_account = suspend_account;
            }

            public double getTrigger_amount() {
                return trigger_amount;
            }

            public void setTrigger_amount(double trigger_amount) {
                this.trigger_amount = trigger_amount;
            }

            public double getUsed_limit() {
                return used_limit;
            }

            public void setUsed_limit(double used_limit) {
                this.used_limit = used_limit;
            }
        }

        public static class CustomApps implements Serializable {
            private int id;
            private String name;
            private String packagename;
            private boolean enabled;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPackagename() {
                return packagename;
            }

            public void setPackagename(String packagename) {
                this.packagename = packagename;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }
        }

        /**
         * One entry of label_discounts. type has no named constants here, and discount is a double
         * kept as stored.
         */
        public static class LabelDiscount implements Serializable {
            private String label;
            private int type;
            private double discount;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public double getDiscount() {
                return discount;
            }

            public void setDiscount(double discount) {
                this.discount = discount;
            }
        }

        /**
         * This PaymentOptions holds JSON booleans, while PosPointSettings has its own
         * PaymentOptions whose fields are longs. Inside each enclosing class, the simple name
         * resolves to its own nested type, so code outside both must use the qualified names. Data
         * shaped for one does not map into the other.
         */
        public static class PaymentOptions implements Serializable {
            private boolean cash;
            private boolean credit_card;
            private boolean bill;

            public boolean isCash() {
                return cash;
            }

            public void setCash(boolean cash) {
                this.cash = cash;
            }

            public boolean isCredit_card() {
                return credit_card;
            }

            public void setCredit_card(boolean credit_card) {
                this.credit_card = credit_card;
            }

            public boolean isBill() {
                return bill;
            }

            public void setBill(boolean bill) {
                this.bill = bill;
            }
        }

        /**
         * Shift times are kept as the strings stored; this class neither parses nor compares them,
         * and shift_id is 0 when absent.
         */
        public static class CashierShift implements Serializable {
            private long shift_id;
            private String shift_name;
            private String start_time;
            private String end_time;

            public long getShift_id() {
                return shift_id;
            }

            public void setShift_id(long shift_id) {
                this.shift_id = shift_id;
            }

            public String getShift_name() {
                return shift_name;
            }

            public void setShift_name(String shift_name) {
                this.shift_name = shift_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }
        }
    }

    /**
     * The allow_ and show_ flags are ints rather than booleans, except show_chat and
     * show_redeems_on_endshift. They keep whatever number the data holds, and an absent key reads
     * as 0.
     */
    public static class CashierSetting implements Serializable {
        private String username;
        private String cashier_code;
        private int user_role;
        private int allow_sell_tickets;
        private int allow_redeem_orders;
        private int allow_order_overview;
        private int allow_guest_manifest;
        private int allow_location_overview;
        private int allow_scan_exception;
        private int allow_order_discount;
        private int scan_per_ticket;
        private int show_guide_reference;
        private boolean show_chat;
        private boolean show_redeems_on_endshift;
        private long default_supplier_cashier;
        /**
         * Elements are boxed Long values. An entry that comes back null, as a gap in a database
         * array can, throws NullPointerException if it is unboxed to long.
         */
        private List<Long> allow_redeem_on_location;
        /**
         * Declared as ArrayList rather than List, so the getter hands back the concrete list type.
         * Like allow_redeem_on_location, it is null when its key is absent.
         */
        private ArrayList<Long> cashier_ids;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCashier_code() {
            return cashier_code;
        }

        public void setCashier_code(String cashier_code) {
            this.cashier_code = cashier_code;
        }

        public int getUser_role() {
            return user_role;
        }

        public void setUser_role(int user_role) {
            this.user_role = user_role;
        }

        public int getAllow_sell_tickets() {
            return allow_sell_tickets;
        }

        public void setAllow_sell_tickets(int allow_sell_tickets) {
            this.allow_sell_tickets = allow_sell_tickets;
        }

        public int getAllow_redeem_orders() {
            return allow_redeem_orders;
        }

        public void setAllow_redeem_orders(int allow_redeem_orders) {
            this.allow_redeem_orders = allow_redeem_orders;
        }

        public int getAllow_order_overview() {
            return allow_order_overview;
        }

        public void setAllow_order_overview(int allow_order_overview) {
            this.allow_order_overview = allow_order_overview;
        }

        public int getAllow_guest_manifest() {
            return allow_guest_manifest;
        }

        public void setAllow_guest_manifest(int allow_guest_manifest) {
            this.allow_guest_manifest = allow_guest_manifest;
        }

        public int getAllow_location_overview() {
            return allow_location_overview;
        }

        public void setAllow_location_overview(int allow_location_overview) {
            this.allow_location_overview = allow_location_overview;
        }

        public int getAllow_scan_exception() {
            return allow_scan_exception;
        }

        public void setAllow_scan_exception(int allow_scan_exception) {
            this.allow_scan_exception = allow_scan_exception;
        }

        public int getAllow_order_discount() {
            return allow_order_discount;
        }

        public void setAllow_order_discount(int allow_order_discount) {
            this.allow_order_discount = allow_order_discount;
        }

        public int getScan_per_ticket() {
            return scan_per_ticket;
        }

        public void setScan_per_ticket(int scan_per_ticket) {
            this.scan_per_ticket = scan_per_ticket;
        }

        public int getShow_guide_reference() {
            return show_guide_reference;
        }

        public void setShow_guide_reference(int show_guide_reference) {
            this.show_guide_reference = show_guide_reference;
        }

        public boolean isShow_chat() {
            return show_chat;
        }

        public void setShow_chat(boolean show_chat) {
            this.show_chat = show_chat;
        }

        public boolean isShow_redeems_on_endshift() {
            return show_redeems_on_endshift;
        }

        public void setShow_redeems_on_endshift(boolean show_redeems_on_endshift) {
            this.show_redeems_on_endshift = show_redeems_on_endshift;
        }

        public long getDefault_supplier_cashier() {
            return default_supplier_cashier;
        }

        public void setDefault_supplier_cashier(long default_supplier_cashier) {
            this.default_supplier_cashier = default_supplier_cashier;
        }

        public List<Long> getAllow_redeem_on_location() {
            return allow_redeem_on_location;
        }

        public void setAllow_redeem_on_location(List<Long> allow_redeem_on_location) {
            this.allow_redeem_on_location = allow_redeem_on_location;
        }

        public ArrayList<Long> getCashier_ids() {
            return cashier_ids;
        }

        public void setCashier_ids(ArrayList<Long> cashier_ids) {
            this.cashier_ids = cashier_ids;
        }
    }

    /**
     * Unlike the snake-case nested types, these keys are camel case: isFlavourRED lowercases only
     * the leading F, giving flavourRED with RED kept in capitals.
     */
    public static class PrintSettings implements Serializable {
        private boolean flavourRED;
        private boolean showCompanyDetails;
        private boolean showPoweredBy;
        private boolean showVatAmount;
        private boolean allowReprint;

        public boolean isFlavourRED() {
            return flavourRED;
        }

        public void setFlavourRED(boolean flavourRED) {
            this.flavourRED = flavourRED;
        }

        public boolean isShowCompanyDetails() {
            return showCompanyDetails;
        }

        public void setShowCompanyDetails(boolean showCompanyDetails) {
            this.showCompanyDetails = showCompanyDetails;
        }

        public boolean isShowPoweredBy() {
            return showPoweredBy;
        }

        public void setShowPoweredBy(boolean showPoweredBy) {
            this.showPoweredBy = showPoweredBy;
        }

        public boolean isShowVatAmount() {
            return showVatAmount;
        }

        public void setShowVatAmount(boolean showVatAmount) {
            this.showVatAmount = showVatAmount;
        }

        public boolean isAllowReprint() {
            return allowReprint;
        }

        public void setAllowReprint(boolean allowReprint) {
            this.allowReprint = allowReprint;
        }
    }

    /**
     * One configured POS point. Its nested types are declared inside it, so PaymentOptions here
     * means the long-based one below, not DistributorSettings.PaymentOptions.
     */
    public static class PosPointSettings implements Serializable {
        private long pos_point_id;
        private String pos_point_name;
        private String location_code;
        private String email_address;
        private String device_id;
        private String adyen_terminal;
        private GeneralSettings general_settings;
        private PrinterSettings printer_settings;
        private PaymentOptions payment_options;
        /**
         * Null when the point has no such key. Each entry pairs a role code with a time limit that
         * stays an unparsed string.
         */
        private List<CancellationUponScan> allow_cancellation_upon_scan;

        public long getPos_point_id() {
            return pos_point_id;
        }

        public void setPos_point_id(long pos_point_id) {
            this.pos_point_id = pos_point_id;
        }

        public String getPos_point_name() {
            return pos_point_name;
        }

        public void setPos_point_name(String pos_point_name) {
            this.pos_point_name = pos_point_name;
        }

        public String getLocation_code() {
            return location_code;
        }

        public void setLocation_code(String location_code) {
            this.location_code = location_code;
        }

        public String getEmail_address() {
            return email_address;
        }

        public void setEmail_address(String email_address) {
            this.email_address = email_address;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getAdyen_terminal() {
            return adyen_terminal;
        }

        public void setAdyen_terminal(String adyen_terminal) {
            this.adyen_terminal = adyen_terminal;
        }

        public GeneralSettings getGeneral_settings() {
            return general_settings;
        }

        public void setGeneral_settings(GeneralSettings general_settings) {
            this.general_settings = general_settings;
        }

        public PrinterSettings getPrinter_settings() {
            return printer_settings;
        }

        public void setPrinter_settings(PrinterSettings printer_settings) {
            this.printer_settings = printer_settings;
        }

        public PaymentOptions getPayment_options() {
            return payment_options;
        }

        public void setPayment_options(PaymentOptions payment_options) {
            this.payment_options = payment_options;
        }

        public List<CancellationUponScan> getAllow_cancellation_upon_scan() {
            return allow_cancellation_upon_scan;
        }

        public void setAllow_cancellation_upon_scan(List<CancellationUponScan> allow_cancellation_upon_scan) {
            this.allow_cancellation_upon_scan = allow_cancellation_upon_scan;
        }

        /**
         * TICKET_STYLE_TILES is 1 and TICKET_STYLE_MATRIX is 2. An absent ticket_show_style stays
         * 0, which matches neither, so a comparison against these constants sees no style at all.
         */
        public static class GeneralSettings implements Serializable {
            public static final int TICKET_STYLE_TILES = 1;
            public static final int TICKET_STYLE_MATRIX = 2;

            private int ticket_show_style;
            private boolean show_opening_balance;
            private double default_start_amount;
            /**
             * boca_ip is held as a plain string, and this class does not check its format.
             */
            private String boca_ip;
            private ScanExceptionSettings scan_exception_settings;

            public int getTicket_show_style() {
                return ticket_show_style;
            }

            public void setTicket_show_style(int ticket_show_style) {
                this.ticket_show_style = ticket_show_style;
            }

            public boolean isShow_opening_balance() {
                return show_opening_balance;
            }

            public void setShow_opening_balance(boolean show_opening_balance) {
                this.show_opening_balance = show_opening_balance;
            }

            public double getDefault_start_amount() {
                return default_start_amount;
            }

            public void setDefault_start_amount(double default_start_amount) {
                this.default_start_amount = default_start_amount;
            }

            public String getBoca_ip() {
                return boca_ip;
            }

            public void setBoca_ip(String boca_ip) {
                this.boca_ip = boca_ip;
            }

            public ScanExceptionSettings getScan_exception_settings() {
                return scan_exception_settings;
            }

            public void setScan_exception_settings(ScanExceptionSettings scan_exception_settings) {
                this.scan_exception_settings = scan_exception_settings;
            }
        }

        /**
         * Two boolean switches read from scan_exception_settings inside the general settings; both
         * default to false.
         */
        public static class ScanExceptionSettings implements Serializable {
            private boolean partner;
            private boolean pass_code;

            public boolean isPartner() {
                return partner;
            }

            public void setPartner(boolean partner) {
                this.partner = partner;
            }

            public boolean isPass_code() {
                return pass_code;
            }

            public void setPass_code(boolean pass_code) {
                this.pass_code = pass_code;
            }
        }

        /**
         * These printer options are longs, like the payment options below. The 1-to-true helper
         * lives in PaymentOptions, not here, so callers compare these values themselves.
         */
        public static class PrinterSettings implements Serializable {
            private long auto_print_ticket;
            private long auto_print_receipt;
            private long email;
            private long scan;

            public long getAuto_print_ticket() {
                return auto_print_ticket;
            }

            public void setAuto_print_ticket(long auto_print_ticket) {
                this.auto_print_ticket = auto_print_ticket;
            }

            public long getAuto_print_receipt() {
                return auto_print_receipt;
            }

            public void setAuto_print_receipt(long auto_print_receipt) {
                this.auto_print_receipt = auto_print_receipt;
            }

            public long getEmail() {
                return email;
            }

            public void setEmail(long email) {
                this.email = email;
            }

            public long getScan() {
                return scan;
            }

            public void setScan(long scan) {
                this.scan = scan;
            }
        }

        /**
         * Every option here is a long rather than a boolean, so the stored number passes through
         * unchanged; the helper below turns one into a flag.
         */
        public static class PaymentOptions implements Serializable {
            private long cash;
            private long credit_card;
            private long card_terminal;
            private long bill;
            private long split_payment;
            private long add_to_prioticket;
            private long show_indirect_payment;
            private long show_voucher_payment;

            /**
             * The settings keep each option as a number; 1 switches it on.
             */
            public boolean getBooleanBasedOnLongValue(long value) {
                // Worked values: 1 gives true, while 0, 2 and -1 all give false. It reads no
                // field, so the caller passes one in, as in getBooleanBasedOnLongValue(getCash()).
                // Because it takes a parameter, the mapper does not treat it as a getter, so no
                // booleanBasedOnLongValue key is written.
                return value == 1;
            }

            public long getCash() {
                return cash;
            }

            public void setCash(long cash) {
                this.cash = cash;
            }

            public long getCredit_card() {
                return credit_card;
            }

            public void setCredit_card(long credit_card) {
                this.credit_card = credit_card;
            }

            public long getCard_terminal() {
                return card_terminal;
            }

            public void setCard_terminal(long card_terminal) {
                this.card_terminal = card_terminal;
            }

            public long getBill() {
                return bill;
            }

            public void setBill(long bill) {
                this.bill = bill;
            }

            public long getSplit_payment() {
                return split_payment;
            }

            public void setSplit_payment(long split_payment) {
                this.split_payment = split_payment;
            }

            public long getAdd_to_prioticket() {
                return add_to_prioticket;
            }

            public void setAdd_to_prioticket(long add_to_prioticket) {
                this.add_to_prioticket = add_to_prioticket;
            }

            public long getShow_indirect_payment() {
                return show_indirect_payment;
            }

            public void setShow_indirect_payment(long show_indirect_payment) {
                this.show_indirect_payment = show_indirect_payment;
            }

            public long getShow_voucher_payment() {
                return show_voucher_payment;
            }

            public void setShow_voucher_payment(long show_voucher_payment) {
                this.show_voucher_payment = show_voucher_payment;
            }
        }

        /**
         * A role code paired with a cancellation time limit kept as a string. user_role is 0 and
         * the limit null when their keys are absent.
         */
        public static class CancellationUponScan implements Serializable {
            private int user_role;
            private String cancel_time_limit;

            public int getUser_role() {
                return user_role;
            }

            public void setUser_role(int user_role) {
                this.user_role = user_role;
            }

            public String getCancel_time_limit() {
                return cancel_time_limit;
            }

            public void setCancel_time_limit(String cancel_time_limit) {
                this.cancel_time_limit = cancel_time_limit;
            }
        }
    }

    /**
     * ACTIVATEONLY, REDEEMONLY and ACTIVATEANDREDEEM are 1, 2 and 3, and, being static, are not
     * mapped. The other fields come from the database, except selected, whose accessors are
     * excluded.
     */
    public static class SupplierCashiers implements Serializable {
        public static final int ACTIVATEONLY = 1;
        public static final int REDEEMONLY = 2;
        public static final int ACTIVATEANDREDEEM = 3;

        private long user_id;
        private String fname;
        private String lname;
        private String email;
        private int details_on_scan;
        private int allow_activation;
        /**
         * selected has no database key: the mapper reaches private fields only through accessors,
         * and both accessors carry Exclude. The field is not transient, though, so Java
         * serialization still carries it.
         */
        private boolean selected;
        private List<String> hidden_tickets;
        private int capacity_view_mode;

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public String getLname() {
            return lname;
        }

        public void setLname(String lname) {
            this.lname = lname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getDetails_on_scan() {
            return details_on_scan;
        }

        public void setDetails_on_scan(int details_on_scan) {
            this.details_on_scan = details_on_scan;
        }

        public int getAllow_activation() {
            return allow_activation;
        }

        public void setAllow_activation(int allow_activation) {
            this.allow_activation = allow_activation;
        }


        /**
         * Returns the stored list itself, which is null when the key is absent, so membership
         * checks must handle null first.
         */
        public List<String> getHidden_tickets() {
            return hidden_tickets;
        }

        public void setHidden_tickets(List<String> hidden_tickets) {
            this.hidden_tickets = hidden_tickets;
        }

        public int getCapacity_view_mode() {
            return capacity_view_mode;
        }

        public void setCapacity_view_mode(int capacity_view_mode) {
            this.capacity_view_mode = capacity_view_mode;
        }
        /**
         * Exclude on the getter keeps selected out of writes to the database.
         */
        @Exclude
        public boolean isSelected() {
            return selected;
        }

        /**
         * Exclude on the setter keeps any selected key in read data from being applied, so a
         * freshly mapped object starts at false.
         */
        @Exclude
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Each entry pairs a partner's id and name with the id and name of its group, flattened into
     * one object.
     */
    public static class SupplierPartners implements Serializable {
        private long partner_id;
        private String partner_name;
        private long group_id;
        private String group_name;

        public long getPartner_id() {
            return partner_id;
        }

        public void setPartner_id(long partner_id) {
            this.partner_id = partner_id;
        }

        public String getPartner_name() {
            return partner_name;
        }

        public void setPartner_name(String partner_name) {
            this.partner_name = partner_name;
        }

        public long getGroup_id() {
            return group_id;
        }

        public void setGroup_id(long group_id) {
            this.group_id = group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }
    }

    /**
     * No field of Distributor has this type, so mapping a Distributor never fills it. Its map's
     * key is resellerCreditDetails, derived from the accessor names.
     */
    public static class ResellerSettings implements Serializable {
        /**
         * Initialised to an empty map. A new object, or one mapped from a node without this key,
         * therefore returns an empty map rather than null, and a node with the key replaces it
         * through the setter. The getter hands out this live map.
         */
        private HashMap<String, Settings> resellerCreditDetails = new HashMap<>();

        public HashMap<String, Settings> getResellerCreditDetails() {
            return resellerCreditDetails;
        }

        public void setResellerCreditDetails(HashMap<String, Settings> resellerCreditDetails) {
            this.resellerCreditDetails = resellerCreditDetails;
        }

        /**
         * One reseller entry: it reuses DistributorSettings.CreditLimitDetails for its limits and
         * adds receipt settings, and either part is null when its key is missing.
         */
        public static class Settings implements Serializable {
            private DistributorSettings.CreditLimitDetails credit_limit_details;
            private ReceiptSettings receipt_settings;

            public DistributorSettings.CreditLimitDetails getCredit_limit_details() {
                return credit_limit_details;
            }

            public void setCredit_limit_details(DistributorSettings.CreditLimitDetails credit_limit_details) {
                this.credit_limit_details = credit_limit_details;
            }

            public ReceiptSettings getReceipt_settings() {
                return receipt_settings;
            }

            public void setReceipt_settings(ReceiptSettings receipt_settings) {
                this.receipt_settings = receipt_settings;
            }
        }

        public static class ReceiptSettings implements Serializable {
            private int print_subtickets;

            /**
             * print_subtickets is an int that stays 0 when absent.
             */
            public int getPrint_subtickets() {
                return print_subtickets;
            }

            public void setPrint_subtickets(int print_subtickets) {
                this.print_subtickets = print_subtickets;
            }
        }
    }

    /**
     * A guide's name and code as stored; both are null when their keys are missing.
     */
    public static class Guide implements Serializable {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
