package com.tormerix.packet8583.model;

/**
 * Names must match the type strings exactly, since IsoField resolves them with valueOf.
 */
public enum IsoType {
	BINARY, //二进制域
	CHAR, //字符域
	NUMERIC, //数值域

	LLVAR, //变长字符域
	LLLVAR,//变长字符域
	LLVAR_NUMERIC,//变长数值域
	LLLVAR_NUMERIC,//变长数值域
	LLBINARY,//变长binary域
	LLLBINARY,//变长binary域

	LLTRACK,//变长track域
	LLLTRACK,//变长track域
}
