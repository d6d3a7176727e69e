package com.daldelin.ypos.usdk.status;

/**
 * What a status message is about: the socket itself, or the transaction whose success text
 * StatusCode shows.
 */
public enum HandlerMsgType {
	/**
	 * SocketStatus is the only type that is not a transaction.
	 */
	SocketStatus,
	OnlineSignin,
	OnlineActive,
	OnlineConsume,
	OnlineRevoke,
	OnlineReversal,
	OnlineSettlement,
	CreditForLoad,
	DebitForPurchase,
	GZYKT_CreditForLoad,
	QueryPrimaryBalace,
	TradeQuery,
	Transfer,
	UnitollLoad,
	UnitollVerify
}
