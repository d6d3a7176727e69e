/*
 * A mutable pair of Doubles whose product the adapter shows as the row total.
 */
package com.pos.mpos.cpos.endshift.model

class CashCountDataModel(
    var cash:Double,
    var count:Double
)
