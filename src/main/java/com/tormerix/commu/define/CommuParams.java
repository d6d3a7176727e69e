/*
 * Holds the settings for one communication: channel type, host, port, timeout, URL, SSL flag and
 * certificate text, plus HTTP request parameters. Parameters are collected as key/value beans with
 * addHttpParams and may be reordered by sortParams through SignHelper. initHttpParams then copies
 * them into the NameValuePair list that getHttpCommuParams returns, and that list stays empty
 * until initHttpParams runs.
 */
package com.tormerix.commu.define;

import android.util.Log;

import com.tormerix.utils.SignHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 保存通讯的参数信息
 */

public class CommuParams {

	/**
	 * Defaults apply until a setter runs: socket type, port 8888 and timeout 60.
	 */
	private int type = CommuType.SOCKET;
	private String ip = "192.168.0.1";
	private int port = 8888;
	private int timeout = 60;


	/**
	 * NameValuePair form of the parameters, filled only by initHttpParams.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	private List<paramsBean> paramsBeans = new ArrayList<paramsBean>();
	private String URL = null;

	/*****ssl****/
	private boolean ifSSL = false;
	private String cer = null;


	/**
	 * 获取是否使用ssl
	 * @return
	 */
	public boolean getIfSSL() {
		return ifSSL;
	}

	/**
	 * 设置是否使用ssl
	 * @param ifSSL true or false
	 */
	public void setIfSSL(boolean ifSSL) {
		this.ifSSL = ifSSL;
	}

	/**
	 * 获取证书
	 * @return  cer
	 */
	public String getCer() {
		return cer;
	}

	/**
	 * 设置证书
	 * @param cer cer
	 */
	public void setCer(String cer) {
		this.cer = cer;
	}

	public List<NameValuePair> getHttpCommuParams() {
		return params;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * Empties both lists, which is needed before building a new request because initHttpParams
	 * appends.
	 */
	public void clearHttpParams() {
		Log.d("----HTTPCOMMUTEST----", "clearParams");
		System.out.println("clearParams");
		this.params.clear();
		this.paramsBeans.clear();
	}

	public void addHttpParams(String key, String value) {
		Log.d("----HTTPCOMMUTEST----", "addParams");
		System.out.println("addParams");
		paramsBeans.add(new paramsBean(key,value));
	}
	
	private void addHttpParam(String key, String value) {
		Log.d("----HTTPCOMMUTEST----", "addParam");
		System.out.println("addParam");
		this.params.add(new BasicNameValuePair(key, value));
	}
	
	public void sortParams() {
		String[] keys = new String[paramsBeans.size()];
		String[] values = new String[paramsBeans.size()];
		for (int i = 0 ; i < paramsBeans.size() ; i++) {
			keys[i] = paramsBeans.get(i).GetKey();
			values[i] = paramsBeans.get(i).GetValue();
		}
		// The bean list is rebuilt from the arrays SignHelper returns, so the final order is
		// whatever SignHelper produces.
		SignHelper signHelper = new SignHelper(keys, values);
		keys = signHelper.getKeys();
		values = signHelper.getValues();
		paramsBeans.clear();
		for (int i = 0 ; i < keys.length ; i++) {
			paramsBeans.add(new paramsBean(keys[i], values[i]));
		}
	}
	
	/**
	 * @return 参数列表，如果参数个数为0，则说明参数为空
	 */
	public List<paramsBean> getHttpParams() {
		return paramsBeans;
	}
	
	/**
	 * 将每次添加过来的参数输入到链表中
	 */
	public void initHttpParams() {
		// Appends every bean to params without clearing it first; calling this twice with two
		// beans leaves four pairs.
		int len = paramsBeans.size();
		String[] key = new String[len];
		String[] value = new String[paramsBeans.size()];
		for (int i = 0; i < paramsBeans.size(); i++) {
			key[i] = paramsBeans.get(i).GetKey();
			value[i] = paramsBeans.get(i).GetValue();
		}
		for (int j = 0; j < len; j++) {
			addHttpParam(key[j], value[j]);
		}
	}

}
