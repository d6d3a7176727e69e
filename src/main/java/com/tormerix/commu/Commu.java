/*
 * Runs one data exchange per dataCommu call over a socket, an SSL socket or an HTTP POST, and
 * reports progress to a CommuListener. The transport type and SSL flag come from CommuParams set
 * beforehand, or from commu.xml when none is set. Setup runs under the instance lock. The network
 * work then runs on a new thread kept in threadComm, which sends status codes 0 to 4 and errors
 * back through the same listener field. ContinueRecv and ForceStopThread act on that running
 * exchange.
 */
package com.tormerix.commu;

import android.content.Context;
import android.util.Log;

import com.tormerix.commu.define.CommuListener;
import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.define.DataProcessListener;
import com.tormerix.commu.exception.ConnectException;
import com.tormerix.commu.exception.InitException;
import com.tormerix.commu.tools.XMLmanager;
import com.tormerix.language.LanguageUtils;
import com.tormerix.log.LogUtil;

/**
 * 通讯类，用于各种协议的数据通讯
 * 
 */
public class Commu {
    private static final String TAG = "tormerix.sdk.commu";
    private CommuListener listener = null;
    private Connection socket = null;
    private SSLConnection SSLsocket = null; 
    private HttpPostCommu httpPostCommu = null;
    private Thread threadComm = null;
    /**
     * Starts at 999, which matches no case. If the commu.xml read fails before assigning it on a
     * first call, the switch ends in the "not supported" branch; later calls keep the previous
     * call's type.
     */
    private int commuType = 999;
    /**
     * Holds the last received block and is overwritten on every receive.
     */
    private byte[] resp = null;
    private CommuParams commuparams = null;	
    private DataProcessListener processListener = null;
    private boolean ifSSL = false;
    private String cer = null;
    /**
     * One-shot flag: set by ContinueRecv and cleared by the single extra receive it causes.
     */
    private boolean ifContinueRecv = false;	//持续接收数据的标志
    
    private static Commu instance;
    /**
     * Creates the instance on first call and reuses it after that. The public constructor still
     * allows separate instances with their own state.
     */
    public static Commu getInstence(){
    	if(instance == null){
    		instance = new Commu();
    	}
    	return instance;
    }

    public Commu(){
    	
    }
    
	/**
	 * 设置通讯需要的参数
	 * @param commuparams 通讯参数对象
	 * 
	 */
	public void setCommuParams(CommuParams commuparams) {
		// Stores null as well. A null value makes dataCommu fall back to commu.xml, and logging
		// only happens for a non-null value.
		this.commuparams = commuparams;		  
	    if(commuparams != null){
		    int type = this.commuparams.getType();
			String ip = this.commuparams.getIp();
			int port = this.commuparams.getPort();
			int timeout = this.commuparams.getTimeout();
			LogUtil.i(Commu.class, "setCommuParams : type = " + type + " ip = " + ip + " port = " + port + " timeout = " + timeout);
	    }
	}

	/**
	 * 设置接收到数据后如何处理的回调
	 * @param processListener
	 */
	public void setDataProcessListener(DataProcessListener processListener) {
		this.processListener = processListener;
	}
	
	public DataProcessListener getDataProcessListener(){
		return this.processListener;
	}

	/**
	 * 开始通讯
	 * @param context 上下文对象，未设置通讯参数时从中读取xml文件
	 * @param senddata 要发送的数据
	 * @param listener 通讯状态监听回调函数，必写，主要看通讯过程和是否报错、接收到的数据从此函数传递出来
	 */
    
    public void dataCommu(Context context, byte[] senddata, CommuListener listener) {
        synchronized (this) {
            // Needs a listener and either stored params or a context to read commu.xml. Otherwise
            // it only logs and returns, because no listener is available for a callback.
            if (listener == null || (this.commuparams == null && context == null)) {
                Log.e("tormerix.sdk.commu", "未设置回调监听或者没有办法获取到通讯参数，无法继续");
            } else {
            	this.listener = listener;         
                
            	if(this.commuparams == null){
            		 LogUtil.i(Commu.class, "参数为空，读取xml文件");
            		try{
            			 //从xml中获取设置的类型
            			String type = new XMLmanager().getNodeString(context, "commu.xml", "type");
            			this.commuType = new XMLmanager().getCommuType(type);
            			 LogUtil.e(Commu.class, "commuType = " + this.commuType);
            			 //从xml中获取是否使用SSL
            			int ifSSL = new XMLmanager().getNodeInt(context, "commu.xml", "ifSSL");
            			// Any positive value turns SSL on; zero or a negative value turns it off.
            			this.ifSSL = (ifSSL > 0) ? true : false;
            			 LogUtil.e(Commu.class, "ifSSL = " + this.ifSSL);
            		}
            		catch(Exception e){
            			// Reports error 10 but does not return, so the switch below still runs
            			// with whatever commuType holds.
            			notifyErrorCode(10 ,e.getMessage());
            		}
            	}else{
            		 LogUtil.i(Commu.class, "参数不为空，直接使用");
            		this.commuType = this.commuparams.getType();
            		this.ifSSL = this.commuparams.getIfSSL();
            		 LogUtil.i(Commu.class, "commuType = " + this.commuType);
            		 LogUtil.i(Commu.class, "ifSSL = " + this.ifSSL);    
                }
                //根据通讯类型  进行操作
           		switch(this.commuType){
           			case 0x00:{	//socket通讯
           				if(ifSSL == false){	//不进行签名认证
               				LogUtil.i(Commu.class, "socket通讯");
               				this.socket = new SocketConnection();   
               				try{
               					// Status 0 is sent before init, so the listener sees the start
               					// even if init then fails.
               					notifyStatus(0, null);
               					this.socket.init(context, this.commuparams);
               				}
               				catch(InitException e){
               					notifyErrorCode(e.getErrorCode(),e.getMessage());
               				}
               				dataCommuSocket(senddata);     				              			
               			}
           				else{	//进行签名认证
        					LogUtil.i(Commu.class, "SSL socket通讯");
             				this.SSLsocket = new SSLSocketConnection();
             				try{
             					notifyStatus(0, null);
             					this.SSLsocket.init(context, this.commuparams);
             				}
             				catch(InitException e){
             					notifyErrorCode(e.getErrorCode(),e.getMessage());
             				}
             				dataCommuSocketSSL(senddata);
        				}
           				break;
           			}          			
           			case 0x01:{	//httpPost方式
               			this.httpPostCommu = new HttpPostCommu();
               			
               			// A missing URL or form parameter list is reported as error 2. The HTTP
               			// thread is still started afterwards.
               			if(this.commuparams.getURL() == null || this.commuparams.getHttpParams() == null
               					|| this.commuparams.getHttpCommuParams() == null){
               				notifyErrorCode(2, LanguageUtils.getInstanse().getLanguageString("URL或者http参数未设置",
               																  "The URL or HTTP parameter is not set "));
               			}
               			dataCommuHttpPost();
           				break;
           			}
           			case 0x03:
           			case 0x02:
           			case 0x04:
           			{
           				notifyErrorCode(10, LanguageUtils.getInstanse().getLanguageString("通讯类型不支持", 
           																						  "Communication types are not supported"));
           				break;
           			}
               		default:{
               			notifyErrorCode(10, LanguageUtils.getInstanse().getLanguageString("通讯类型不支持", 
               																					  "Communication types are not supported"));
               			break;
               		}
               	}
           }
        }// end lock
    }

    /**
     * 开启一个线程进行socket通讯
     * 
     * 
     */
    private void dataCommuSocket(final byte[] senddata){
    	// Worker sequence: status 1 before connect, 2 after connect, 3 after send, then receive. A
    	// ConnectException at any step is reported with its own code, and the finally block
    	// disconnects whether or not the exchange succeeded.
    	this.threadComm =  new Thread(new Runnable() {   
    		@Override              
    		public void run() {  
    			try {
                	notifyStatus(1, null);
                	socket.connect();
                	notifyStatus(2, null);
                	socket.send(senddata);
                	notifyStatus(3, null);
                	Recv();
                }
                catch (ConnectException e) {                          	
                	notifyErrorCode(e.getErrorCode(),e.getMessage());
                	}
                finally { 
                	try {   
                		socket.disconnect();    
                		} catch (ConnectException e) {
                					notifyErrorCode(e.getErrorCode(),e.getMessage());	
                				}                                                   	            	                 
             	        }
                }      
           });
        this.threadComm.start();
        }
      
    /**
     * 使用socket通讯接收数据并通过监听回调传出
     * @throws ConnectException
     */
    private void Recv() throws ConnectException {
    		// Each call receives one block and passes it out as status 4. If ContinueRecv was
    		// called before the flag check, for example from inside that status-4 callback on this
    		// thread, the flag is cleared and exactly one more receive follows. Calling it in
    		// every callback keeps receiving until a receive throws.
    		this.resp = this.socket.receive();
        	notifyStatus(4, this.resp);
        	//设置了ifContinueRecv标志位时继续接收
        	if(ifContinueRecv == true){
        		ifContinueRecv = false;
        		Recv();
        	}
        	
		}
    
    /**
     * 开启一个线程进行SSL签名socket通讯
     */
    private void dataCommuSocketSSL(final byte[] senddata){
    	// Same status sequence and disconnect-in-finally as the plain socket worker, but on the
    	// SSL connection.
    	this.threadComm =  new Thread(new Runnable() {   
    		@Override              
    		public void run() {  
    			try {
                	notifyStatus(1, null);
                	SSLsocket.connect();
                	notifyStatus(2, null);
                	SSLsocket.send(senddata);
                	notifyStatus(3, null);
                	RecvSSL();
                }
                catch (ConnectException e) {                          	
                	notifyErrorCode(e.getErrorCode(),e.getMessage());
                	}
                finally { 
                	try {   
                		SSLsocket.disconnect();    
                		} catch (ConnectException e) {
                					notifyErrorCode(e.getErrorCode(),e.getMessage());	
                				}                                                   	            	                 
             	        }
                }      
           });
        this.threadComm.start();
        }
     
    
    /**
     * 接收SSL socket发来的数据并通过监听回调传出
     * 
     * @throws ConnectException
     */
    private void RecvSSL() throws ConnectException {
    		// Uses the same one-shot continue rule as Recv: one extra receive per ContinueRecv
    		// call.
    		this.resp = this.SSLsocket.receive();
        	notifyStatus(4, this.resp);
        	if(ifContinueRecv == true){
        		ifContinueRecv = false;
        		RecvSSL();
        	}
        	
		}

    
    /**
     * 开启一个线程进行http方式的通讯
     * 
     * 
     */
    private void dataCommuHttpPost(){   	 
    	// The HTTP path sends no status 1 to 3. HttpPostCommu reports only status 4 or an error,
    	// directly to the listener.
    	this.threadComm = new Thread( new Runnable() {
    		@Override
    		public void run(){
    			httpPostCommu.dataCommu(commuparams,listener);
    		}
    	} ); 
    	this.threadComm.start();
    }
    
    /**
     *  
     *  通知状态改变，告知监听端发送或者接收出现某种情况的状态
     * @param status 状态
     * @param respdata 接收到的数据
     */
    private synchronized void notifyStatus(int status ,byte[] respdata){
    	if(this.listener != null)
    	this.listener.OnStatus(status, respdata);
    }
    
    /**
     * 通知通讯过程中出现的错误信息
     * @param errorcode 错误码
     * @param msg 错误信息
     */
    private synchronized void notifyErrorCode(int errorcode , String msg){
    	if(this.listener != null)
    	this.listener.OnError(errorcode, msg);
    }

    
    /**
     * 通讯线程没有停止之前打开的socket连接不会断，且不能发送其他socket请求
     * 所以提供此函数，直接杀死连接
     */
    public void ForceStopThread(){
    	// Thread.stop raises ThreadDeath in the worker. That is not a ConnectException, so the
    	// catch skips it, but the worker's finally block still runs disconnect. A thread that has
    	// already finished is left as is.
    	if(threadComm != null && threadComm.isAlive() == true){
    		this.threadComm.stop();
    		this.threadComm = null;
    	}
    }
    
    /**
     *  用于标记是否需要持续接收数据
     *  持续接收是在socket接收函数里递归调用
     *  
     */
    public void ContinueRecv(){
    	// Has effect only if set before the receive function checks the flag. Setting it from the
    	// status-4 callback meets this, because that callback runs on the worker before the check.
    	this.ifContinueRecv = true;
    }

}
