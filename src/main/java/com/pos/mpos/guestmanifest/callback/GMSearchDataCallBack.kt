/*
 * Lets a listener receive a picked id with its title, or a list of selected calendar dates.
 */
package com.pos.mpos.guestmanifest.callback

import java.util.Calendar

interface GMSearchDataCallBack {
    fun getData(id: Long, title: String)
    fun getDateSelected(dates: List<Calendar>)
}
