/*
 * Loads the ISO 8583 field layout from the asset packet8583.xml. It parses the file with a SAX
 * reader driven by Xml8583Handler, then copies the collected fields and the root's compress value
 * into a new IsoPackage.
 */
package com.tormerix.packet8583.factory;

import android.content.Context;
import android.util.Log;

import com.tormerix.packet8583.model.IsoPackage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 此类用于读取xml8583配置
 */
public class Xml8583Config {

	/**
	 * 标签元素名字
	 */
	public static String FIELD = "field";

	public static String TAG = "Xml8583Config";
	/**
	 * Root element name handed to the handler; only field elements inside an element with this
	 * name are collected.
	 */
	public String ISO8583CONFIG = "ISO8583Config";
	private Context context;

	public Xml8583Config(Context context) {
		this.context = context;
	}

	/**
	 * Any failure is printed and swallowed, so a package is always returned; a missing asset
	 * yields one with no fields set.
	 */
	public IsoPackage readXml8583Bean() {
		Log.d(TAG, "readXml8583Bean");

		IsoPackage isoPackage = new IsoPackage();

		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets()
					.open("packet8583.xml");

			Xml8583Handler userhandle = new Xml8583Handler(ISO8583CONFIG);

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 从factory获取SAXParser实例
			SAXParser parser;
			parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();

			xmlReader.setContentHandler(userhandle);

			xmlReader.parse(new InputSource(new InputStreamReader(inputStream,
					"UTF-8")));

			// Clearing first leaves the package holding exactly this parse's fields, in document
			// order.
			isoPackage.clear();
			isoPackage.addAll(userhandle.getFields());

			isoPackage.setCompress(userhandle.getIfcompress());

			Log.d(TAG, "读取8583XML配置数据为：" + isoPackage.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// Runs in finally so the asset stream is released after success or failure.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return isoPackage;
	}

}
