package com.pos.mpos.printing.rongta;

import java.util.ArrayList;

public class StaticValue {

    // Branch Address to print
    public static final String BRANCH_ADDRESS="00000, Sample City, Sampleland";

    public static final double VAT = 10;

    // Branch VAT registration number, if any
    public static final String VAT_REGISTRATION_NUMBER = "";

    public static ArrayList<SalesModel> arrayListSalesModel = new ArrayList<SalesModel>();
}
