/*
 * Command codes for a reader's card operations, one constant per command: inventory, quiet,
 * select, reset, block reads, writes and locks, AFI and DSFID writes and locks, system information
 * and block security.
 */
package com.tormerix.define;

/**
 * 读写器模式
 */
public class Card15693Modes {
	public static final int Inventory = 0x01;
	public static final int Quiet = 0x02;
	public static final int Read_Single_block = 0x03;
	public static final int Write_single_block = 0x04;
	public static final int Lock_block = 0x05;
	public static final int Read_multiple_block = 0x06;
	public static final int Write_multiple_block = 0x07;
	public static final int Select = 0x08;
	public static final int Reset_to_ready = 0x09;
	public static final int Write_AFI = 0x0a;
	public static final int Lock_AFI = 0x0b;
	public static final int Write_DSFID = 0x0c;
	public static final int Lock_DSFID = 0x0d;
	/**
	 * Codes jump from 0x0d to 0x0f here.
	 */
	public static final int Get_system_information = 0x0f;
	public static final int Get_multiple_block_security = 0x10;

}
