/*
 * Runs the client side of a message protocol over one main connection: it connects, logs in either
 * with an existing session ID or with a login name and password, and then exchanges framed
 * messages. Requests go out in one of two ways. Blocking sends wait in a serial-number table until
 * onSkyMessage signals the reply. Asynchronous posts are matched later to registered delegates,
 * and a timer task reports them if no reply comes. The constructor starts the heartbeat, subscribe
 * and update-session threads, and successful logins unpause them. After login an
 * algorithm-negotiation request is posted, and its reply sets the DES key, encode type and zip
 * type that the getters expose.
 */
package network.sky;

import activity.MainUIActivity;

import android.os.Build;
import android.util.Log;

import controller.StackController;
import controller.TimerController;

import database.DBBase;

import datamodel.network.CommonFunc;

import java.util.Vector;

import listener.TimerListener;

import network.model.NetCallerModel;
import network.sky.data.AuthData;
import network.sky.data.PacketStream;
import network.sky.data.ProductsAuthRequest;
import network.sky.data.ProductsAuthResponse;
import network.sky.data.ProxyInfo;
import network.sky.data.SerialNumGenerator;
import network.sky.data.SkyMessage;
import network.sky.data.SyncMessageArray;
import network.sky.intf.ISkyClient;
import network.sky.intf.ISkyClientMonitor;
import network.sky.intf.ISkyMessageProcessor;
import network.sky.intf.ISkySubscribeNotifier;
import network.sky.protocol.request.AlgorithmNegoRequest;
import network.sky.protocol.request.ComplexSubscribeRequestMessage;
import network.sky.protocol.request.HeartBeatRequest;
import network.sky.protocol.request.LoginRequest;
import network.sky.protocol.request.SkyLoginRequest;
import network.sky.protocol.response.AlgorithmNegoResponse;
import network.sky.protocol.response.CommonResponseMessage;
import network.sky.protocol.response.LoginResponse;
import network.sky.protocol.response.SkyLoginResponse;
import network.sky.subscribe.ComplexReturnAssist;
import network.sky.subscribe.PublishInfoMessage;
import network.sky.subscribe.SubscribeManager;
import network.sky.subscribe.Subscriber;
import network.sky.subscribe.intf.IPublisher;
import network.sky.subscribe.intf.ISubscriber;
import network.sky.thread.HeartBeatThread;
import network.sky.thread.SubscribeThread;
import network.sky.thread.UpdateSessionThread;

import ui.screen.UIScreen;

import util.Assist;
import util.DesUtils;
import util.Logger;
import util.TimeHelper;

/**
 * Implements the client, message-processor, timer-listener and subscription-notifier interfaces,
 * so that the connection, worker threads, subscription manager and timer it creates with `this`
 * can all call back into this one object.
 */
public class SkyClient implements ISkyClient, ISkyMessageProcessor,TimerListener, ISkySubscribeNotifier {
    /**
     * Recorded by mainConnect even when there is no connection; used only to fill the server field
     * of network-monitor records as "host:port".
     */
    public String hostAddress;
    public int hostPort;

    /**
     * Optional; every callback below checks it for null before use.
     */
    private ISkyClientMonitor skyClientMonitor;

    /**
     * Holds the most recent failure: (1 << 30) + 1 = 1073741825 when a send finds no live
     * connection, and (1 << 30) + 3 = 1073741827 when a blocking send times out. Success never
     * resets it.
     */
    private int lastError;
    /**
     * Filled from the session login reply; onSkyMessage compares it with each message's source
     * socket handle to decide whether a synchronous reply also goes through normal dispatch.
     */
    private int socketHandle;
    /**
     * Set true only by a successful mainLogin. Connect attempts, closeConnect,
     * onSkyClientDisconnect and terminate clear it.
     */
    private boolean isLogin;
    private int userId;
    private String sessionId;
    private boolean isAutoReconnect = true;
    /**
     * Status text returned by getSkyClientMessage. ConnectAndLogin replaces it for each outcome
     * and terminate resets it to this initial value.
     */
    private String skyClientMessage = "\u03b4\ufffd\ufffd\ufffd\u04f7\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\u0235\ufffd\u00bc";


       /**
        * Returns the AuthData from the last credential login, or null after ConnectAndLogin fails
        * to get a product-auth reply.
        */
       public AuthData getAuthdata() {
		return authdata;
	}
	public void setAuthData(AuthData authdata) {
		this.authdata = authdata;
	}

	 private AuthData authdata;


    /**
     * Raw Vector of Delegate objects keyed by serial number. A delegate leaves it exactly once, on
     * reply in onSkyMessage, on timeout in onTime, or through removeDelegate, so whichever event
     * comes second finds nothing and does nothing.
     */
    private Vector delegateVector = new Vector();
    private Vector<SkyMessage> TimeOut_SerialNum = new Vector<SkyMessage>();

    /**
     * Set on the outgoing copy by postImMessageCompeletly; the other post methods leave the flag
     * alone.
     */
    private static final int SEND_COMPLETELY = 1;
    private static final int SEND_INGNORE = 0;
    /**
     * Sent as the ISP type in the credential LoginRequest; stays 0 unless setLoginConfig is called
     * first.
     */
    private int login_config_type = 0;


    /**
     * Wait table for blocking requests: sendMessage registers a serial number and waits on it, and
     * onSkyMessage copies the reply in and signals the waiter.
     */
    private SyncMessageArray mainSyncMsgArr = new SyncMessageArray();

    private SkyConnection mainConnection;
    private HeartBeatThread heartBeatThread;
    private SubscribeThread subscribeThread;
    private UpdateSessionThread updateSessionThread;
    private SubscribeManager subscribeManager;
    /**
     * Six seconds, used for both login steps and the product-auth request.
     */
    private static final int LOGIN_TIME_OUT = 1000 * 6;

    /**
     * The three threads start here, before any connection exists; the login paths later call
     * setPause(false) on them. The subscription manager is built first because the threads and the
     * connection get `this`, and connection initialization comes last.
     */
    public SkyClient() {
        this.subscribeManager = new SubscribeManager(this);
        heartBeatThread = new HeartBeatThread(this);
        heartBeatThread.start();
        subscribeThread = new SubscribeThread(this);
        subscribeThread.start();
        updateSessionThread = new UpdateSessionThread(this);
        updateSessionThread.start();
        this.mainConnection = new SkyConnection(this);
        mainConnection.initialize();
    }

    /**
     * Returns the connection's connect result, which callers treat as success only when it is 0,
     * or -1 when no connection object exists.
     */
    public int mainConnect(String hostAddress, int hostPort) {
        this.hostAddress = hostAddress;
        this.hostPort = hostPort;
        if (mainConnection != null) {
            return mainConnection.connect(hostAddress, hostPort);
        } else {
            return -1;
        }
    }

    /**
     * Session-ID login. It connects, runs mainLogin, and on success may request product rights and
     * then posts the algorithm negotiation. It returns 0 on success, the connect or login code on
     * failure, or -1 when product auth gets no reply. That -1 is returned at once, without
     * resuming threads or notifying the monitor.
     */
    public int ConnectAndLogin(String hostAddress, int hostPort, String sessionID) {
        if (skyClientMonitor != null)
            skyClientMonitor.onSkyClientStartConnect();

        int ret;
        // Cleared first so that a failed connect leaves the client reported as logged out.
        isLogin = false;
        ret = mainConnect(hostAddress, hostPort);

        if (ret == 0) {
            ret = mainLogin(sessionID); // 登录

            if (ret == 0) {
                skyClientMessage = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bc\ufffd\u0279\ufffd";
                this.sessionId = sessionID;
                // Created before the product-auth exchange but posted only after it completes, so
                // product rights are settled before negotiation starts.
                AlgorithmNegoRequest ANrequest = new AlgorithmNegoRequest();
                // Product auth runs only when the configuration holds a non-empty list of product
                // rights.
                if (MainUIActivity.getMainController().getConfig() != null && MainUIActivity.getMainController().getConfig().getProductRights() != null && MainUIActivity.getMainController().getConfig().getProductRights().size() > 0) {
                    ProductsAuthRequest productRequest = new ProductsAuthRequest(this.userId, MainUIActivity.getMainController().getConfig().getProductRights());

                    // Blocks the caller for up to LOGIN_TIME_OUT waiting for the reply.
                    SkyMessage msg = sendMessage(productRequest, LOGIN_TIME_OUT);
                    if (msg == null) {
                        // On a missing reply the cached auth data is discarded; the connection
                        // itself is not closed here.
                        authdata = null;
                        return -1;
                    }

                    ProductsAuthResponse productsResponse = new ProductsAuthResponse();
                    productsResponse.unSerialize(msg.getSerializedData(), msg.getLength());

                    // The result bytes line up by index with the configured rights list, and a
                    // byte of 1 grants that right. For example, rights [A, B, C] with a result of
                    // {1, 0, 1} append A and C.
                    byte products[] = productsResponse.getResult();

                    for (int i = 0; i < products.length; i++) {
                        if (products[i] == 1) {
                            // Appends to the existing authdata list, so authdata must already be
                            // set, for example by an earlier credential login.
                            authdata.productRights.add(MainUIActivity.getMainController().getConfig().getProductRights().get(i).toString());
                        }
                    }
                }
                // Fire-and-forget post; the reply is handled in onSkyMessage, where it sets the
                // key, encode and zip values.
                postMessage(ANrequest);
            } else {
                // Login was rejected: the connection is torn down, yet the threads below are still
                // unpaused because this branch runs whenever the connect succeeded.
                mainConnection.terminate();
                skyClientMessage = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bc\u02a7\ufffd\ufffd";
            }

            setUpdateSessionThreadPause(false);

            resumeAllThreads();
        } else {
            skyClientMessage = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd";
        }

        //通知用户自己的监视回调方法
        if (skyClientMonitor != null) {
            // The monitor is told the outcome from the final ret, so a rejected login after a good
            // connect still counts as a connect failure.
            if (ret == 0) {
                skyClientMonitor.onSkyClientConnected();
            } else {
                skyClientMonitor.onSkyClientConnectFailed();
            }
        }
        return ret;
    }

    
    /**
     * Credential login with no monitor callbacks. Any nonzero result terminates the connection,
     * including status 28. That means a password-change reply returns 28 with the connection
     * closed, while authdata still holds the server's data.
     */
    public int ConnectAndAuth(String hostAddress, int hostPort,
			String loginName, String password,boolean isIm) {
		int ret;
		isLogin = false;
		ret = mainConnect(hostAddress, hostPort);

		if (ret == 0) {
			ret = mainAuthLogin(loginName, password,isIm); // 登录
			if (ret != 0) {
				mainConnection.terminate();
			}
		}
		return ret;
	}
    

    /**
     * Sends the session login and blocks for the reply. It returns -1 when there is no connection,
     * no reply or an undecodable reply, and otherwise the server's return code. Only a code of 0
     * sets isLogin, the session ID, the socket handle and the user ID; it does not resume any
     * threads.
     */
    private int mainLogin(String sessionID) {
        int retCode = -1;

        if (mainConnection != null && mainConnection.isConnected()) {

            SkyLoginRequest request = new SkyLoginRequest();
            request.setSession(sessionID);
            SkyMessage response = sendMessage(request, LOGIN_TIME_OUT);
            if (response != null) {
                SkyLoginResponse res = new SkyLoginResponse();
                boolean unserialized = res.unSerialize(response.getSerializedData(),
                        response.getLength());
                if (unserialized) {
                    retCode = res.getRetCode();
                    if (retCode == 0) {
                        isLogin = true;
                        this.sessionId = sessionID;
                        socketHandle = res.getSocketHandle();
                        userId = res.getUserId();
                    }
                }
            }
        }
        return retCode;
    }

    /**
     * Two-step login. First a LoginRequest carrying device and channel details in a pipe-separated
     * key:value string; then, on status 0, mainLogin with the session ID the server issued. It
     * returns -1 for no connection, no reply or a bad decode, 28 for a required password change,
     * or the server status. When the second step fails it returns mainLogin's code instead.
     */
    private int mainAuthLogin(String loginName, String password,boolean isIm) {
        int status;
        if (mainConnection != null && mainConnection.isConnected()) {
            LoginRequest request = new LoginRequest();

            request.setLoginName(loginName);

            request.setPasswordMD5(password);

            request.setLoginMode(MainUIActivity.getMainController().getConfig().getLoginModel());
            request.setISPType(login_config_type);
            request.setTerminalType(MainUIActivity.getMainController().getConfig().getTerminalType());
            // The version sent is the two configured version strings joined together.
            request.setVersion(MainUIActivity.getMainController().getConfig().getVersion() + MainUIActivity.getMainController().getConfig().getLastVersion());

            // Default channel ID, used unless the "sid" asset supplies one.
            String channelID = "694C2617";
            String softWareType = MainUIActivity.getMainController().getConfig().getSoftWareType();
            String sidContent = new String(CommonFunc.readFromAssets("sid"));
            if (sidContent != null && !sidContent.equals("")) {
                // Takes the text between the first '#' and the first '\r'; "x#ABC\r\n" gives
                // "ABC". The asset must contain a '\r' after the '#', or substring throws.
                channelID = sidContent.substring(sidContent.indexOf("#") + 1, sidContent.indexOf("\r"));
            }
            String otherInfo = "";
            // An empty channel ID falls back to "Sid:1".
            if (!channelID.equals("")) {
                otherInfo = "clienttype:mobile|Sid:" + channelID;
            } else {
                otherInfo = "clienttype:mobile|Sid:1";
            }

            // Appends "|hisuser:" + the stored anonymous ID only when all three hold: the current
            // name is neither the anonymous placeholder nor SJZC_-prefixed, the stored ID is
            // SJZC_-prefixed, and the two differ. For example, "user1" with a stored "SJZC_9" adds
            // "|hisuser:SJZC_9".
            if (loginName != null && !loginName.equals("____anonymous")) {
                if (DBBase.getInstance() != null) {
                    String anonymityID = DBBase.getInstance().getKeyValue("_anonymousLoginName");
                    if((anonymityID!=null)&&(!anonymityID.equals(""))){
                    	if(!loginName.startsWith("SJZC_")&&anonymityID.startsWith("SJZC_")){
                    		if(!loginName.equals(anonymityID)){
                    			otherInfo = otherInfo + "|hisuser:" + anonymityID;
                    		}
		                }
                    }
                 
	                }
            }

            if (softWareType != null && !softWareType.equals("")) {
                otherInfo = otherInfo + "|mtype:" + softWareType;
            }
            // Always sent. The IM flag below is sent only when isIm is true.
            otherInfo = otherInfo+"|isunifiedpassword:"+"1";
            if(isIm){
            	otherInfo = otherInfo+"|isiwindlogin:"+"1";
            }

            otherInfo = otherInfo + "|Model:" + Build.MODEL;
            
            otherInfo = otherInfo + "|TerminalFlag:" + MainUIActivity.getMainController().getConfig().getTerminalFlag();
            
            otherInfo = otherInfo + "|System:Android" + Build.VERSION.RELEASE;

            // Screen size comes from UIScreen statics, so they must be set before login; the field
            // looks like "|Monitor:1,720x1280".
            otherInfo = otherInfo + "|Monitor:1," + UIScreen.screenWidth + "x" + UIScreen.screenHeight;

            // The MAC is looked up twice and its colons are stripped, so "aa:bb:cc" is sent as
            // "aabbcc". The field is omitted when the lookup returns null.
            if(MainUIActivity.getMainController() != null && Assist.getLocalMacAddress(MainUIActivity.getMainController()) != null){
                String macStr = Assist.getLocalMacAddress(MainUIActivity.getMainController()).replace(":", "");
                otherInfo+="|Mac:"+macStr;
            }

            // A typical value starts
            // "clienttype:mobile|Sid:ABC|mtype:X|isunifiedpassword:1|Model:...", and the remaining
            // fields follow in the order they are appended above.
            request.setOtherInfo(otherInfo);

            SkyMessage response = sendMessage(request, LOGIN_TIME_OUT);
            if (response != null) {
                LoginResponse res = new LoginResponse();
                
                boolean unserialized = res.unSerialize(response.getSerializedData(),
                        response.getLength());
                
                if (!unserialized) { 
                    return -1;
                }
                status = res.getLoginStatus();
                // 28: password must be changed
                if (status == 28) {
                    // Returns before isLogin, the session or the threads are touched, so the
                    // caller only gets the auth data needed to change the password.
                    authdata = res.getAuthdata();
                    return status;
                }
                if (status == 0) {
                    isLogin = true;
                    sessionId = res.getSessionId();
                    authdata = res.getAuthdata();
                    if (authdata != null) {
                        userId = authdata.UserID;
                     // 当用户为匿名用户
                        if (DBBase.getInstance() != null && (!(DBBase.getInstance().getKeyValue("_hasanonymoususer") != null && DBBase.getInstance().getKeyValue("_hasanonymoususer").equals("true"))) && authdata.loginName != null && authdata.loginName.startsWith("SJZC_")) {
                            // Records the first SJZC_ login name; the "_hasanonymoususer" flag set
                            // next stops later logins from overwriting it.
                            DBBase.getInstance().updateKeyValue("_anonymousLoginName", authdata.loginName);
                            DBBase.getInstance().updateKeyValue("_hasanonymoususer", "true");

                        }
                    }

                    // Second step, using the session ID from the login reply. On failure the
                    // connection is closed and mainLogin's code replaces status.
                    int ret = mainLogin(sessionId);
                    if (ret != 0) {
                        mainConnection.closeConnect();
                        status = ret;
                    } else { //成功
                        AlgorithmNegoRequest ANrequest = new AlgorithmNegoRequest();
                        postMessage(ANrequest);

                    }
                    // Runs whenever the first step returned 0, even if the session step failed.
                    setUpdateSessionThreadPause(false);
                    resumeAllThreads();
                }
            } else {
                return -1;
            }
        } else {
            status = -1;
        }
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int GetUserId() {
        return userId;
    }

    /**
     * No duplicate check; the delegate is found later by its serial number.
     */
    public void addDelegate(Delegate delegate) {
        delegateVector.addElement(delegate);
    }

    /**
     * Pauses rather than stops the subscribe and update-session threads. The heartbeat thread is
     * not paused here.
     */
    public void closeConnect() {
        if (mainConnection != null) {
            mainConnection.closeConnect();
        }
        isLogin = false;
        if (subscribeThread != null) {
            subscribeThread.setPause(true);
        }
        if (updateSessionThread != null) {
            updateSessionThread.setPause(true);
        }
    }

    /**
     * Unpauses the connection's own threads, then heartbeat and subscribe. The update-session
     * thread is left to setUpdateSessionThreadPause.
     */
    public void resumeAllThreads() {
        mainConnection.setThreadsPause(false);
        resumeThreads();
    }

    private void resumeThreads() {
        heartBeatThread.setPause(false);
        subscribeThread.setPause(false);
    }

    /**
     * @param pause set update session thread
     */
    public void setUpdateSessionThreadPause(boolean pause) {
        updateSessionThread.setPause(pause);
    }

    /**
     * Fire-and-forget send with no timeout tracking. It stamps an asynchronous serial number,
     * serializes the header, sends a replica that carries the serialized buffer, and frees the
     * original's buffer. It returns the serial number, or 0 on any failure. Because 0 means
     * failure, onSkyMessage never matches a delegate whose serial number is 0.
     */
    public int postMessage(SkyMessage msg) {
        short serialNum;
        msg.doMakeRequest();
        if (mainConnection != null && mainConnection.isConnected()) {
            serialNum = SerialNumGenerator.getSerialNumGenerator().getASynNum();
            msg.getSkyHeader().setSerialNum(serialNum);
            msg.serializeSkyHeader();
            msg.getSerializedData();

            SkyMessage reqMsg = (SkyMessage) (msg.replicate());
            reqMsg.setBuffer(msg.getSerializedData(), msg.getLength());
            msg.freeBuffer();
            boolean ret = mainConnection.postMessage(reqMsg);
            if (ret) {
                return serialNum;
            } else {
                return 0;
            }
        } else {
            // Not-connected code, 1073741825.
            lastError = (1 << 30) + 1;
            return 0;
        }
    }

    /**
     * Same send path as postMessage, plus a timer task on the sent replica with listen ID 0. When
     * it expires, onTime receives that replica and reports a timeout to the matching delegate.
     */
    public int postMessage(SkyMessage msg, int timeout) {
        short serialNum;
        msg.doMakeRequest();
        if (mainConnection != null && mainConnection.isConnected()) {
            serialNum = SerialNumGenerator.getSerialNumGenerator().getASynNum();
            msg.getSkyHeader().setSerialNum(serialNum);
            msg.serializeSkyHeader();
            msg.getSerializedData();

            SkyMessage reqMsg = (SkyMessage) (msg.replicate());
            reqMsg.setBuffer(msg.getSerializedData(), msg.getLength());
            msg.freeBuffer();

            boolean ret = mainConnection.postMessage(reqMsg);
            if (ret) {
                TimerController.getInstance().addTimeTask(this, reqMsg, timeout, 0);
                return serialNum;
            } else {
                return 0;
            }
        } else {
            lastError = (1 << 30) + 1;
            return 0;
        }
    }


    /**
     * Like the timed postMessage, except the timer task is registered with commandId as its listen
     * ID; onTime does not read the listen ID.
     */
    public int postImMessage(SkyMessage msg, int timeout, int commandId) {
        short serialNum;
        msg.doMakeRequest();
        if (mainConnection != null && mainConnection.isConnected()) {
            serialNum = SerialNumGenerator.getSerialNumGenerator().getASynNum();
            msg.getSkyHeader().setSerialNum(serialNum);
            msg.serializeSkyHeader();
            msg.getSerializedData();
            SkyMessage reqMsg = (SkyMessage) (msg.replicate());
            reqMsg.setBuffer(msg.getSerializedData(), msg.getLength());
            msg.freeBuffer();

            boolean ret = mainConnection.postMessage(reqMsg);
            if (ret) {
                TimerController.getInstance().addTimeTask(this, reqMsg, timeout, commandId);
                return serialNum;
            } else {
                return 0;
            }
        } else {
            lastError = (1 << 30) + 1;
            return 0;
        }
    }

    /**
     * Like the timed postMessage, except the outgoing replica carries the SEND_COMPLETELY flag.
     */
    public int postImMessageCompeletly(SkyMessage msg, int timeout) {
        short serialNum;
        msg.doMakeRequest();
        if (mainConnection != null && mainConnection.isConnected()) {
            serialNum = SerialNumGenerator.getSerialNumGenerator().getASynNum();
            msg.getSkyHeader().setSerialNum(serialNum);
            msg.serializeSkyHeader();
            msg.getSerializedData();

            SkyMessage reqMsg = (SkyMessage) (msg.replicate());
            reqMsg.setBuffer(msg.getSerializedData(), msg.getLength());
            msg.freeBuffer();
            reqMsg.setFlag(SEND_COMPLETELY);
            boolean ret = mainConnection.postMessage(reqMsg);
            if (ret) {
                TimerController.getInstance().addTimeTask(this, reqMsg, timeout, 0);
                return serialNum;
            } else {
                return 0;
            }
        } else {
            lastError = (1 << 30) + 1;
            return 0;
        }
    }


    public synchronized int autoReConnectSkyServer() {
        int ret = -1;
        return ret;
    }

    /**
     * Connection-lost handler: it stops (not pauses) the subscribe thread and terminates the
     * connection. The heartbeat and update-session threads are left as they are, and the monitor
     * is notified last.
     */
    public void onSkyClientDisconnect() {
        isLogin = false;
        if (subscribeThread != null) {
            subscribeThread.askStop();
        }
        if (mainConnection != null) {
            mainConnection.terminate();
        }
         if (skyClientMonitor != null) {
            skyClientMonitor.onSkyClientDisconnect();
           }
    }

    public void onSkyClientReConnectFailed() {
        if (skyClientMonitor != null)
            skyClientMonitor.onSkyClientReConnectFailed();
    }

    public void willUpdateSession() {
        if (skyClientMonitor != null)
            skyClientMonitor.willUpdateSession();
    }

    public void onUpdateSession() {
        if (skyClientMonitor != null)
            skyClientMonitor.onUpdateSession();
    }

    /**
     * Removes and returns the first delegate with the given app class, or null if none matches.
     */
    public Delegate removeDelegate(int usAppClass) {
        for (int i = 0; i < delegateVector.size(); i++) {
            Delegate dlg = (Delegate) delegateVector.elementAt(i);
            if (usAppClass == dlg.getUsAppClass()) {
                delegateVector.removeElementAt(i);
                return dlg;
            }
        }
        return null;
    }

    /**
     * Blocking request. The serial-number slot is registered before posting so that a fast reply
     * cannot arrive unseen. It returns null if registration fails, if the post fails (the slot is
     * then released), if there is no connection, or if no reply comes within timeOut milliseconds.
     */
    public SkyMessage sendMessage(SkyMessage request, long timeOut) {
        short serialNum;
        request.doMakeRequest();
        if (mainConnection != null && mainConnection.isConnected()) {
            serialNum = SerialNumGenerator.getSerialNumGenerator().getSyncNum();
            request.getSkyHeader().setSerialNum(serialNum);
            request.serializeSkyHeader();
            boolean ret = mainSyncMsgArr.registSyncMsg(serialNum, null);
            if (!ret) {
                return null;
            }
            request.getSerializedData();
            SkyMessage reqMsg = (SkyMessage) (request.replicate());
            request.freeBuffer();

            ret = mainConnection.postMessage(reqMsg);
            if (!ret) {
                mainSyncMsgArr.unRegistSyncMsg(serialNum);
                return null;
            } else {
                SkyMessage res = (SkyMessage) mainSyncMsgArr.waitForResponse(serialNum,
                        timeOut);
                if (res == null) {
                    // Timeout code, 1073741827, the same value onTime passes to delegates when an
                    // asynchronous request expires.
                    lastError = (1 << 30) + 3;
                    return null;
                } else {
                    return res;
                }
            }
        } else {
            lastError = (1 << 30) + 1;
            return null;
        }
    }

    public void setProxyInfo(ProxyInfo proxyInfo) {
        if (mainConnection != null) {
            mainConnection.setProxyInfo(proxyInfo);
        }
    }

    /**
     * Full shutdown: all three threads are asked to stop and every timer listener is cleared, so
     * pending asynchronous timeouts never fire. Nothing here restarts the threads created in the
     * constructor.
     */
    public void terminate() {
        isLogin = false;
        skyClientMessage = "\u03b4\ufffd\ufffd\ufffd\u04f7\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\u0235\ufffd\u00bc";
        if (heartBeatThread != null)
            heartBeatThread.askStop();

        if (subscribeThread != null) {
            subscribeThread.askStop();
        }
        if (updateSessionThread != null) {
            updateSessionThread.askStop();
        }
        TimerController.getInstance().clearListeners();

        mainConnection.terminate();

    }

    /**
     * Entry point for every incoming message. Any traffic postpones the next heartbeat.
     * Synchronous replies wake their waiter, and the rest is dispatched by command number to the
     * subscription manager, the key negotiation, the update-session thread, or the delegate
     * waiting on the serial number.
     */
    public void onSkyMessage(SkyMessage msg) {
        heartBeatThread.delayHeartBeatMessage();
        int cmd = msg.getHeader().getCommand();
        int sckHandle = msg.getSkyHeader().getSourceSocketHandle();

        // serial numbers below 4096 belong to synchronous requests
        if (msg.getSkyHeader().getSerialNum() < 4096) {

            // A synchronous reply returns here only when its source socket handle equals ours;
            // otherwise it also goes through the command dispatch below.
            mainSyncMsgArr.copyMessageAndSendSignal(msg.getSkyHeader().getSerialNum(), msg);
            if (socketHandle == sckHandle) {
                return;
            }
        }

        if (cmd == 10485778) {
            PublishInfoMessage publishInfoMsg = new PublishInfoMessage();
            // When network monitoring is on, each push is logged as call type 3 with its byte size
            // and the server.
            if(MainUIActivity.monitoringNetWork){
                NetCallerModel netCallerModel = new NetCallerModel();
                netCallerModel.netCallerName = "Sky订阅管理器";
                netCallerModel.netCallType = 3;
                netCallerModel.description = "Sky推送";
                netCallerModel.size = msg.getSerializedData().length;
                netCallerModel.server = hostAddress + ":" + hostPort;
                netCallerModel.currentTime = TimeHelper.getInstance().getDate("yyyy-MM-dd") + " " + TimeHelper.getInstance().getTimeEx();
                MainUIActivity.netCallerMoniterList.add(netCallerModel);
            }
            publishInfoMsg.unSerialize(msg.getSerializedData(), msg.getLength());
            short subscribeId = publishInfoMsg.getSubscribeId();
            // Subscription IDs of 10000 and above are dropped without being delivered.
            if (subscribeId < 10000) {
                subscribeManager.pushPublishInfo(subscribeId,
                        publishInfoMsg.getPublishInfoStream());
            }

        } else if (cmd == AlgorithmNegoRequest.COMMAND) {
            AlgorithmNegoResponse response = new AlgorithmNegoResponse();
            response.unSerialize(msg.getSerializedData(), msg.getLength());
            try {
                // The key index is the encode byte shifted right by one, so encode 5 selects key
                // 2. If DesUtils throws, the key is already replaced but desUtil, encode and zip
                // keep their old values.
                key = response.getKey(response.getEncode() >> 1);
                desUtil = new DesUtils(key);
                encode = response.getEncode();
                zip = response.getZip();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmd == HeartBeatRequest.COMMAND) {
            // heartbeat reply, nothing to do
        } else if (cmd == 1051721930) {
            // Forwarded to the update-session thread instead of a delegate.
            updateSessionThread.onUpdateSessionMessage(msg);

        } else {
            // hand the message to the delegate waiting for this serial number
            int serialNum = msg.getSkyHeader().getSerialNum();

            // The first delegate with the same nonzero serial number is removed whatever the
            // command. It is handed the message only when the command equals its usAppClass;
            // otherwise the reply is dropped. Its pending timer later finds no delegate in onTime.
            for (int i = 0; i < delegateVector.size(); i++) {
                Delegate dlg = (Delegate) delegateVector.elementAt(i);
                if (serialNum != 0 && serialNum == dlg.getSerialNum()) {
                    delegateVector.removeElementAt(i);
                    
                    if(MainUIActivity.monitoringNetWork){
                        monitorNetWork(dlg.getNetCallerModel(), msg.getSerializedData().length, serialNum);
                    }

                    if (cmd == dlg.usAppClass) {
                        dlg.processMessage(msg);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Fills a delegate's monitor record as call type 2 and appends it, creating the shared list if
     * needed; a null record is ignored.
     */
    private void monitorNetWork(NetCallerModel callerModel, int size, int serialNum){
        if(callerModel != null){
            if(MainUIActivity.netCallerMoniterList == null){
                MainUIActivity.netCallerMoniterList = new Vector<NetCallerModel>();
            }
            callerModel.size = size;
            callerModel.serialNum = serialNum;
            callerModel.netCallType = 2;
            callerModel.server = hostAddress+":"+hostPort;
            callerModel.currentTime = TimeHelper.getInstance().getDate("yyyy-MM-dd")+" "+TimeHelper.getInstance().getTimeEx();
            MainUIActivity.netCallerMoniterList.add(callerModel);
        }
    }

    /**
     * @return the isLogin
     */
    public boolean isLogin() {
        // Reports logged in only while the connection is live, even if the flag is still true.
        if (mainConnection != null && mainConnection.isConnected())
            return isLogin;
        else
            return false;
    }

    /**
     * @return the lastError
     */
    public int getLastError() {
        return lastError;
    }

    /**
     * @return skyClientMessage
     */
    public String getSkyClientMessage() {
        return skyClientMessage;
    }


    /**
     * @return the isAutoReconnect
     */
    public boolean isAutoReconnect() {
        return isAutoReconnect;
    }

    /**
     * @param isAutoReconnect the isAutoReconnect to set
     */
    public void setAutoReconnect(boolean isAutoReconnect) {
        this.isAutoReconnect = isAutoReconnect;
    }


    public void setSkyClientMonitor(ISkyClientMonitor skyClientMonitor) {
        this.skyClientMonitor = skyClientMonitor;
    }


    /**
     * Timer callback for the replica registered by a timed post. The app class is the command's
     * bits above 20 and the command ID is the low 20 bits. Only serial numbers above 4096 are
     * matched. Exceptions are printed and swallowed so the timer keeps running.
     */
    public void onTime(Object obj, int listenID) {
        try {
            int cmd = ((SkyMessage) obj).getHeader().getCommand();
            int appClass = cmd >> 20;

            for (int i = 0; i < delegateVector.size(); i++) {
                Delegate dlg = (Delegate) delegateVector.elementAt(i);

                if (((SkyMessage) obj).getSkyHeader().getSerialNum() > 4096
                        && ((SkyMessage) obj).getSkyHeader().getSerialNum() == dlg.getSerialNum()) {
                    // For example, a command of (5 << 20) + 7 = 5242887 gives app class 5 and
                    // command ID 7.
                    Logger.getInstance().Write("OnTime appclass = " + appClass + "----- commandID = " + (cmd - (appClass << 20)));
                    delegateVector.removeElementAt(i);
                    // The delegate gets the timeout code together with the serial number. If it
                    // returns false, the timeout goes to the top view's activity, except for app
                    // classes 1010 and 1411, which are only logged.
                    if (!dlg.processMessage(1073741827, ((SkyMessage) obj).getSkyHeader().getSerialNum())) {
                        if (appClass == 1010 || appClass == 1411) {
                            Log.e("useractoin", "onTime");
                        } else
                            if (StackController.getInstance().getTopView().getBaseActivity() != null) {
                                StackController.getInstance().getTopView().getBaseActivity().netTimeOut(obj, cmd - (appClass << 20));
                            } else {
                                // Used when the top view has no base activity; a null here throws
                                // and the outer catch absorbs it.
                                StackController.getInstance().getTopView().getBaseActivityEx().netTimeOut(obj, cmd - (appClass << 20));
                            }
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Hands the assist object to the subscribe thread.
     */
    public void sendSubscribeSignal(ComplexReturnAssist assist) {
        subscribeThread.sendSignal(assist);
    }

    /**
     * Sends every subscription in one composite request. It returns true without any network call
     * when nothing serializes, and true after a reply with return code 0. It returns false on no
     * reply, a bad decode, a nonzero code or an exception; in those cases the assist is not marked
     * finished. The temporary buffer is closed on every path.
     */
    public boolean subscribeForServer(ComplexReturnAssist assist) {
        PacketStream tmpComplexSubscribeBuffer = new PacketStream();
        ComplexSubscribeRequestMessage complexSubscribeRequestMsg = new ComplexSubscribeRequestMessage();
        try {
            boolean result = subscribeManager
                    .serializeAllSubscribe(tmpComplexSubscribeBuffer);
            if (!result) {
                assist.setSubThreadFinish(true);
                return true;
            }
            complexSubscribeRequestMsg.doMakeRequest();
            complexSubscribeRequestMsg.getComplexSubscribeStream()
                    .appendStream(tmpComplexSubscribeBuffer);

            // Blocks for up to 500 * 6 = 3000 ms, half of LOGIN_TIME_OUT.
            SkyMessage res = sendMessage(complexSubscribeRequestMsg, 500 * 6);
            if (res == null) {
                return false;
            }
            CommonResponseMessage cmRes = new CommonResponseMessage();
            boolean unserialized = cmRes.unSerialize(res.getSerializedData(), res.getLength());
            if (!unserialized) {

                return false;
            }
            int ret = cmRes.getRetCode();
            if (ret != 0) { //失败
                return false;
            }

            assist.setSubThreadFinish(true);


            // Completion tags are updated before unavailable content is cleared.
            updateCompleteTag();
            clearUnAvailableSubscribe();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {

            tmpComplexSubscribeBuffer.close();
        }
    }

    private void updateCompleteTag() {
        subscribeManager.updateCompleteTag();
    }

    private void clearUnAvailableSubscribe() {
        subscribeManager.clearUnAvailableContent();
    }

    public void clearAllSubscriber() {
        subscribeManager.clearAllComplexTopic();
    }

    public ISubscriber getSubscriber(int subscribeID) {
        return subscribeManager.getSubscriber(subscribeID);
    }

    /**
     * Builds a Subscriber of the given type on this client's manager and returns the index it
     * reports.
     */
    public int newSubscriber(byte type) {
        Subscriber subscriber = new Subscriber(subscribeManager, type);
        return subscriber.getIndex();
    }

    /**
     * Set only by the negotiation reply in onSkyMessage; until then desUtil and key are null and
     * encode and zip are 0.
     */
    private DesUtils desUtil;
    private byte[] key;
    private byte encode;
    private byte zip;

    public void setLoginConfig(int configType) {
        this.login_config_type = configType;
    }

    /**
     * Always returns null.
     */
    public IPublisher newPublisher() {
        return null;
    }

    /**
     * Null until a negotiation reply has been processed.
     */
    public DesUtils getDesUtil() {
        return desUtil;
    }

    public byte[] getKey() {
        return key;
    }

    /**
     * Returns the zip byte from the negotiation reply, 0 before any reply.
     */
    public byte getZipType() {
        return zip;
    }

    /**
     * Returns the raw encode byte; half of it was the key index used in negotiation.
     */
    public byte getEncodeType() {
        return encode;
    }


}
