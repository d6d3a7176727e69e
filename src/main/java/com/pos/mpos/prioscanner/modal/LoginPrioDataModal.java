package com.pos.mpos.prioscanner.modal;

import java.io.Serializable;

public class LoginPrioDataModal implements Serializable {


    /**
     * TAG_AUTHORIZATION_ERROR and TAG_NO_MORE_DATA share the value 2, so a tag of 2 cannot tell
     * them apart. These fields are not final, so code can reassign them.
     */
    public static int TAG_AUTHORIZATION_ERROR = 2;
    public static int TAG_NO_MORE_DATA = 2;
    public static int TAG_SUCCESS = 1;

    /**
     * These share the values 1 and 2 with the tags above; compare them only within their own
     * group.
     */
    public static int TAG_SHOW_TICKET_TITLE = 1;
    public static int TAG_SHOW_DISTRIBUTOR_NAME = 2;
    public static int SUPPLIER_CASHIER = 2;

}
