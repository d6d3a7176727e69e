/*
 * Font file names as string constants, for looking fonts up by file. Each value is a bare file
 * name with no folder, so a directory such as ConstParam.SYSTEM_FONTS_Path or
 * ConstParam.ASSERT_FONTS_Path has to be put in front before a file can be opened. Field names
 * copy the file names, with every hyphen turned into an underscore because Java identifiers cannot
 * contain hyphens. Nothing here checks that a file exists; a name only helps if the font is
 * present in the chosen folder.
 */
package com.tormerix.define;

/**
 * 字体文件名
 */
public class FontsType {

	/**
	 * Declared here on its own, so the long list below leaves it out to avoid a second field with
	 * the same name.
	 */
	public final static String NanumGothic = "NanumGothic.ttf";

	/**
	 * The only .ttc entry: a TrueType collection file, which can hold several fonts in one file,
	 * unlike the .ttf entries.
	 */
	public final static String simsun = "simsun.ttc";

	/*
	 * 以下为默认的字体文件
	 */
	/**
	 * AndroidClock.ttf AndroidClock_Highlight.ttf AndroidClock_Solid.ttf
	 * AndroidEmoji.ttf Clockopia.ttf DroidNaskhUI-Regular.ttf
	 * DroidNaskh-Regular.ttf DroidSansArmenian.ttf DroidSansEthiopic-Regular.ttf
	 * DroidSansFallback.ttf DroidSansGeorgian.ttf DroidSansHebrew-Bold.ttf
	 * DroidSansHebrew-Regular.ttf DroidSansMono.ttf DroidSerif-Bold.ttf
	 * DroidSerif-BoldItalic.ttf DroidSerif-Italic.ttf DroidSerif-Regular.ttf
	 * MTLmr3m.ttf NanumGothic.ttf NotoColorEmoji.ttf NotoSansBengaliUI-Bold.ttf
	 * NotoSansBengaliUI-Regular.ttf NotoSansBengali-Bold.ttf
	 * NotoSansBengali-Regular.ttf NotoSansDevanagariUI-Bold.ttf
	 * NotoSansDevanagariUI-Regular.ttf NotoSansDevanagari-Bold.ttf
	 * NotoSansDevanagari-Regular.ttf NotoSansKannadaUI-Bold.ttf
	 * NotoSansKannadaUI-Regular.ttf NotoSansKannada-Bold.ttf
	 * NotoSansKannada-Regular.ttf NotoSansKhmerUI-Bold.ttf
	 * NotoSansKhmerUI-Regular.ttf NotoSansKhmer-Bold.ttf
	 * NotoSansKhmer-Regular.ttf NotoSansLaoUI-Bold.ttf
	 * NotoSansLaoUI-Regular.ttf NotoSansLao-Bold.ttf NotoSansLao-Regular.ttf
	 * NotoSansMalayalamUI-Bold.ttf NotoSansMalayalamUI-Regular.ttf
	 * NotoSansMalayalam-Bold.ttf NotoSansMalayalam-Regular.ttf
	 * NotoSansSymbols-Regular.ttf NotoSansTamilUI-Bold.ttf
	 * NotoSansTamilUI-Regular.ttf NotoSansTamil-Bold.ttf
	 * NotoSansTamil-Regular.ttf NotoSansTeluguUI-Bold.ttf
	 * NotoSansTeluguUI-Regular.ttf NotoSansTelugu-Bold.ttf
	 * NotoSansTelugu-Regular.ttf NotoSansThaiUI-Bold.ttf
	 * NotoSansThaiUI-Regular.ttf NotoSansThai-Bold.ttf
	 * NotoSansThai-Regular.ttf Padauk-book.ttf Padauk-bookbold.ttf
	 * RobotoCondensed-Bold.ttf RobotoCondensed-BoldItalic.ttf
	 * RobotoCondensed-Italic.ttf RobotoCondensed-Regular.ttf Roboto-Bold.ttf
	 * Roboto-BoldItalic.ttf Roboto-Italic.ttf Roboto-Light.ttf
	 * Roboto-LightItalic.ttf Roboto-Regular.ttf Roboto-Thin.ttf
	 * Roboto-ThinItalic.ttf
	 * 
	 */
	public final static String AndroidClock = "AndroidClock.ttf";
	/**
	 * An underscore in a field name does not always mean a hyphen in the file: these AndroidClock
	 * names keep their underscores, while DroidNaskh_Regular maps to DroidNaskh-Regular.ttf, so
	 * check the value before building a name from the field.
	 */
	public final static String AndroidClock_Highlight = "AndroidClock_Highlight.ttf";
	public final static String AndroidClock_Solid = "AndroidClock_Solid.ttf";
	/**
	 * AndroidEmoji and NotoColorEmoji below are two separate emoji files.
	 */
	public final static String AndroidEmoji = "AndroidEmoji.ttf";
	public final static String Clockopia = "Clockopia.ttf";
	/**
	 * The UI and non-UI versions are separate files with separate constants; pick by the exact
	 * value.
	 */
	public final static String DroidNaskhUI_Regular = "DroidNaskhUI-Regular.ttf";
	public final static String DroidNaskh_Regular = "DroidNaskh-Regular.ttf";
	/**
	 * Armenian, Ethiopic and Georgian each have one file, and only Ethiopic carries a -Regular
	 * suffix, so only its field ends in _Regular.
	 */
	public final static String DroidSansArmenian = "DroidSansArmenian.ttf";
	public final static String DroidSansEthiopic_Regular = "DroidSansEthiopic-Regular.ttf";
	public final static String DroidSansFallback = "DroidSansFallback.ttf";
	public final static String DroidSansGeorgian = "DroidSansGeorgian.ttf";
	/**
	 * Hebrew comes in Bold and Regular files only, while DroidSerif below has four styles.
	 */
	public final static String DroidSansHebrew_Bold = "DroidSansHebrew-Bold.ttf";
	public final static String DroidSansHebrew_Regular = "DroidSansHebrew-Regular.ttf";
	public final static String DroidSansMono = "DroidSansMono.ttf";
	public final static String DroidSerif_Bold = "DroidSerif-Bold.ttf";
	public final static String DroidSerif_BoldItalic = "DroidSerif-BoldItalic.ttf";
	public final static String DroidSerif_Italic = "DroidSerif-Italic.ttf";
	public final static String DroidSerif_Regular = "DroidSerif-Regular.ttf";
	public final static String MTLmr3m = "MTLmr3m.ttf";
	public final static String NotoColorEmoji = "NotoColorEmoji.ttf";
	/**
	 * Each of the nine Noto scripts from Bengali to Thai has four constants, in the order UI Bold,
	 * UI Regular, plain Bold and plain Regular.
	 */
	public final static String NotoSansBengaliUI_Bold = "NotoSansBengaliUI-Bold.ttf";
	public final static String NotoSansBengaliUI_Regular = "NotoSansBengaliUI-Regular.ttf";
	public final static String NotoSansBengali_Bold = "NotoSansBengali-Bold.ttf";
	public final static String NotoSansBengali_Regular = "NotoSansBengali-Regular.ttf";
	public final static String NotoSansDevanagariUI_Bold = "NotoSansDevanagariUI-Bold.ttf";
	public final static String NotoSansDevanagariUI_Regular = "NotoSansDevanagariUI-Regular.ttf";
	public final static String NotoSansDevanagari_Bold = "NotoSansDevanagari-Bold.ttf";
	public final static String NotoSansDevanagari_Regular = "NotoSansDevanagari-Regular.ttf";
	public final static String NotoSansKannadaUI_Bold = "NotoSansKannadaUI-Bold.ttf";
	public final static String NotoSansKannadaUI_Regular = "NotoSansKannadaUI-Regular.ttf";
	public final static String NotoSansKannada_Bold = "NotoSansKannada-Bold.ttf";
	public final static String NotoSansKannada_Regular = "NotoSansKannada-Regular.ttf";
	public final static String NotoSansKhmerUI_Bold = "NotoSansKhmerUI-Bold.ttf";
	public final static String NotoSansKhmerUI_Regular = "NotoSansKhmerUI-Regular.ttf";
	public final static String NotoSansKhmer_Bold = "NotoSansKhmer-Bold.ttf";
	public final static String NotoSansKhmer_Regular = "NotoSansKhmer-Regular.ttf";
	public final static String NotoSansLaoUI_Bold = "NotoSansLaoUI-Bold.ttf";
	public final static String NotoSansLaoUI_Regular = "NotoSansLaoUI-Regular.ttf";
	public final static String NotoSansLao_Bold = "NotoSansLao-Bold.ttf";
	public final static String NotoSansLao_Regular = "NotoSansLao-Regular.ttf";
	public final static String NotoSansMalayalamUI_Bold = "NotoSansMalayalamUI-Bold.ttf";
	public final static String NotoSansMalayalamUI_Regular = "NotoSansMalayalamUI-Regular.ttf";
	public final static String NotoSansMalayalam_Bold = "NotoSansMalayalam-Bold.ttf";
	public final static String NotoSansMalayalam_Regular = "NotoSansMalayalam-Regular.ttf";
	/**
	 * Symbols has a single Regular file and breaks the four-per-script pattern between Malayalam
	 * and Tamil.
	 */
	public final static String NotoSansSymbols_Regular = "NotoSansSymbols-Regular.ttf";
	public final static String NotoSansTamilUI_Bold = "NotoSansTamilUI-Bold.ttf";
	public final static String NotoSansTamilUI_Regular = "NotoSansTamilUI-Regular.ttf";
	public final static String NotoSansTamil_Bold = "NotoSansTamil-Bold.ttf";
	public final static String NotoSansTamil_Regular = "NotoSansTamil-Regular.ttf";
	public final static String NotoSansTeluguUI_Bold = "NotoSansTeluguUI-Bold.ttf";
	public final static String NotoSansTeluguUI_Regular = "NotoSansTeluguUI-Regular.ttf";
	public final static String NotoSansTelugu_Bold = "NotoSansTelugu-Bold.ttf";
	public final static String NotoSansTelugu_Regular = "NotoSansTelugu-Regular.ttf";
	public final static String NotoSansThaiUI_Bold = "NotoSansThaiUI-Bold.ttf";
	public final static String NotoSansThaiUI_Regular = "NotoSansThaiUI-Regular.ttf";
	public final static String NotoSansThai_Bold = "NotoSansThai-Bold.ttf";
	public final static String NotoSansThai_Regular = "NotoSansThai-Regular.ttf";
	/**
	 * Letter case is kept exactly as in the file name, including the lower-case book and bookbold.
	 */
	public final static String Padauk_book = "Padauk-book.ttf";
	public final static String Padauk_bookbold = "Padauk-bookbold.ttf";
	/**
	 * Condensed Roboto has four styles; the plain Roboto family below adds Light and Thin weights,
	 * each with an italic, for eight.
	 */
	public final static String RobotoCondensed_Bold = "RobotoCondensed-Bold.ttf";
	public final static String RobotoCondensed_BoldItalic = "RobotoCondensed-BoldItalic.ttf";
	public final static String RobotoCondensed_Italic = "RobotoCondensed-Italic.ttf";
	public final static String RobotoCondensed_Regular = "RobotoCondensed-Regular.ttf";
	public final static String Roboto_Bold = "Roboto-Bold.ttf";
	public final static String Roboto_BoldItalic = "Roboto-BoldItalic.ttf";
	public final static String Roboto_Italic = "Roboto-Italic.ttf";
	public final static String Roboto_Light = "Roboto-Light.ttf";
	public final static String Roboto_LightItalic = "Roboto-LightItalic.ttf";
	public final static String Roboto_Regular = "Roboto-Regular.ttf";
	public final static String Roboto_Thin = "Roboto-Thin.ttf";
	/**
	 * This is the last declared name; the block follows the order of the list in the comment above
	 * it and declares seventy-one names.
	 */
	public final static String Roboto_ThinItalic = "Roboto-ThinItalic.ttf";

}
