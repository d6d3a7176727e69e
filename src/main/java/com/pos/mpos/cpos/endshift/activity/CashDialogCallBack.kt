/*
 * Receives the result of a cash entry dialog: a parsed amount or a cancellation.
 */
package com.pos.mpos.cpos.endshift.activity

interface CashDialogCallBack {
    fun onUpdate(value: Double)
    fun onCancel()
}
