/*
 * Shows a numeric keypad dialog for typing one cash amount into a single text field, and reports
 * the result to a CashDialogCallBack. Update checks the text, parses it as a Double, calls
 * onUpdate and closes the dialog. Cancel calls onCancel and closes it. The callback must be
 * non-null by the time either button is pressed, because both calls use !!.
 */
package com.pos.mpos.cpos

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.pos.mpos.R
import com.pos.mpos.cpos.endshift.activity.CashDialogCallBack

/**
 * cashDialogCallBack is a public mutable property, so callers can replace it after construction.
 * It is read only when Update or Cancel is pressed.
 */
class DialogCashInput(context: Context, var cashDialogCallBack: CashDialogCallBack?) :
    Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cash_input)


        // Each digit button appends its own label, so the characters entered come from the layout
        // text.
        findViewById<Button>(R.id.btnOne).setOnClickListener {
            appendText(findViewById<Button>(R.id.btnOne).text.toString())
        }
        findViewById<Button>(R.id.btnTwo).setOnClickListener {
            appendText(findViewById<Button>(R.id.btnTwo).text.toString())
        }
        findViewById<Button>(R.id.btnThree).setOnClickListener {
            appendText(findViewById<Button>(R.id.btnThree).text.toString())
        }
        findViewById<Button>(R.id.btnFour).setOnClickListener {
            appendText(findViewById<Button>(R.id.btnFour).text.toString())
        }
        findViewById<Button>(R.id.btnFive).setOnClickListener {
            appendText(findViewById<Button>(R.id.btnFive).text.toString())
        }
        findViewById<Button>(R.id.btnSix).setOnClickListener {
            appendText(findViewById<Button>(R.id.btnSix).text.toString())
        }
        findViewById<Button>(R.id.btnSeven).setOnClickListener {
            appendText(findViewById<Button>(R.id.btnSeven).text.toString())
        }
        findViewById<Button>(R.id.btnEight).setOnClickListener {
            appendText(findViewById<Button>(R.id.btnEight).text.toString())
        }
        findViewById<Button>(R.id.btnNine).setOnClickListener {
            appendText(findViewById<Button>(R.id.btnNine).text.toString())
        }
        findViewById<Button>(R.id.btnZero).setOnClickListener {
            appendText(findViewById<Button>(R.id.btnZero).text.toString())
        }
        // Only one point is allowed, so input like 1.5 can still be parsed. A leading point is
        // accepted, and .5 later parses as 0.5.
        findViewById<Button>(R.id.btnDecimal).setOnClickListener {
            if (!findViewById<EditText>(R.id.edInput).text.toString()
                    .contains(".")
            ) {
                appendText(findViewById<Button>(R.id.btnDecimal).text.toString())
            }
        }
        // Works as backspace: 12.5 becomes 12., and pressing it on an empty field does nothing.
        findViewById<Button>(R.id.btnClear).setOnClickListener {
            val s = findViewById<EditText>(R.id.edInput).text.toString()

            if (s.isNotEmpty()) {
                findViewById<EditText>(R.id.edInput).setText(
                    s.substring(
                        0,
                        s.length - 1
                    )
                )
            }
        }
        findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            val s =
                findViewById<EditText>(R.id.edInput).text.toString()
            // A lone point or empty text cannot be parsed, so the field shows an error and the
            // dialog stays open. Text like 7. passes and parses as 7.0.
            if (s == "." || s.isEmpty()) {
                findViewById<EditText>(R.id.edInput).error =
                    context.getString(R.string.please_enter_a_valid_amount)

            } else {
                cashDialogCallBack!!.onUpdate(
                    s.toDouble()
                )
                dismiss()
            }
        }

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            cashDialogCallBack!!.onCancel()

            dismiss()
        }
    }

    /**
     * Rebuilds the whole text from the current contents plus the new characters, rather than
     * inserting at the cursor.
     */
    private fun appendText(s: String) {
        findViewById<EditText>(R.id.edInput)
            .setText(findViewById<EditText>(R.id.edInput).text.toString() + s)
    }


}
