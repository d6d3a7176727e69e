/*
 * Stand-in for floatingsearchview (com.arlib); the served 2.1.1 is built on the support library
 * and lacks members the app calls. A suggestion row: the text it shows.
 */
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {

    /** The text shown for the suggestion, and the query it stands for. */
    String getBody();
}
