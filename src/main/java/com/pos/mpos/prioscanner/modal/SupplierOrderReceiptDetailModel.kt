/*
 * Holds receipt data for a supplier order: order totals and parties, one TicketSORM with its slot
 * details, and per-type lines with quantities, prices and pass codes. Every nested class also
 * implements Serializable, which default Java serialization needs for the whole object graph.
 * Numeric fields start at 0 and most strings at null.
 */
package com.pos.mpos.prioscanner.modal

import java.io.Serializable
import java.util.ArrayList

class SupplierOrderReceiptDetailModel : Serializable {
    var order_id: String? = null
    var booking_date_time: String? = null
    var total_amount: Double = 0.toDouble()
    var total_service_cost: Double = 0.toDouble()
    var total_combi_discount: Double = 0.toDouble()
    var payment_method: Long = 0
    var distributor_name: String? = null
    var distributor_address: String? = null
    /**
     * Unlike the other strings here, this starts as an empty string rather than null.
     */
    var distributor_email: String? = ""
    var supplier_name: String? = null
    var is_combi_ticket: Long = 0
    var sold_by: String? = null
    var tax_name: String? = null
    /**
     * A single ticket object rather than a list, so each receipt carries at most one TicketSORM.
     */
    var tickets: TicketSORM? = null

    class TicketSORM : Serializable {
        var ticket_id: Long = 0
        var title: String? = null
        var selected_date: String? = null
        var is_reservation: Long = 0
        var from_time: String? = null
        var to_time: String? = null
        var slot_type: String? = null
        var pass_type: Long = 0

        var guest_notification: String = ""

        /**
         * Extra options exist at two levels: here for the whole ticket, and in TypesSORM for each
         * age-group type.
         */
        var per_ticket_extra_options: ArrayList<ExtraOptionSORM>? = null

        var types: ArrayList<TypesSORM>? = null

        class TypesSORM : Serializable {
            var tps_id: Long = 0
            var quantity: Long = 0
            var type: Long = 0
            var ticket_type_label: String = ""
            var age_group: String? = null
            /**
             * Pass codes for this type's line, kept separately from quantity, so the list size is
             * not guaranteed to match quantity.
             */
            var passes: ArrayList<String>? = null
            var price: Double = 0.toDouble()
            var tax: Double = 0.toDouble()
            var net_price: Double = 0.toDouble()

            var per_age_group_extra_options: ArrayList<ExtraOptionSORM>? = null
        }

        class ExtraOptionSORM : Serializable {
            var price: Double = 0.toDouble()
            var quantity: Long = 0
            var refund_quantity: Long = 0
            var main_description: String? = null
            var description: String? = null
        }
    }
}
