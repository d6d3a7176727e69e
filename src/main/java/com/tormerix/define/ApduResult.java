package com.tormerix.define;

import com.pos.sdk.utils.PosByteArray;

/**
 * APDU执行的结果 响应数据
 */
public class ApduResult {
	/**
	 * Both fields stay null when the no-arg constructor is used.
	 */
	private PosByteArray rep = null;
	private PosByteArray sw = null;

    /**
     * 默认构造方法
     */
	public ApduResult() {
		super();
	}

    /**
     * APDU指令执行的结果  响应数据
     * @param rep 响应数据
     * @param sw 操作状态 SW1 SW2
     */
	public ApduResult(PosByteArray rep, PosByteArray sw) {
		super();
		this.rep = rep;
		this.sw = sw;
	}

    /**
     * 获取响应数据
     * @return 响应数据
     */
	public PosByteArray getRep() {
		return rep;
	}

    /**
     * 设置响应数据
     * @param rep 响应数据
     */
	public void setRep(PosByteArray rep) {
		this.rep = rep;
	}

    /**
     * 获取脚本运行操作状态
     * @return 脚本运行操作状态
     */
	public PosByteArray getSw() {
		return sw;
	}

    /**
     * 设置脚本运行操作状态
     */
	public void setSw(PosByteArray sw) {
		this.sw = sw;
	}
}
