/*
 * Keeps key bytes and per-key owner data as named entries in the POS security manager's key store,
 * one entry per index and key type pair. The byte-array methods do the work; the String and List
 * overloads convert through GBK and StringListConvert and then delegate to them. Each store or
 * load first calls AppTools.validateSdkVersion, builds an entry name with getFileName or
 * getOwnerFileName, then calls PedSetKeyEntry or PedGetKeyEntry and treats a return of 0 as
 * success. Key bytes pass through encyptKey and decyptKey, which return their input unchanged. A
 * 16-byte ENCKEY entry is made from random bytes only when no such entry exists and no
 * TLK/TMK/TAK/TDK/TEK/TPK entry is present; deleteAllPersistFiles removes those same kinds of
 * entries.
 */
package com.tormerix.utils;

import com.tormerix.define.KeyType;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class KeyTools {

  /**
   * Suffixes appended to the decimal index to form entry names; ifNeedDelete matches names against
   * every suffix here except SNK, so SNK entries survive deleteAllPersistFiles.
   */
  private static final String SNKFILESUFFIX = "SNK.key";
  private static final String TMKFILESUFFIX = "TMK.key";
  private static final String TLKFILESUFFIX = "TLK.key";
  private static final String TAKFILESUFFIX = "TAK.key";
  private static final String TPKFILESUFFIX = "TPK.key";
  private static final String TDKFILESUFFIX = "TDK.key";
  private static final String TEKFILESUFFIX = "TEK.key";
  /**
   * Fixed entry name for the 16-byte protection key, with no index; ifNeedDelete never matches it,
   * so deleteAllPersistFiles leaves it in place.
   */
  private static final String ENCKEY = "ENCKEY.key";
  /**
   * Source of the random bytes used by createEncKey.
   */
  private static SpFunctions spdev = new SpFunctions();

  private static PosSecurityManager mPosSecManager;

  static {
    // One shared manager instance, obtained once when the class loads and used by every method
    // below.
    mPosSecManager = PosSecurityManager.getDefault();
  }


  /**
   * 保存密钥数据
   *
   * @param index   密钥的索引
   * @param keyType 密钥种类
   * @param key     保存的密钥数据
   * @throws Exception 密钥操作异常
   */
  @SuppressWarnings("unused")
  public static boolean SaveKey(int index, int keyType, String key) throws Exception {
    // Counts characters, not bytes; the byte overload checks again after encoding, so a
    // 16-character ASCII string gives 16 GBK bytes and passes both checks.
    if (key == null || key.length() < 16) {
      LogUtil.i(KeyTools.class, "SaveKey[密钥数据异常，为null或者不为8的倍数]");
      return false;
    }

    try {
      // An UnsupportedEncodingException is reported as false rather than thrown.
      return SaveKey(index, keyType, key.getBytes("GBK"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 保存密钥数据
   *
   * @param index   密钥的索引
   * @param keyType 密钥种类
   * @param key     保存的密钥数据
   * @throws Exception 密钥操作异常
   */
  @SuppressWarnings("unused")
  public static boolean SaveKey(int index, int keyType, byte[] key) throws Exception {

    AppTools.validateSdkVersion("2.0.17_20161222");
    LogUtil.i(KeyTools.class, "SaveKey>>>>>>>");
    // The name is built before the null check; for example index 3 with the TMK type gives
    // "3TMK.key".
    String filename = getFileName(index, keyType);
    if (key == null) {
      LogUtil.i(KeyTools.class, "SaveKey[key == null]");
    } else {
      int lenth = key.length;
      LogUtil.i(KeyTools.class, "SaveKey[key.length] " + lenth);
    }
    LogUtil.i(KeyTools.class, "key ");
    // Only a lower bound of 16 bytes is enforced; longer arrays of any length are accepted.
    if (key == null || key.length < 16) {
      LogUtil.i(KeyTools.class, "SaveKey[密钥数据异常，为null或者小于16]");
      return false;
    }

    LogUtil.i(KeyTools.class, "SaveKey[准备加密数据]");
    // The bytes stored are the bytes passed in, since encyptKey returns its argument.
    byte[] encKey = encyptKey(key);

    // Any nonzero status from the store becomes false; no detail is passed to the caller.
    int retValue = mPosSecManager.PedSetKeyEntry(filename, encKey);
    return retValue == 0 ? true : false;
  }

  /**
   * 获取密钥(GBK字符串)
   *
   * @param index   密钥的索引
   * @param keyType 密钥种类
   * @return 保存的密钥数据, 获取失败返回null
   */
  @SuppressWarnings("unused")
  public static String GetKeyString(int index, int keyType) throws Exception {
    // A null here, from a missing entry or failed read, is passed through as a null String.
    byte[] byKey = GetKeyBytes(index, keyType);
    String str = null;
    if (byKey != null) {
      try {
        str = new String(byKey, "GBK");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        return null;
      }
    }
    return str;
  }

  /**
   * 获取密钥
   *
   * @param index   密钥的索引
   * @param keyType 密钥种类
   * @return 保存的密钥数据
   * @throws Exception 密钥操作异常
   */
  @SuppressWarnings("unused")
  public static byte[] GetKeyBytes(int index, int keyType) throws Exception {
    AppTools.validateSdkVersion("2.0.17_20161222");
    String filename = getFileName(index, keyType);
    byte[] tempKey = null;
    PosByteArray encKey = new PosByteArray();
    // The entry is read into encKey; the log on the next line runs whatever the status is.
    int beRet = mPosSecManager.PedGetKeyEntry(filename, encKey);
    LogUtil.i(KeyTools.class, "SNK密钥获取成功 " + encKey.len);
    // Only status 0 yields data; any other status returns null, not an exception.
    if (beRet == 0) {
      tempKey = decyptKey(encKey.buffer);
    } else {
      return null;
    }
    return tempKey;
  }

  /**
   * 存储密钥的所属人及相关应用数据   List封装
   */
  public static boolean SaveKeyOwner(int index, int keyType, List<Object> dataList)
      throws Exception {
    if (dataList == null) {
      LogUtil.i(KeyTools.class, "SaveKeyOwner[密钥owner数据异常，为null]");
      return false;
    }
    // The list's toString is only logged; the stored form comes from
    // StringListConvert.ListToString, which GetKeyOwnerStringList reverses with StringToList.
    String toString = dataList.toString();
    LogUtil.i(KeyTools.class, "owner列表为 " + toString);

    return SaveKeyOwner(index, keyType, StringListConvert.ListToString(dataList));
  }

  /**
   * 存储密钥的所属人及相关应用数据       String封装
   */
  public static boolean SaveKeyOwner(int index, int keyType, String strData) throws Exception {
    if (strData == null) {
      LogUtil.i(KeyTools.class, "SaveKeyOwner[密钥owner数据异常，为null]");
      return false;
    }

    try {
      // GBK bytes are stored, and GetKeyOwnerString decodes them with GBK again, so the string
      // round-trips.
      return SaveKeyOwner(index, keyType, strData.getBytes("GBK"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 存储密钥的所属人及相关应用数据
   *
   * @param index   密钥的索引
   * @param keyType 密钥种类
   * @param data    保存的密钥所属人及相关应用数据
   * @throws Exception 密钥操作异常
   */
  @SuppressWarnings("unused")
  public static boolean SaveKeyOwner(int index, int keyType, byte[] data) throws Exception {
    AppTools.validateSdkVersion("2.0.17_20161222");
    // The "owner" prefix keeps owner entries apart from key entries; index 3 with TMK gives
    // "owner3TMK.key" beside "3TMK.key".
    String ownerFileName = getOwnerFileName(index, keyType);
    if (data == null) {
      LogUtil.i(KeyTools.class, "SaveKeyOwner[密钥owner数据异常，为null]");
      return false;
    }
    // Unlike SaveKey, owner data has no length check and does not pass through encyptKey.
    int retValue = mPosSecManager.PedSetKeyEntry(ownerFileName, data);
    return retValue == 0 ? true : false;
  }

  /**
   * 获取密钥的所属人及相关应用数据
   *
   * @param index   密钥的索引
   * @param keyType 密钥种类
   * @return 保存的密钥所属人及相关应用数据
   * @throws Exception 密钥操作异常
   */
  @SuppressWarnings("unused")
  public static List<Object> GetKeyOwnerStringList(int index, int keyType) throws Exception {
    String strData = GetKeyOwnerString(index, keyType);
    LogUtil.i(KeyTools.class, "data列表为 " + strData);
    List<Object> result = null;
    // With no entry the result stays null and no parsing is tried.
    if (strData != null) {
      result = StringListConvert.StringToList(strData);
    }
    return result;
  }

  /**
   * 获取密钥的所属人及相关应用数据
   *
   * @param index   密钥的索引
   * @param keyType 密钥种类
   * @return 保存的密钥所属人及相关应用数据
   * @throws Exception 密钥操作异常
   */
  @SuppressWarnings("unused")
  public static String GetKeyOwnerString(int index, int keyType) throws Exception {
    byte[] byOwner = GetKeyOwnerBytes(index, keyType);
    String str = null;
    if (byOwner != null) {
      try {
        str = new String(byOwner, "GBK");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        return null;
      }
    }
    return str;
  }

  /**
   * 获取密钥的所属人及相关应用数据
   *
   * @param index   密钥的索引
   * @param keyType 密钥种类
   * @return 保存的密钥所属人及相关应用数据
   * @throws Exception 密钥操作异常
   */
  @SuppressWarnings("unused")
  public static byte[] GetKeyOwnerBytes(int index, int keyType) throws Exception {
    AppTools.validateSdkVersion("2.0.17_20161222");
    String ownerFileName = getOwnerFileName(index, keyType);
    PosByteArray owner = new PosByteArray();
    if (mPosSecManager.PedGetKeyEntry(ownerFileName, owner) == 0) {
      // The buffer is returned as read, with no decyptKey step, matching how SaveKeyOwner stored
      // it.
      return owner.buffer;
    }
    return null;
  }

  /**
   * 获取密钥文件名
   *
   * @param index   密钥的索引
   * @param keyType 密钥种类
   * @return 密钥文件名
   */
  public static String getFileName(int index, int keyType) {
    // Negative indexes keep their sign, so -1 with TPK gives "-1TPK.key".
    String filename = String.valueOf(index);
    switch (keyType) {
      case KeyType.PED_SNKEY:
        filename += SNKFILESUFFIX;
        break;
      case KeyType.PED_TLK:
        filename += TLKFILESUFFIX;
        break;
      case KeyType.PED_TMK:
        filename += TMKFILESUFFIX;
        break;
      case KeyType.PED_TPK:
        filename += TPKFILESUFFIX;
        break;
      case KeyType.PED_TAK:
        filename += TAKFILESUFFIX;
        break;
      case KeyType.PED_TDK:
        filename += TDKFILESUFFIX;
        break;
      case KeyType.PED_TEK:
        filename += TEKFILESUFFIX;
        break;
      // Any unknown type gives "<index>.key", so all unknown types with the same index share one
      // entry.
      default:
        LogUtil.i(KeyTools.class, "getFileName[传入异常KeyType]");
        filename += ".key";
        break;
    }
    LogUtil.i(KeyTools.class, "getFileName >>>>>" + filename);
    return filename;
  }

  /**
   * 获取存储密钥所属人应用数据的文件名
   *
   * @param index   密钥的索引
   * @param keyType 密钥种类
   * @return 所属人数据文件名
   */
  public static String getOwnerFileName(int index, int keyType) {
    // The cases use literal codes instead of KeyType constants; if a constant does not equal the
    // literal beside its name, that type falls to the default here while getFileName gives it its
    // suffix.
    String filename = "owner" + index;
    switch (keyType) {
      case 16: // SNK
        filename += SNKFILESUFFIX;
        break;
      case 1: // TLK
        filename += TLKFILESUFFIX;
        break;
      case 2: // TMK
        filename += TMKFILESUFFIX;
        break;
      case 3: // TPK
        filename += TPKFILESUFFIX;
        break;
      case 4: // TAK
        filename += TAKFILESUFFIX;
        break;
      case 5: // TDK
        filename += TDKFILESUFFIX;
        break;
      case 6: // TEK
        filename += TEKFILESUFFIX;
        break;
      default:
        LogUtil.i(KeyTools.class, "getOwnerFileName[传入异常KeyType]");
        filename += ".key";
        break;
    }
    LogUtil.i(KeyTools.class, "getOwnerFileName >>>>>" + filename);
    return filename;
  }

  /**
   * 删除TLK/TMK/TAK/TDK/TEK/TPK密钥文件  注意：只执行删除，没有密钥文件不返回异常
   *
   * @throws Exception
   */
  @SuppressWarnings("unused")
  public static void deleteAllPersistFiles() throws Exception {

    AppTools.validateSdkVersion("2.0.17_20161222");
    LogUtil.i(KeyTools.class, "----deleteAllPersistFiles----");
    // The returned names are filtered by ifNeedDelete, so ENCKEY and SNK entries stay, while owner
    // entries such as "owner3TMK.key" match and are removed too.
    String[] allFiles = mPosSecManager.PedListKeyEntry("");

    if (allFiles != null) {
      int lenth = 0;
      lenth = allFiles.length;
      LogUtil.i(KeyTools.class, "needDeleteFiles.length" + lenth);
      for (String str : allFiles) {
        LogUtil.i(KeyTools.class, "deleteAllPersistFiles[" + str + "]");
        if (ifNeedDelete(str)) {
          LogUtil.i(KeyTools.class, "执行删除");
          // The delete status is ignored, so a failed delete is only visible in the log.
          mPosSecManager.PedDeleteKeyEntry(str);
        }
      }
    } else {
      LogUtil.i(KeyTools.class, "needDeleteFiles为null");
    }

  }

  /**
   * Uses contains, not endsWith, so any name holding a suffix anywhere, including owner entries,
   * counts as a working-key entry.
   */
  private static boolean ifNeedDelete(String str) {
    if (str.contains(TLKFILESUFFIX)) {
      return true;
    }
    if (str.contains(TMKFILESUFFIX)) {
      return true;
    }
    if (str.contains(TAKFILESUFFIX)) {
      return true;
    }
    if (str.contains(TDKFILESUFFIX)) {
      return true;
    }
    if (str.contains(TEKFILESUFFIX)) {
      return true;
    }
    if (str.contains(TPKFILESUFFIX)) {
      return true;
    }

    return false;
  }

  /**
   * 创建安全保护密钥  注意：已存在ENCKEY文件或存在使用中的密钥文件时不创建
   *
   * @throws Exception
   */
  @SuppressWarnings("unused")
  public static void createEncFile() throws Exception {
    LogUtil.i(KeyTools.class, "createEncFile");
    AppTools.validateSdkVersion("2.0.17_20161222");

    PosByteArray encKey = new PosByteArray();
    // An existing entry counts only if it reads back exactly 16 bytes; one of another length falls
    // through and may be overwritten by createEncKey.
    if (mPosSecManager.PedGetKeyEntry(ENCKEY, encKey) == 0 && encKey.len == 16) {

      LogUtil.i(KeyTools.class, "已经存在ENCKEY文件");
      return;
    }

    String[] allFiles = mPosSecManager.PedListKeyEntry("");
    boolean createEncFlag = true;
    if (allFiles != null) {
      int lenth = 0;
      lenth = allFiles.length;
      LogUtil.i(KeyTools.class, "allFiles.length" + lenth);
      for (String str : allFiles) {
        LogUtil.i(KeyTools.class, "deleteAllPersistFiles[" + str + "]");
        // One matching entry is enough to block creation; the loop keeps going but only logs
        // further matches.
        if (ifNeedDelete(str)) {
          LogUtil.i(KeyTools.class, "存在使用中的密钥文件,终端在format之前不创建安全保护密钥");
          createEncFlag = false;
        }
      }
    }

    if (createEncFlag) {
      createEncKey();
    }
  }

  /**
   * 创建安全保护密钥(16字节随机数)并保存为ENCKEY文件
   *
   * @throws Exception
   */
  private static void createEncKey() throws Exception {
    AppTools.validateSdkVersion("2.0.17_20161222");

    LogUtil.i(KeyTools.class, "createEncKey");
    // Exactly 16 random bytes are needed; a null or short result throws with a message picked by
    // LanguageUtils.
    PosByteArray encKey = spdev.getRandom(16);
    LogUtil.i(KeyTools.class, "保护密钥成功生成");
    if (encKey == null || encKey.len != 16) {
      LogUtil.i(KeyTools.class, "保护密钥生成失败");
      throw new Exception(
          LanguageUtils.getInstanse().getLanguageString("保护密钥生成失败", "Failed to protect key generation"));
    }
    // The random bytes are stored unwrapped under ENCKEY; a nonzero status throws instead of
    // returning false.
    int retValue = mPosSecManager.PedSetKeyEntry(ENCKEY, encKey.buffer);
    if (retValue == 0) {
      LogUtil.i(KeyTools.class, "保护密钥载入成功!!!");
    } else {
      LogUtil.i(KeyTools.class, "保护密钥载入失败");
      throw new Exception(
          LanguageUtils.getInstanse().getLanguageString("保护密钥载入失败", "Failed to protect key load"));
    }

  }

  //未做解密，原样返回
  private static byte[] decyptKey(byte[] key) throws Exception {
    // GetKeyBytes relies on this being the inverse of encyptKey; changing one without the other
    // would make stored keys read back wrong.
    return key;
  }

  //未做加密，原样返回
  private static byte[] encyptKey(byte[] key) throws Exception {
    // SaveKey stores whatever this returns, so any entries already written hold the plain key
    // bytes.
    return key;
  }
}
