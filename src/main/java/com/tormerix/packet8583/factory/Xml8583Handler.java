/*
 * SAX callback handler that turns field elements of an ISO 8583 XML layout into IsoField objects.
 * Collection switches on when the configured root element opens and off when it closes, so field
 * elements outside that root are ignored. The root's compress attribute is kept as a string.
 * Fields accumulate in one list that callers read through getFields once parsing ends.
 */
package com.tormerix.packet8583.factory;

import android.util.Log;

import com.tormerix.language.LanguageUtils;
import com.tormerix.packet8583.exception.Packet8583Exception;
import com.tormerix.packet8583.model.IsoField;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Xml8583Handler extends DefaultHandler {
	private static final String TAG = "Xml8583Handler";
	private LinkedList<IsoField> fields = new LinkedList<IsoField>();
	private String ifcompress = "";
	/**
	 * Shared by startElement and endElement; true only between the root's start and end tags.
	 */
	private boolean CollectFields = false;
	private String rootElement = "ISO8583Config";

	public Xml8583Handler(String rootElement) {
		this.rootElement = rootElement;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (rootElement.equals(qName)) {
			CollectFields = false;
			Log.d(TAG, ">>>>" + "结束取[" + qName + "]field数据");
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException, Packet8583Exception {
		Log.d(TAG, "startElement: uri= " + uri + " localName = " + localName
				+ " qName = " + qName);
		// 开始解析
		if (rootElement.equals(qName)) {
			// SAX getValue returns null for an absent attribute, so a root without compress
			// replaces the empty default with null.
			this.ifcompress = attributes.getValue("compress");
			Log.d(TAG, "ifcompress = " + ifcompress);
			Log.d(TAG, ">>>>" + "开始取[" + qName + "]field数据");
			CollectFields = true;

		} else if (Xml8583Config.FIELD.equals(qName)
                && CollectFields) {
			IsoField isoField = new IsoField();
			// id and type are required; a field lacking either aborts the parse with
			// Packet8583Exception, while length, align and lengthType keep IsoField defaults when
			// omitted.
			if (attributes.getValue("id") == null ) {
                throw  new Packet8583Exception(LanguageUtils.getInstanse().getLanguageString("8583配置文件错误","8583 configuration file error"));
			}
			isoField.setId(attributes.getValue("id"));
			if (attributes.getValue("type") == null) {
                throw  new Packet8583Exception(LanguageUtils.getInstanse().getLanguageString("8583配置文件错误","8583 configuration file error"));
			}
			isoField.setType(attributes.getValue("type"));
			if (attributes.getValue("length") != null) {
				// A non-numeric length makes parseInt throw NumberFormatException, which also
				// aborts the parse.
				isoField.setLength(Integer.parseInt(attributes
						.getValue("length")));
			}
			if (attributes.getValue("align") != null) {
				isoField.setAlign(attributes.getValue("align"));
			}
			if (attributes.getValue("lengthType") != null) {
				isoField.setLengthType(attributes.getValue("lengthType"));
			}
			fields.add(isoField);
			Log.d(TAG, "获取field = " + isoField.toString());
		}
	}

	/**
	 * Returns the handler's own list rather than a copy.
	 */
	public LinkedList<IsoField> getFields() {
		return fields;
	}

	public void setFields(LinkedList<IsoField> fields) {
		this.fields = fields;
	}

	public String getIfcompress() {
		return ifcompress;
	}

	public void setIfcompress(String ifcompress) {
		this.ifcompress = ifcompress;
	}

}
