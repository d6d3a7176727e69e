/*
 * Performs one blocking HTTP POST of form-encoded parameters to the URL in CommuParams and passes
 * the response body to the listener as status 4. Commu calls it on its worker thread. Only a 200
 * response produces a status callback, and any exception is reported as error -1.
 */
package com.tormerix.commu;

import com.tormerix.commu.define.CommuListener;
import com.tormerix.commu.define.CommuParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpPostCommu {
	
	private HttpPost httpPost = null;
	private HttpResponse httpResponse = null;
	private String receiveMsg = null;
	
	public HttpPostCommu(){
		
	}
	
	public void dataCommu(CommuParams commuparams,CommuListener listener){
		
		try{
			httpPost = new HttpPost(commuparams.getURL());
	     
	        // The name-value pairs from getHttpCommuParams are form-encoded in UTF-8 as the
	        // request body.
	        HttpEntity entity = new UrlEncodedFormEntity(commuparams.getHttpCommuParams(), "UTF-8");     
	        httpPost.setEntity(entity);   
	        HttpClient httpClient = new DefaultHttpClient();   
	        //请求
	        httpResponse = httpClient.execute(httpPost);   
	        System.out.println(httpResponse.getStatusLine().getStatusCode());
	        // For any status other than 200, the method returns without calling the listener.
	        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {   
	        	System.gc();
	            InputStreamReader inputReader = new InputStreamReader(httpResponse.getEntity().getContent());
	            BufferedReader  bufferReader   =   new  BufferedReader(inputReader);
	            receiveMsg = "";  
	            String line = null;
	            // readLine drops the line breaks, so a body of "a\nb" arrives as "ab".
	            while((line =  bufferReader.readLine()) != null )  
	            { 
	            	String lastmsg = receiveMsg;
	            	receiveMsg = lastmsg + line;
	            	System.out.println("string的长度 = " + line.length());
	            }
            	bufferReader.close();
            	inputReader.close();
            	httpResponse.setEntity(null);
            	System.gc();
	            System.out.println("result:" + receiveMsg);
	            //数据接收完毕，直接回调给监听端
	            listener.OnStatus(4, receiveMsg.getBytes());
	        }
		}catch(Exception exp){
			listener.OnError(-1, exp.getMessage());
		}
	}
}
