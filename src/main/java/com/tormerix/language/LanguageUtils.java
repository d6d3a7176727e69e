/*
 * Lazily created singleton that keeps an Android Context from init and uses it to read or change
 * the resources' locale. getLanguageString re-reads the current locale on every call and returns
 * the English text only when the language is "en". setLanguage rewrites the locale in the
 * resources' configuration. init must run first: with a null context both methods catch the
 * NullPointerException and only log a hint.
 */
package com.tormerix.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.tormerix.log.LogUtil;

import java.util.Locale;

/**
 * @Description 多语言切换工具类
 * 
 */
public class LanguageUtils {

	private static LanguageUtils	languageUtils;
	private Context					context;
	/**
	 * Starts at 0 (AUTO_LANGUAGE), so when init was never called getLanguage returns 0 and
	 * getLanguageString falls back to the Chinese text.
	 */
	private int LANGUAAGE_STATE;
	/** 自动选择 **/
	public static final int			AUTO_LANGUAGE		= 0;
	/** 中文 **/
	public static final int			CHINESE_LANGUAGE	= 1;
	/** 英文 **/
	public static final int			ENGLISH_LANGUAGE	= 2;

	private LanguageUtils() {
	}

	public static LanguageUtils getInstanse() {
		// Check and create under one class lock so concurrent first calls still yield a single
		// instance.
		synchronized (LanguageUtils.class) {
			if (languageUtils == null) {
				languageUtils = new LanguageUtils();
			}
		}
		return languageUtils;
	}
	
	public void init(Context context){
		this.context = context;
	}
	/**
	 * @Description	获取当前语言
	 */
	private int getLanguage() {
		try {
			String language = context.getResources().getConfiguration().locale.getLanguage().toString();
			if (language.equals("zh")) {
				LogUtil.e(getClass(), "当前系统语言为中文");
				LANGUAAGE_STATE = CHINESE_LANGUAGE;
			} else if (language.equals("en")) {
				LogUtil.e(getClass(), "The current system language is English");
				LANGUAAGE_STATE = ENGLISH_LANGUAGE;
			} else {
				LogUtil.e(getClass(), "当前系统语言为默认");
				LANGUAAGE_STATE = CHINESE_LANGUAGE;
			}
		} catch (NullPointerException e) {
			LogUtil.i(getClass(), "LanguageUtils未初始化，请先调用LanguageUtils.getInstanse().init(context);进行初始化");
		}
		return LANGUAAGE_STATE;
	}
	
	/**
	 * @Description 设置系统语言
	 */
	public void setLanguage(int Language){
		try {
			Resources resources = context.getResources();// 获得res资源对象
			Configuration config = resources.getConfiguration();// 获得设置对象
			// AUTO_LANGUAGE and any other unlisted value reach the default branch and use the
			// system default locale.
			switch (Language) {
			case LanguageUtils.CHINESE_LANGUAGE:
				config.locale = Locale.CHINA;
				break;
			case LanguageUtils.ENGLISH_LANGUAGE:
				config.locale = Locale.ENGLISH;
				break;
			default:
				config.locale = Locale.getDefault(); // 系统默认语言
				break;
			}
			resources.updateConfiguration(config, null);
		} catch (NullPointerException e) {
			LogUtil.i(getClass(), "LanguageUtils未初始化，请先调用LanguageUtils.getInstanse().init(context);进行初始化");
		}
	}
	
	public String getLanguageString(String chs, String eng) {
		int language = getLanguage();
		// Only ENGLISH_LANGUAGE picks eng; CHINESE_LANGUAGE and the uninitialised value 0 both
		// pick chs.
		if (language == ENGLISH_LANGUAGE) {
			return eng;
		}
		return chs;
	}
}
