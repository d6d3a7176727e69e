/*
 * Holds one field's set flag, declared length and raw bytes.
 */
package com.tormerix.define;

public class FieldInfo
{
    public boolean isSet = false;
    public int contentLen = 0;
    public byte[] content = null;
}
