package com.tormerix.base.application;

import android.content.Context;

import com.tormerix.language.LanguageUtils;
import com.tormerix.utils.AppTools;
import com.pos.sdk.security.PosSecurityManager;

/**
 * Base of the device binders: holds the Android context and the argument checks their
 * JavaScript-facing methods run before touching a device. Each check throws an Exception with a
 * message in the current language.
 */
public abstract class BaseService {
	protected Context androidContext;

	/**
	 * The text is chosen by the current language when the exception is built.
	 */
	private static Exception error(String zh, String en) {
		return new Exception(LanguageUtils.getInstanse().getLanguageString(zh, en));
	}

	/**
	 * Bounds are inclusive: min 1 lets 1 pass and throws on 0 with "cannot be less than 1: 0".
	 */
	protected void validateMinNumber(int value, String name, int min) throws Exception {
		if (value < min) {
			throw error(name + "不能小于" + min + ":" + value, name + " cannot be less than " + min + ": " + value);
		}
	}

	/**
	 * Long overload so long values are compared without narrowing.
	 */
	protected void validateMinNumber(long value, String name, long min) throws Exception {
		if (value < min) {
			throw error(name + "不能小于" + min + ":" + value, name + " cannot be less than " + min + ": " + value);
		}
	}

	protected void validateMaxNumber(int value, String name, int max) throws Exception {
		if (value > max) {
			throw error(name + "不能大于" + max + ":" + value, name + " cannot be greater than " + max + ": " + value);
		}
	}

	protected void validateNull(Object value, String name) throws Exception {
		if (value == null) {
			throw error(name + "不能为null", name + " cannot be null");
		}
	}

	/**
	 * An empty allowed array rejects every value.
	 */
	protected void validateInclude(int value, String name, int[] allowed) throws Exception {
		for (int a : allowed) {
			if (a == value) {
				return;
			}
		}
		throw error(name + "取值错误:" + value, name + " has an invalid value: " + value);
	}

	protected void validateEqual(int value, String name, int expected) throws Exception {
		if (value != expected) {
			throw error(name + "必须等于" + expected + ":" + value, name + " must equal " + expected + ": " + value);
		}
	}

	/** The W9110 PIN pad is the terminal's security module; key and PIN calls need it present. */
	protected void validateW9110() throws Exception {
		// A null default manager is taken to mean the PIN pad is absent.
		if (PosSecurityManager.getDefault() == null) {
			throw error("W9110密码键盘不可用", "The W9110 PIN pad is not available");
		}
	}

	protected void validateSdkVersion(String version) throws Exception {
		AppTools.validateSdkVersion(version);
	}
}
