package com.tormerix.utils;

/**
 * The China UnionPay EMV parameters loaded into the kernel before the first PBOC transaction:
 * each entry is one TLV string (tags as read by LoadParamManage).
 * aid_data: the UnionPay applications (debit, credit, quasi-credit, electronic cash) with their
 * terminal action codes, floor limit, threshold, target percentages, default DDOL, online PIN
 * support, and the electronic-cash and contactless limits (in cents).
 * ca_data: the CA public keys; none are built in. The acquirer loads them through the PBOC
 * binder's updateRID, after which offline data authentication can run.
 */
public class CUPParam {

	/**
	 * Shared tail of all four entries. Each entry is its 9F06 AID tag followed by this part, so a
	 * change here applies to every application.
	 */
	private static final String AID_COMMON =
			"DF0101009F08020020DF1105D84000A800DF1205D84004F800DF130500100000009F1B0400000000"
			+ "DF150400000000DF160199DF170199DF14039F3704DF1801019F7B06000000100000"
			+ "DF1906000000100000DF2006000000100000DF2106000000100000";

	public static String[] aid_data = {
			"9F0608A000000333010101" + AID_COMMON,
			"9F0608A000000333010102" + AID_COMMON,
			"9F0608A000000333010103" + AID_COMMON,
			"9F0608A000000333010106" + AID_COMMON,
	};

	/**
	 * Empty, so looping over it loads no keys. CA keys come only through updateRID.
	 */
	public static String[] ca_data = {};
}
