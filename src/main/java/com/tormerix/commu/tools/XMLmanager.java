/*
 * Reads single configuration values from an XML file in the app assets. getNodeString and
 * getNodeInt open the asset and let getTagString or getTagInt scan the whole document with a pull
 * parser. They then close the stream and turn a missing value into an InitException, so each call
 * reopens and reparses the file. getCommuType maps the configured type word to a CommuType code.
 */
package com.tormerix.commu.tools;

import android.content.Context;
import android.util.Xml;

import com.tormerix.commu.define.CommuType;
import com.tormerix.commu.exception.InitException;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * commu.xml解析类，在这个类中会根据配置文件的信息返回相应的通讯方式
 * HTTP、SOCKET、拨号、蓝牙、声音等等
 * 
 */
public class XMLmanager {
	public String getNodeString(Context ctx , String xmlFile , String xmlTag) throws InitException {
		InputStream in;
		try {
			in = ctx.getAssets().open(xmlFile);
		} catch (Exception e) {
			throw new InitException(InitException.XMLPARAM_MISS,LanguageUtils.getInstanse().getLanguageString("XML配置文件不存在","The XML configuration file does not exist"));
		}
		try {
			String xmlString = getTagString(in, xmlTag);
			in.close();
			if (xmlString == null) {
				throw new InitException(InitException.XMLPARAM_MISS,LanguageUtils.getInstanse().getLanguageString("XML配置参数不存在","XML configuration parameters do not exist"));
			}
			return xmlString ;
		} catch (Exception e) {
			throw new InitException(InitException.XMLPARAM_MISS,LanguageUtils.getInstanse().getLanguageString("XML配置参数存在错误","There are errors in the XML configuration parameters"));
		}
		
	}
	
	public int getNodeInt(Context ctx , String xmlFile , String xmlTag) throws InitException {
		InputStream in ;
		try {
			in = ctx.getAssets().open(xmlFile);
		} catch (IOException e1) {
			throw new InitException(InitException.ASSERTXML_MISS,LanguageUtils.getInstanse().getLanguageString("XML配置文件不存在","The XML configuration file does not exist"));
		}
		try {
			int xmlInt = getTagInt(in, xmlTag);
			in.close();
			// -12345 is the value getTagInt returns when the tag is absent.
			if (xmlInt == -12345) {
				throw new InitException(InitException.XMLPARAM_MISS,LanguageUtils.getInstanse().getLanguageString("XML配置参数不存在","XML configuration parameters do not exist"));
			}
			return xmlInt ;
		} catch (Exception e) {
			throw new InitException(InitException.XMLPARAM_MISS,e.getMessage());
		}
	}
	
	public String getTagString(InputStream in , String tag) throws Exception {
        XmlPullParser pullParser = Xml.newPullParser();  
        pullParser.setInput(in, "UTF-8");  
 
        int event = pullParser.getEventType();  
        String tagString = null;
        // The loop always reads to the end of the document, so when the tag occurs more than once
        // the text after its last occurrence wins.
        while (event != XmlPullParser.END_DOCUMENT) {  
              
            switch (event) {  
            case XmlPullParser.START_DOCUMENT:  
                break;
            case XmlPullParser.START_TAG:  
                if (pullParser.getName().equals(tag)) {  
                    // Steps to the event right after the opening tag; for <type>http</type> that
                    // event is the text, so "http" is kept.
                    event = pullParser.next();  
                    tagString = pullParser.getText();
                }  
                break;  
            case XmlPullParser.END_TAG:  
                break;  
            }  
            event = pullParser.next();  
        }  
		return tagString;  
	}
	
	public int getTagInt(InputStream in , String tag) throws Exception {
		XmlPullParser pullParser = Xml.newPullParser();  
		pullParser.setInput(in, "UTF-8");  
        
        int event = pullParser.getEventType();  
        String tagInt = null;
        while (event != XmlPullParser.END_DOCUMENT) {  
              
            switch (event) {  
            case XmlPullParser.START_DOCUMENT:  
                break;
 
            case XmlPullParser.START_TAG:  
                LogUtil.i(XMLmanager.class, "XmlPullParser.START_TAG = " + pullParser.getName());
                if (pullParser.getName().equals(tag)) {  
                    event = pullParser.next();  
                    tagInt = pullParser.getText();
                    LogUtil.i(XMLmanager.class, "tagInt = " + tagInt);
                }  
                break;  
 
            case XmlPullParser.END_TAG:  
                break;  
            }  
            event = pullParser.next();  
        }  
        // The text is parsed without trimming, so <port>8888</port> gives 8888 but surrounding
        // whitespace makes parseInt throw; an absent tag gives -12345.
        if (tagInt != null) {
    		return Integer.parseInt(tagInt);  
		} else {
			return -12345;
		}
	}

	public int getCommuType(String commuType) throws Exception {
		// Comparison is exact after trimming both ends: " http " gives HTTP (1), while "HTTP"
		// matches nothing and throws.
		if (commuType.trim().equals("socket")) {
			return CommuType.SOCKET ;
		} else if (commuType.trim().equals("http")) {
			return CommuType.HTTP ;
		} else if (commuType.trim().equals("bluetooth")) {
			return CommuType.BLUETOOTH ;
		} else if (commuType.trim().equals("dial")) {
			return CommuType.DIAL ;
		} else if (commuType.trim().equals("sound")) {
			return CommuType.SOUND ;
		} else if (commuType.trim().equals("webservice")) {
			return CommuType.WEBSERVICE ;
		} else {
			// Any other word, including an empty one, raises InitException with XMLPARAM_MISS.
			throw new InitException(InitException.XMLPARAM_MISS, LanguageUtils.getInstanse().getLanguageString("未知通讯类型","Unknown communication type"));
		}
	}
}
