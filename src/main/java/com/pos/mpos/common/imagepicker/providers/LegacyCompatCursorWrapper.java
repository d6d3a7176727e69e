/*
 * Wraps a cursor so that a column named _data always seems to exist. When the wrapped cursor lacks
 * that column, one extra index just past its last column reports that name, a null type and null
 * values. Every other index and name passes through to the wrapped cursor unchanged.
 */
package com.pos.mpos.common.imagepicker.providers;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.MediaStore;

import java.util.Arrays;

/**
 * A FileProvider answer as older apps expect one: when it has no _data column (the file path),
 * one is added that holds no path, so apps that look the column up do not fail.
 */
public class LegacyCompatCursorWrapper extends CursorWrapper {

    private final int fakeDataColumn;

    public LegacyCompatCursorWrapper(Cursor cursor) {
        super(cursor);
        // -1 means the real cursor already has the column, so nothing is added; otherwise the
        // added column takes the next free index, e.g. a cursor with 3 columns (0 to 2) gets index
        // 3.
        fakeDataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0 ? -1 : cursor.getColumnCount();
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount() + (fakeDataColumn >= 0 ? 1 : 0);
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Matched ignoring case, so both _DATA and _data find the added column.
        if (fakeDataColumn >= 0 && MediaStore.MediaColumns.DATA.equalsIgnoreCase(columnName)) {
            return fakeDataColumn;
        }
        return super.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        if (fakeDataColumn >= 0 && MediaStore.MediaColumns.DATA.equalsIgnoreCase(columnName)) {
            return fakeDataColumn;
        }
        return super.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex == fakeDataColumn && fakeDataColumn >= 0) {
            return MediaStore.MediaColumns.DATA;
        }
        return super.getColumnName(columnIndex);
    }

    @Override
    public String[] getColumnNames() {
        String[] names = super.getColumnNames();
        if (fakeDataColumn < 0) {
            return names;
        }
        // The added name goes last, matching the index that the added column reports.
        String[] all = Arrays.copyOf(names, names.length + 1);
        all[names.length] = MediaStore.MediaColumns.DATA;
        return all;
    }

    @Override
    public String getString(int columnIndex) {
        if (columnIndex == fakeDataColumn && fakeDataColumn >= 0) {
            // The added column never holds a path, so a reader sees null, as it would when no file
            // path is known.
            return null;
        }
        return super.getString(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        if (columnIndex == fakeDataColumn && fakeDataColumn >= 0) {
            return Cursor.FIELD_TYPE_NULL;
        }
        return super.getType(columnIndex);
    }

    @Override
    public boolean isNull(int columnIndex) {
        if (columnIndex == fakeDataColumn && fakeDataColumn >= 0) {
            return true;
        }
        return super.isNull(columnIndex);
    }
}
