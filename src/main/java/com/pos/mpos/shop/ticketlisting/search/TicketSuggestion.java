/*
 * Holds one search suggestion: a ticket title stored in lower case plus a history flag, and makes
 * it Parcelable so the suggestion can cross a Parcel with both values kept.
 */
package com.pos.mpos.shop.ticketlisting.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class TicketSuggestion implements SearchSuggestion {

    private final String mTicketName;
    private boolean mIsHistory;

    TicketSuggestion(String suggestion) {
        this.mTicketName = suggestion.toLowerCase();
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: name, then the flag as 0 or 1.
     * Changing one order without the other corrupts restored suggestions.
     */
    private TicketSuggestion(Parcel source) {
        this.mTicketName = source.readString();
        this.mIsHistory = source.readInt() != 0;
    }

    boolean getIsHistory() {
        return this.mIsHistory;
    }

    void setIsHistory(boolean isHistory) {
        this.mIsHistory = isHistory;
    }

    @Override
    public String getBody() {
        return mTicketName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTicketName);
        dest.writeInt(mIsHistory ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TicketSuggestion> CREATOR = new Parcelable.Creator<TicketSuggestion>() {
        @Override
        public TicketSuggestion createFromParcel(Parcel in) {
            return new TicketSuggestion(in);
        }

        @Override
        public TicketSuggestion[] newArray(int size) {
            return new TicketSuggestion[size];
        }
    };
}
