/*
 * Reads and writes small text files of key:value lines, either as flat lists or as numbered
 * records that each sit between a [START] line and an [END] line. An instance holds one output
 * stream: WriteFileInit opens it, the addElement overloads append lines to it, and WriteFileEnd
 * flushes, syncs and closes it. The static methods open the named file again on each call, so a
 * record id is a zero-based position found by counting [START] lines every time. Edits to a record
 * copy the file into one fixed temporary file, then delete the original and rename the copy to its
 * name, so two edits must not run at the same time.
 */
package com.tormerix.utils;

import com.tormerix.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class RWIniFile {
    private static String TAG = "RWIniFile";

    /**
     * Shared by WriteFileInit, both addElement overloads, WriteFileEnd and FileClose; it is null
     * before opening and after WriteFileEnd, and while it is null addElement writes nothing.
     */
    private FileOutputStream file = null;

    /**
     * Opens path, appending when append is true and truncating otherwise, and always returns 0. If
     * opening fails the stack trace is printed and the field keeps its previous value, so the
     * result cannot tell failure from success.
     */
    public int WriteFileInit(String path, boolean append) {
        LogUtil.i(getClass(), "WriteFileInit...");
        try {
            this.file = new FileOutputStream(path, append);
            LogUtil.i(getClass(), "  file = " + this.file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int addElement(String data) {
        // Each element ends with a lone carriage return, which BufferedReader.readLine in
        // ReadIniFile still treats as the end of a line.
        data += "\r";
        try {
            if (this.file != null) {
                // getBytes encodes with the platform default charset; when no stream is open the
                // line is dropped and 0 is still returned.
                this.file.write(data.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int addElement(String key, String data) {
        // Key "amount" and data "100" become amount:100 plus a carriage return. Neither part is
        // escaped, so a colon inside key changes how the readers below split the line.
        data = key + ":" + data + "\r";
        try {
            if (this.file != null) {
                this.file.write(data.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void WriteFileEnd() {
        try {
            if (this.file != null) {
                // Flushing and then syncing the descriptor pushes the written bytes to the device
                // before the stream is closed.
                this.file.flush();
                this.file.getFD().sync();
                this.file.close();
                // Clearing the field turns later addElement calls into no-ops and makes a second
                // WriteFileEnd call do nothing.
                this.file = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every line in order without its terminator, or null when the file cannot be opened;
     * if a later read fails, the lines read so far are returned.
     */
    public ArrayList<String> ReadIniFile(String fileName) {
        ArrayList<String> list = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            File file = new File(fileName);
            reader = new BufferedReader(new FileReader(file));
            while (true) {
                String data = reader.readLine();
                if (data == null) {
                    break;
                }
                list.add(data);
            }
            reader.close();
        } catch (FileNotFoundException e1) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * index starts at -1 and rises at each [START], so lines before the first marker are skipped
     * for any id of 0 or more, and marker lines are never collected. Example: with lines [START],
     * a:1, [END], [START], b:2, [END] and id 1, a:1 is skipped at index 0 and b:2 is kept at index
     * 1, giving [b:2]. An id past the last record gives an empty list, and a missing file gives
     * null.
     */
    public static ArrayList<String> ReadOfflineFile(int id, String fileName) {
        ArrayList<String> list = new ArrayList<String>();
        BufferedReader reader = null;
        int index = -1;
        try {
            File file = new File(fileName);
            reader = new BufferedReader(new FileReader(file));
            while (true) {
                String data = reader.readLine();
                if (data == null) {
                    break;
                }
                if ("[START]".equals(data)) {
                    index++;
                } else if ("[END]".equals(data)) {
                    continue;
                } else if (index > id) {
                    break;
                } else if (index < id) {
                    continue;
                } else {
                    list.add(data);
                }
            }
            reader.close();
        } catch (FileNotFoundException e1) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Returns null when the file is missing. String.split drops trailing empty parts, so a line
     * key: yields one part and is skipped, and a:b:c keeps only b as the value. A later duplicate
     * key overwrites an earlier one.
     */
    public static HashMap<String, String> getOrgSendData(String fileName) {
        HashMap<String, String> datas = new HashMap<String, String>();
        RWIniFile file = new RWIniFile();
        ArrayList<String> list = file.ReadIniFile(fileName);
        if (list == null) {
            return null;
        }
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                String[] str = list.get(i).split(":");
                if (str.length >= 2) {
                    datas.put(str[0], str[1]);
                }
            }
        }
        datas.remove("field64");
        return datas;
    }

    /**
     * Parses like getOrgSendData but for one record, and also skips lines with an empty value such
     * as a::b. A missing file or record gives an empty map rather than null, so callers below can
     * call get on the result directly.
     */
    public static HashMap<String, String> getOfflineRecord(int id, String fileName) {
        LogUtil.i(RWIniFile.class, "getOfflineRecord...");
        HashMap<String, String> datas = new HashMap<String, String>();
        RWIniFile file = new RWIniFile();
        ArrayList<String> list = file.ReadOfflineFile(id, fileName);
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                String[] str = list.get(i).split(":");
                if (str.length > 1) {
                    if (str[1] != null && str[1].length() > 0) {
                        datas.put(str[0], str[1]);
                    }
                }
            }
        }
        datas.remove("field64");
        return datas;
    }

    /**
     * Returns the lowest record id whose key equals value, or -1 when none matches or the file has
     * no records. Each probe calls getOfflineRecord, which rereads the file from the start, so the
     * cost grows with the square of the record count.
     */
    public static int getIndex(String key, String value, String fileName) {
        int count = getOfflineRecordCount(fileName);
        if (count <= 0) {
            return -1;
        }
        int i = 0;
        for (; i < count; i++) {
            HashMap<String, String> hashMap = getOfflineRecord(i, fileName);
            String str = hashMap.get(key);
            if (str != null) {
                if (str.equals(value)) {
                    break;
                }
            }
        }
        // Leaving the loop without a break leaves i equal to count, which marks no match.
        if (i == count) {
            return -1;
        }
        return i;
    }

    /**
     * Copies every line to the temporary file with CRLF endings, replacing each line of record id
     * that starts with key: by key:value. A record without such a line is copied unchanged, so
     * this only updates keys that already exist. Returns -1 when either file cannot be opened and
     * 0 otherwise.
     */
    public static int updateOfflineRecord(int id, String fileName, String key, String value) {
        BufferedReader reader = null;
        FileWriter writer = null;
        int index = -1;
        LogUtil.i(RWIniFile.class, "updateOfflineRecord ... ");
        try {
            File file = new File(fileName);
            writer = new FileWriter("/data/data/com.android.cuppos_aidl/tempfile.dat", true);
            reader = new BufferedReader(new FileReader(file));
            String fieldStr;
            while (true) {
                String data = reader.readLine();
                if (data == null) {
                    break;
                }
                // The marker is counted before the id test, so the [START] line already belongs to
                // the record it opens.
                if ("[START]".equals(data)) {
                    index++;
                }
                if (index != id) {
                    writer.write(data);
                    writer.write("\r\n");
                } else if (data.startsWith(key + ":")) {
                    fieldStr = key + ":" + value;
                    writer.write(fieldStr);
                    writer.write("\r\n");
                } else {
                    writer.write(data);
                    writer.write("\r\n");
                }
            }
            reader.close();
            writer.close();
        } catch (FileNotFoundException e1) {
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both streams are closed by now, so the renamed copy holds every line written to it.
        File file = new File(fileName);
        file.delete();
        file = new File("/data/data/com.android.cuppos_aidl/tempfile.dat");
        file.renameTo(new File(fileName));
        return 0;
    }

    /**
     * The number of [START] lines is the number of records; a missing file counts as 0.
     */
    public static int getOfflineRecordCount(String fileName) {
    	LogUtil.i(RWIniFile.class, "getOfflineRecordCount...");
    	LogUtil.i(RWIniFile.class, "fileName = " + fileName);
        int count = 0;
        BufferedReader reader = null;
        try {
            File file = new File(fileName);
            reader = new BufferedReader(new FileReader(file));
            while (true) {
                String data = reader.readLine();
                if (data == null) {
                    break;
                }
                if ("[START]".equals(data)) {
                    count++;
                }
            }
            reader.close();
        } catch (FileNotFoundException e1) {
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    /**
     * index already equals id at the record's [START] and stays there through its [END], so the
     * whole record, markers included, is left out of the copy. Example: with three records and id
     * 1, records 0 and 2 remain and become ids 0 and 1. Lines before the first [START] sit at
     * index -1 and are kept for any id of 0 or more.
     */
    public static int deleteOfflineRecord(int id, String fileName) {
        BufferedReader reader = null;
        FileWriter writer = null;
        int index = -1;

        try {
            File file = new File(fileName);
            writer = new FileWriter("/data/data/com.android.cuppos_aidl/tempfile.dat", true);
            reader = new BufferedReader(new FileReader(file));
            while (true) {
                String data = reader.readLine();
                if (data == null) {
                    break;
                }
                if ("[START]".equals(data)) {
                    index++;
                }
                if (index != id) {
                    writer.write(data);
                    writer.write("\r\n");
                }
            }
            reader.close();
            writer.close();
        } catch (FileNotFoundException e1) {
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        File file = new File(fileName);
        file.delete();
        file = new File("/data/data/com.android.cuppos_aidl/tempfile.dat");
        file.renameTo(new File(fileName));
        return 0;
    }

    /**
     * Reads the lines of record id, deletes that record from fileName, and appends the lines as a
     * new record to the file whose name is recordStr. Returns -1 for a negative id or a missing
     * file.
     */
    public static int AddRecordToFailUploadFile(String fileName, int id, String recordStr) {
        if (id < 0) {
            return -1;
        }
        ArrayList<String> list = ReadOfflineFile(id, fileName);
        if (list == null) {
            return -1;
        }
        RWIniFile.deleteOfflineRecord(id, fileName);
        RWIniFile.AddRecordToFile(list, recordStr);
        return 0;
    }

    /**
     * Appends one record, creating the file if needed: a [START] line, each list entry, then
     * [END], each ending in CRLF. A FileNotFoundException gives -1, but other write failures still
     * return 0.
     */
    public static int AddRecordToFile(ArrayList<String> recordList, String fileName) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(fileName, true);
            writer.write("[START]");
            writer.write("\r\n");
            for (int i = 0; i < recordList.size(); i++) {
                writer.write(recordList.get(i));
                writer.write("\r\n");
            }
            writer.write("[END]");
            writer.write("\r\n");
            writer.close();
            // Setting the writer to null after a successful close keeps finally from closing it a
            // second time.
            writer = null;
        } catch (FileNotFoundException e) {
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * A single record or an empty file is left alone, since moving would change nothing.
     */
    public static int MoveFirstRecordToLast(String fileName) {
        int count = getOfflineRecordCount(fileName);
        if (count <= 1) {
            return 0;
        }
        // Record 0 is read before it is deleted and is then appended after the last record, so
        // every other record moves down one id.
        ArrayList<String> list = ReadOfflineFile(0, fileName);
        RWIniFile.deleteOfflineRecord(0, fileName);
        RWIniFile.AddRecordToFile(list, fileName);
        return 0;
    }

    /**
     * This helper and the next two each append one field:value line, without record markers, to
     * their own fixed file.
     */
    public static int AddItemToICScriptResultFile(String field, String value) {
        String str = field + ":" + value;
        return RWIniFile.AddItemToFile(str, "/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat");
    }

    public static int AddItemToReverseFile(String field, String value) {
        String str = field + ":" + value;
        return RWIniFile.AddItemToFile(str, "/data/data/com.android.cuppos_aidl/reverse.dat");
    }

    public static int AddItemToQueryFile(String field, String value) {
        String str = field + ":" + value;
        return RWIniFile.AddItemToFile(str, "/data/data/com.android.cuppos_aidl/query.dat");
    }

    /**
     * Appends item and CRLF, creating the file if absent. Returns -1 only when opening throws
     * FileNotFoundException and 0 otherwise.
     */
    public static int AddItemToFile(String item, String fileName) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(fileName, true);
            writer.write(item + "\r\n");
            writer.close();
            writer = null;
        } catch (FileNotFoundException e) {
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Returns 0 when the record or the tryCount key is missing; a non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int getTryCount(int id, String fileName) {
        HashMap<String, String> hashMap = RWIniFile.getOfflineRecord(id, fileName);
        int count = 0;
        String tmp = hashMap.get("tryCount");
        if (tmp != null) {
            count = Integer.parseInt(tmp);
        }
        return count;
    }

    public static int setTryCount(int id, String fileName, int count) {
        // updateOfflineRecord only replaces an existing tryCount line, so a record without one is
        // left unchanged, and its result is ignored here.
        RWIniFile.updateOfflineRecord(id, fileName, "tryCount", count + "");
        return 0;
    }

    /**
     * Makes two full passes over the file. A record holding tryCount:2 ends with tryCount:3, while
     * a record without the key keeps reading as 0.
     */
    public static void IncreamemntTryCount(int id, String fileName) {
        int count = RWIniFile.getTryCount(id, fileName);
        RWIniFile.setTryCount(id, fileName, count + 1);
    }

    /**
     * Closes the stream from WriteFileInit without clearing the field, and throws
     * NullPointerException when no stream is open, including after WriteFileEnd.
     */
    public void FileClose() {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the record counts of three fixed files; a missing file adds 0 because
     * getOfflineRecordCount returns 0 for it.
     */
    public static int offlineTransTotalNum() {
        LogUtil.i(RWIniFile.class, "offlineTransTotalNum...");
        int count_Mag = getOfflineRecordCount("/data/data/com.android.cuppos_aidl/offline.dat");
        if (count_Mag < 0) {
            count_Mag = 0;
        }
        int count_IC = getOfflineRecordCount("/data/data/com.android.cuppos_aidl/DCICGoffline.dat");
        if (count_IC < 0) {
            count_IC = 0;
        }
        int EPICNo = getOfflineRecordCount("/data/data/com.android.cuppos_aidl/EPICGoffline.dat");
        if (EPICNo < 0) {
            EPICNo = 0;
        }
        int totalNum = count_Mag + count_IC + EPICNo;
        LogUtil.i(RWIniFile.class, "count_Mag = " + count_Mag);
        LogUtil.i(RWIniFile.class, "count_IC = " + count_IC);
        LogUtil.i(RWIniFile.class, "EPICNo = " + EPICNo);
        LogUtil.i(RWIniFile.class, "totalNum = " + totalNum);
        return totalNum;
    }

    /**
     * Parses the trade info file like getOfflineRecord, skipping empty values, and returns the
     * named field as an int. Returns -1 when the file is missing and 0 when the field is absent,
     * and throws NumberFormatException for a non-numeric value.
     */
    public static int getField14Flag(String field) {
        BufferedReader reader = null;
        ArrayList<String> recordList = new ArrayList<String>();
        try {
            File file = new File("/data/data/com.android.cuppos_aidl/orgTradeInfo.dat");
            reader = new BufferedReader(new FileReader(file));
            while (true) {
                String data = reader.readLine();
                if (data == null) {
                    break;
                }
                recordList.add(data);
            }
            reader.close();
        } catch (FileNotFoundException e1) {
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        HashMap<String, String> datas = new HashMap<String, String>();
        for (int i = 0; i < recordList.size(); i++) {
            String[] str = recordList.get(i).split(":");
            if (str.length > 1) {
                if (str[1] != null && str[1].length() > 0) {
                    datas.put(str[0], str[1]);
                }
            }
        }
        String tmp = datas.get(field);
        if (tmp == null) {
            return 0;
        }
        return Integer.parseInt(tmp);
    }

    /**
     * Opens, writes and closes the trade info file on every call, appending one field:value line
     * ended by a lone carriage return; failures are only printed.
     */
    public static void addTradeInfoItem(String field, String value) {
        LogUtil.i(RWIniFile.class, "WriteFileInit...");
        FileWriter file = null;
        try {
            file = new FileWriter("/data/data/com.android.cuppos_aidl/orgTradeInfo.dat", true);
            LogUtil.i(RWIniFile.class, "  file = " + file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String data = field + ":" + value + "\r";
        try {
            if (file != null) {
                file.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening without append truncates the file to zero length and closing at once leaves it empty
     * but present, so getField14Flag then returns 0 for every field.
     */
    public static void cleanTradeInfo() {
        FileWriter writer = null;
        try {
            writer = new FileWriter("/data/data/com.android.cuppos_aidl/orgTradeInfo.dat", false);
            LogUtil.i(RWIniFile.class, "  file = " + writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the reverse file, its record 0 or the revoke key is missing.
     */
    public static String getRevokeFlag() {
        HashMap<String, String> hashMap = getOfflineRecord(0, "/data/data/com.android.cuppos_aidl/reverse.dat");
        return hashMap.get("revoke");
    }

    /**
     * Only replaces an existing revoke line in record 0; when there is none, the file is rewritten
     * unchanged.
     */
    public static void setRevokeFlag(String value) {
        updateOfflineRecord(0, "/data/data/com.android.cuppos_aidl/reverse.dat", "revoke", value);
    }
}
