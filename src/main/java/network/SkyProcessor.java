/*
 * Wraps one SkyClient connection behind a lazily created shared instance. SafeLogin builds a fresh
 * client and tries the servers read by SkyServerXmlReader in order until one authenticates; it may
 * then log in again at a node the auth data names. The post methods call Connect, which returns
 * true only when the client is already logged in. Otherwise Connect starts a background login
 * thread and returns false, so a post made while disconnected returns -1. Each sent request
 * registers a Delegate on the client that carries the caller's receiver, and lastRequest is kept
 * so it can be resent after a reconnect. Client callbacks are forwarded to an optional monitor,
 * and a session update tears the client down and blocks reconnects until SafeLogin runs again.
 */
package network;

import activity.MainUIActivity;

import android.content.Context;

import controller.StackController;

import data.network.SkyReqData;

import java.util.ArrayList;
import java.util.Vector;

import network.model.NetCallerModel;
import network.sky.Delegate;
import network.sky.SkyClient;
import network.sky.data.AuthData;
import network.sky.data.SkyMessage;
import network.sky.data.SkyRequestMessage;
import network.sky.intf.ISkyClientMonitor;
import network.sky.intf.ISkyMessageDelegate;
import network.sky.protocol.request.SkySubMessageRequest;

import util.Assist;
import util.TimeHelper;

public class SkyProcessor implements ISkyClientMonitor {

    /**
     * The live client. Each SafeLogin replaces it and skyTerminate sets it to null, so it is null
     * before the first login and after a session update.
     */
    private SkyClient skyClient;
    /**
     * Receives the forwarded client callbacks. skyTerminate clears it, including the terminate
     * inside SafeLogin, so it has to be set again after each new login.
     */
    private ISkyClientMonitor moniter;
    /**
     * Credentials come from setLoginInfo or a successful SafeLogin and are reused by Connect's
     * background login; Connect refuses to run while userName is null or empty.
     */
    private String userName;
    private int userid;
    private String userPass;

    /**
     * Shared instance. The post methods check the connection through getInstance().Connect()
     * rather than this, so only the shared instance's login state matters to them.
     */
    private static SkyProcessor _skyProcessor;

    /**
     * 6000 ms, passed to the client by the timed post variants.
     */
    private static final int TIME_OUT = 1000 * 6;

    private boolean isconnect = false;

    /**
     * Kept so that at most one background login started by Connect is alive at a time.
     */
    private Thread reConnectThread;
    /**
     * Static and overwritten by postMessage, postMessageNoTimeout and sendMessage, but not by the
     * IM or subscription posts. It is the request resent after a background reconnect succeeds.
     */
    private static SkyReqData lastRequest;

    public static SkyProcessor getInstance() {
        if (_skyProcessor == null) {
            _skyProcessor = new SkyProcessor();
        }
        return _skyProcessor;
    }

    public SkyClient getSkyClient() {
        return skyClient;
    }

    public SkyProcessor() {
    }

    public void SetClientMonitor(ISkyClientMonitor _moniter) {
        moniter = _moniter;
    }

    /**
     * 获取匿名登陆用户的登陆用户名
     */
    public String getAnonymousLoginName() {
        // Dereferences skyClient directly, so it needs a client created by an earlier SafeLogin.
        return skyClient.getAuthdata().loginName;
    }


    /**
     * 获取自己的userId
     */
    public int getUserid() {
        return userid;
    }

    /**
     * Only stores the credentials; the connection is made later, by Connect or SafeLogin.
     */
    public void setLoginInfo(String userName, String pass) {
        this.userName = userName;
        userPass = pass;
    }

    /**
     * 检查是否连接上sky服务
     */
    public boolean isConnect() {
        // True only for a client that has completed login, not for one that is merely connected.
        return skyClient != null && skyClient.isLogin();
    }

    /**
     * context, isSessionUpdate and isIm keep SafeLogin's last arguments and state, so the
     * reconnect thread can repeat the same login.
     */
    public Context context;
    private boolean isSessionUpdate = false;
    private boolean isIm = false;

    /**
     * 重连sky
     */
    public boolean Connect() {
        // The only path that returns true; every other path returns false, even when it starts a
        // login.
        if (skyClient != null && skyClient.isLogin()) {
            return true;
        }

        // No stored user, or a session update is pending, which only SafeLogin clears: no
        // reconnect is attempted.
        if (userName == null || userName.equals("") || isSessionUpdate) {
            return false;
        }

        // A login is already in progress on the earlier thread, so no second one is started.
        if (reConnectThread != null && reConnectThread.isAlive()) {//说明线程已经在跑了
            return false;
        }

        reConnectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (MainUIActivity.getMainController() != null) {
                    MainUIActivity.getMainController().netWillReconnect();
                }
                // Runs the full server-by-server login on this background thread, so the caller of
                // Connect is not blocked.
                int tag = SafeLogin(userName, userPass, isIm, context);
                // On success, the top view's activity is told first (whichever activity getter is
                // non-null), then the main controller. The remembered request is resent after
                // that, and Connect now takes its fast path. If lastRequest is null, postMessage
                // throws on reqData and the catch below absorbs it.
                if (tag == 0) {
                    try {
                        if (StackController.getInstance() != null && StackController.getInstance().getTopView() != null) {
                            if (StackController.getInstance().getTopView().getBaseActivity() != null) {
                                StackController.getInstance().getTopView().getBaseActivity().netReconnectSuccess();
                            } else if (StackController.getInstance().getTopView().getBaseActivityEx() != null) {
                                StackController.getInstance().getTopView().getBaseActivityEx().netReconnectSuccess();
                            }
                        }
                        if (MainUIActivity.getMainController() != null) {
                            MainUIActivity.getMainController().netReconnectSuccess();
                        }
                        postMessage(lastRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (tag == 27) {
                    if (MainUIActivity.getMainController() != null) {
                        MainUIActivity.getMainController().netReconnectFaild();
                    }
                } else {
                    // Any other result notifies the top view's activity, then the main controller.
                    // If the top view or its activity is missing, the NullPointerException is
                    // thrown before the main controller call, so neither is notified.
                    try {
                        StackController.getInstance().getTopView().getBaseActivity().netConnectFailed(0);
                        if (MainUIActivity.getMainController() != null) {

                            MainUIActivity.getMainController().netReconnectFaild();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        reConnectThread.start();
        // The request that triggered the reconnect is not sent now; it goes out through
        // lastRequest once the login succeeds.
        return false;
    }

    /**
     * 初始化 SkyClient
     */
    private ArrayList<SkyServerBlock> initSkyClient(Context context) {
        // Reads the server list before the client is created. SafeLogin removes failed entries
        // from this list as it goes.
        final ArrayList<SkyServerBlock> servers = SkyServerXmlReader.getSkyServer(context);
        skyClient = new SkyClient();
        // Routes the new client's connection events back into the callbacks below.
        skyClient.setSkyClientMonitor(this);
        return servers;
    }

    public String getSessionID() {
        // Returns an empty string when no client exists, instead of null.
        return skyClient == null ? "" : skyClient.getSessionId();
    }

    /**
     * 安全登陆
     * <p/>
     * 1.如果断线了,取得新站点和端口
     * 2.使用站点和端口登陆
     *
     * @param username
     * @param password
     * @return 0 登陆成功 ,-1 连接异常
     */
    public int SafeLogin(String username, String password, boolean isIm, Context context) {
        int ret = -1;
        try {
            // Detaches and terminates any previous client first. skyTerminate also clears moniter
            // and isconnect.
            if (skyClient != null) {
                skyClient.setSkyClientMonitor(null);
                skyTerminate();
            }
            this.context = context;
            // Lifts the session-update block so Connect may reconnect later.
            isSessionUpdate = false;
            this.isIm = isIm;
            ArrayList<SkyServerBlock> servers = initSkyClient(context);
            String hostAddress = "";
            int hostPort = -1;


            //登录
            int isp = 0;
            // Tries servers.get(0) until a login returns something other than -1 or the list runs
            // out. For example, with [A, B], A returning -1 is removed and B is tried; B returning
            // 0 ends the loop. A different failure code, such as -3 from login, also ends the loop
            // without trying the rest.
            while (ret == -1 && null != servers && servers.size() > 0) {
                if (hostPort != -1) {
                    skyClient.setLoginConfig(isp);
                    ret = login(hostAddress, hostPort, username, password, isIm);
                    hostPort = -1;
                } else {
                    SkyServerBlock block = servers.get(0);
                    skyClient.setLoginConfig(block.isp);
                    ret = login(block.ip, block.port, username, password, isIm);
                    if (ret == -1) {
                        // Removing the failed head lets the next iteration reach the following
                        // server.
                        servers.remove(0);
                    }
                }
            }

            //如果登录成功,判断是不是 与站点列表不同
            if (ret == 0) {
                // Stores the credentials that succeeded so that later Connect calls reuse them.
                userName = username;
                userPass = password;
                skyClient.getAuthdata().ServerNodes.get(0);


                // Scans the auth data's server nodes for the one named "skyserver.im".
                for (int i = 0; i < skyClient.getAuthdata().ServerNodes.size(); i++) {
                    if (skyClient.getAuthdata().ServerNodes.get(i).ServerName.equals("skyserver.im")) {
                        String ip = skyClient.getAuthdata().ServerNodes.get(i).Address;
                        if (ip.indexOf(":") != -1) {
                            ip = ip.substring(0, ip.indexOf(":"));
                        }


                        // 如果跟登录用的站点不是一个,再次登录
                        if ((!ip.equals(skyClient.hostAddress) || skyClient.getAuthdata().ServerNodes.get(i).Port != skyClient.hostPort)
                                && Assist.isOrganizationAuth(skyClient.getAuthdata())) {

                            ip = skyClient.getAuthdata().ServerNodes.get(i).Address;
                            if (skyClient.getAuthdata().ServerNodes.get(i).Address.indexOf(":") != -1) {
                                ip = skyClient.getAuthdata().ServerNodes.get(i).Address.substring(0, ip.indexOf(":"));
                            }
                            hostAddress = ip;

                            hostPort = skyClient.getAuthdata().ServerNodes.get(i).Port;

                            // Keeps the session id and auth data, replaces the client, and logs in
                            // with the session id instead of the password. It returns that result
                            // immediately, so no later nodes are examined and userid stays as set
                            // by the first login.
                            String sessionId = skyClient.getSessionId();
                            AuthData auth = skyClient.getAuthdata();
                            skyClient.terminate();
                            skyClient = new SkyClient();
                            skyClient.setSkyClientMonitor(this);
                            skyClient.setAuthData(auth);
                            ret = skyClient.ConnectAndLogin(hostAddress, hostPort, sessionId);
                            return ret;
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any exception during login or node handling is reported as -1.
            e.printStackTrace();
            ret = -1;
        }

        return ret;
    }

    /**
     * 登陆
     *
     * @param _hostAddress
     * @param _hostPort
     * @param _username
     * @param _password
     * @return 0 登陆成功
     */
    private int login(String _hostAddress, int _hostPort, String _username,
                      String _password, boolean isIm) {
        // Stays -3 only if ConnectAndAuth throws; otherwise the client's own result is returned.
        int ret = -3;
        try {
            ret = skyClient.ConnectAndAuth(_hostAddress, _hostPort, _username, _password, isIm);
            if (ret == 0) {
                // userid is refreshed only on a successful authentication.
                userid = skyClient.GetUserId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 重新发送最近一次请求
     *
     * @return
     */
    public int LatelyMessageRequest() {
        // Resends whatever request was recorded last; see the lastRequest field.
        return postMessage(lastRequest);
    }

    /**
     * Command version set on every IM request built below.
     */
    public final int CMD_VERSION_1_2 = 0x0012;

    /**
     * 发送网络请求
     *
     * @param reqData
     * @return
     */
    public int postMessage(SkyReqData reqData) {
        // Recorded before the connection check, so a request refused because the link was down is
        // the one resent after the background reconnect.
        lastRequest = reqData;
        int serialNum;
        // -1 means either no usable credentials, or a reconnect is now in progress.
        if (!getInstance().Connect()) {
            serialNum = -1;
        } else {
            // Packs appClass above bit 20 and commandId below it. For example, appClass 3 and
            // commandId 5 give 3145728 + 5 = 3145733. The parts are added, so a commandId of 2^20
            // or more spills into the appClass bits.
            int usAppClass = (reqData.appClass << 20) + reqData.commandId;
            Delegate delegate = new Delegate(usAppClass, skyClient);
            // The delegate is registered before sending and gets its serial number from the client
            // afterwards.
            skyClient.addDelegate(delegate);
            delegate.setSkyMessageDelegate(reqData.receive);
            SkyRequestMessage skyRequestMessage = new SkyRequestMessage(usAppClass, reqData.commandId, reqData.bodysize, reqData.body, false);
            serialNum = skyClient.postMessage(skyRequestMessage, SkyProcessor.TIME_OUT);
            delegate.setSerialNum(serialNum);
            // This variant always attaches netCallerModel to the delegate; the others attach it
            // only when monitoring is on.
            delegate.setNetCallerModel(reqData.netCallerModel);
            // Requests are logged for monitoring only when the client returned a positive serial
            // and monitoring is enabled.
            if (serialNum > 0 && MainUIActivity.monitoringNetWork && null != reqData.netCallerModel) {
                monitorNetWork(reqData.netCallerModel, skyRequestMessage.getBodySize(), serialNum);
            }
        }
        return serialNum;
    }

    /**
     * 发送网络请求
     *
     * @param reqData    内容
     * @param msgVersion 版本
     * @return
     */
    public int postMessage(SkyReqData reqData, int msgVersion) {
        // Same flow as postMessage, except that the header's command version is set to msgVersion.
        lastRequest = reqData;
        int serialNum;
        if (!getInstance().Connect()) {
            serialNum = -1;
        } else {
            int usAppClass = (reqData.appClass << 20) + reqData.commandId;
            Delegate delegate = new Delegate(usAppClass, skyClient);
            skyClient.addDelegate(delegate);
            delegate.setSkyMessageDelegate(reqData.receive);
            SkyRequestMessage skyRequestMessage = new SkyRequestMessage(usAppClass, reqData.commandId, reqData.bodysize, reqData.body, false);
            skyRequestMessage.getHeader().setCmdVersion(msgVersion);
            serialNum = skyClient.postMessage(skyRequestMessage, SkyProcessor.TIME_OUT);
            delegate.setSerialNum(serialNum);
            if (serialNum > 0 && MainUIActivity.monitoringNetWork && null != reqData.netCallerModel) {
                delegate.setNetCallerModel(reqData.netCallerModel);

                monitorNetWork(reqData.netCallerModel, skyRequestMessage.getBodySize(), serialNum);
            }
        }
        return serialNum;
    }

    /**
     * 发送网络请求 请求没有超时
     *
     * @param reqData
     * @return
     */

    public int postMessageNoTimeout(SkyReqData reqData) {
        // Same flow, but the client's postMessage is called without a timeout.
        lastRequest = reqData;
        int serialNum;
        if (!getInstance().Connect()) {
            serialNum = -1;
        } else {
            int usAppClass = (reqData.appClass << 20) + reqData.commandId;
            Delegate delegate = new Delegate(usAppClass, skyClient);
            skyClient.addDelegate(delegate);
            delegate.setSkyMessageDelegate(reqData.receive);
            SkyRequestMessage skyRequestMessage = new SkyRequestMessage(
                    usAppClass, reqData.commandId, reqData.bodysize,
                    reqData.body, false);
            serialNum = skyClient.postMessage(skyRequestMessage);
            delegate.setSerialNum(serialNum);
            if (serialNum > 0 && MainUIActivity.monitoringNetWork && null != reqData.netCallerModel) {
                delegate.setNetCallerModel(reqData.netCallerModel);
                monitorNetWork(reqData.netCallerModel, skyRequestMessage.getBodySize(), serialNum);
            }
        }
        return serialNum;
    }

    /**
     * 发送IM消息
     *
     * @param reqData
     * @param commandId
     * @return
     */
    public int postImMessage(SkyReqData reqData, int commandId) {
        // IM variant. It does not update lastRequest, so it is never resent after a reconnect. It
        // marks the message as IM, sets version 0x0012, and passes commandId through to the
        // client's postImMessage.
        int serialNum;

        if (!getInstance().Connect()) {
            serialNum = -1;
        } else {
            int usAppClass = (reqData.appClass << 20) + reqData.commandId;
            Delegate delegate = new Delegate(usAppClass, skyClient);
            skyClient.addDelegate(delegate);
            delegate.setSkyMessageDelegate(reqData.receive);
            SkyRequestMessage skyRequestMessage = new SkyRequestMessage(usAppClass, reqData.commandId, reqData.bodysize, reqData.body, true);
            skyRequestMessage.setCmdVersion(CMD_VERSION_1_2);
            serialNum = skyClient.postImMessage(skyRequestMessage, SkyProcessor.TIME_OUT, commandId);
            delegate.setSerialNum(serialNum);

            if (serialNum > 0 && MainUIActivity.monitoringNetWork && null != reqData.netCallerModel) {
                delegate.setNetCallerModel(reqData.netCallerModel);
                monitorNetWork(reqData.netCallerModel, skyRequestMessage.getBodySize(), serialNum);
            }
        }
        return serialNum;
    }

    /**
     * 发送IM消息
     *
     * @param reqData
     * @param commandId
     * @return
     */
    public int postImMessage(SkyReqData reqData, int commandId, int timeOut) {
        // Same as the two-argument IM post, but with a caller-supplied timeout instead of
        // TIME_OUT.
        int serialNum;

        if (!getInstance().Connect()) {
            serialNum = -1;
        } else {
            int usAppClass = (reqData.appClass << 20) + reqData.commandId;
            Delegate delegate = new Delegate(usAppClass, skyClient);
            skyClient.addDelegate(delegate);
            delegate.setSkyMessageDelegate(reqData.receive);
            SkyRequestMessage skyRequestMessage = new SkyRequestMessage(usAppClass, reqData.commandId, reqData.bodysize, reqData.body, true);
            skyRequestMessage.setCmdVersion(CMD_VERSION_1_2);
            serialNum = skyClient.postImMessage(skyRequestMessage, timeOut, commandId);
            delegate.setSerialNum(serialNum);

            if (serialNum > 0 && MainUIActivity.monitoringNetWork && null != reqData.netCallerModel) {
                delegate.setNetCallerModel(reqData.netCallerModel);
                monitorNetWork(reqData.netCallerModel, skyRequestMessage.getBodySize(), serialNum);
            }
        }
        return serialNum;
    }


    /**
     * 发送IM消息
     *
     * @param reqData
     * @return
     */
    public int postImMessageWithOutTime(SkyReqData reqData) {
        // IM message sent without a timeout. A delegate is created only when reqData.receive is
        // non-null, so with no receiver there is nothing registered to route a reply.
        int serialNum;
        if (!getInstance().Connect()) {
            serialNum = -1;
        } else {
            int usAppClass = (reqData.appClass << 20) + reqData.commandId;

            Delegate delegate = null;
            if (reqData.receive != null) {
                delegate = new Delegate(usAppClass, skyClient);
                skyClient.addDelegate(delegate);
                delegate.setSkyMessageDelegate(reqData.receive);
            }
            SkyRequestMessage skyRequestMessage = new SkyRequestMessage(usAppClass, reqData.commandId, reqData.bodysize, reqData.body, true);
            skyRequestMessage.setCmdVersion(CMD_VERSION_1_2);
            serialNum = skyClient.postMessage(skyRequestMessage);
            if (delegate != null)
                delegate.setSerialNum(serialNum);

            if (serialNum > 0 && MainUIActivity.monitoringNetWork && null != reqData.netCallerModel) {
                if (delegate != null)
                    delegate.setNetCallerModel(reqData.netCallerModel);
                monitorNetWork(reqData.netCallerModel,
                        skyRequestMessage.getBodySize(), serialNum);
            }
        }
        return serialNum;
    }

    /**
     * 发送网络请求
     *
     * @param data
     * @return
     */
    public int subMessage(SkySubMessageRequest data) {
        // Sends the subscription request as given, with a 15000 ms timeout. No delegate is
        // registered and it is not recorded as lastRequest.
        int serialNum;
        if (!getInstance().Connect()) {
            serialNum = -1;
        } else {
            serialNum = skyClient.postMessage(data, 1000 * 15);
        }
        return serialNum;
    }

    /**
     * Returns -2 when no network is available, checked before any reconnect is attempted. The
     * delegate is keyed by the header's command value rather than the packed appClass, and the
     * message is sent without a timeout.
     */
    public int postMessage(SkyMessage data, ISkyMessageDelegate receive) {
        int serialNum;
        if (!NetManager.isNetworkAvailable()) {
            serialNum = -2;
        } else if (!getInstance().Connect()) {
            serialNum = -1;
        } else {
            Delegate delegate = new Delegate(data.getHeader().getCommand(), skyClient);
            skyClient.addDelegate(delegate);
            delegate.setSkyMessageDelegate(receive);
            serialNum = skyClient.postMessage(data);
            delegate.setSerialNum(serialNum);
        }
        return serialNum;
    }

    /**
     * 发送网络请求
     *
     * @param data
     * @param timeout
     * @return
     */
    public SkyMessage sendMessage(SkyReqData data, int timeout) {
        // Synchronous send: it waits up to timeout for the client's reply message. It skips
        // Connect and uses skyClient directly, so it needs an existing client.
        lastRequest = data;
        int usAppClass = (data.appClass << 20) + data.commandId;
        SkyRequestMessage skyRequestMessage = new SkyRequestMessage(usAppClass, data.commandId, data.bodysize, data.body, false);
        return skyClient.sendMessage(skyRequestMessage, timeout);
    }

    /**
     * 释放SkyClient
     */
    public void skyTerminate() {
        // Terminates and drops the client. The monitor is cleared as well, so callbacks stop
        // reaching it.
        if (skyClient != null) {
            skyClient.terminate();
            skyClient = null;
        }
        isconnect = false;
        moniter = null;
    }

    @Override
    public void onSkyClientStartConnect() {
        if (moniter != null) {
            moniter.onSkyClientStartConnect();
        }
    }

    @Override
    public void onSkyClientConnected() {
        if (moniter != null) {
            moniter.onSkyClientConnected();
        }
        if (skyClient != null) {
            // Unpauses the client's session-update thread once a connection is made.
            skyClient.setUpdateSessionThreadPause(false);
        }
    }

    @Override
    public void onSkyClientConnectFailed() {
        if (moniter != null) {
            moniter.onSkyClientConnectFailed();
        }
    }

    @Override
    public void onSkyClientDisconnect() {
        isconnect = false;
        if (moniter != null) {
            moniter.onSkyClientDisconnect();
        }
    }

    @Override
    public void onSkyClientReConnect() {
        if (moniter != null) {
            moniter.onSkyClientReConnect();
        }
    }

    @Override
    public void onSkyClientReConnected() {
        // Marks the link as up again and unpauses the session-update thread, as
        // onSkyClientConnected does.
        isconnect = true;
        if (moniter != null) {
            moniter.onSkyClientReConnected();
        }
        if (skyClient != null) {
            skyClient.setUpdateSessionThreadPause(false);
        }
    }

    @Override
    public void onSkyClientReConnectFailed() {
        isconnect = false;
        if (moniter != null) {
            moniter.onSkyClientReConnectFailed();
        }
    }

    @Override
    public void onUpdateSession() {
        // The monitor is told before skyTerminate clears it. After that, the client is dropped and
        // isSessionUpdate blocks Connect until the next SafeLogin, and finally the main controller
        // is notified.
        if (moniter != null) {
            moniter.onUpdateSession();
        }
        skyTerminate();
        isSessionUpdate = true;
        MainUIActivity.getMainController().onSkySessionUpdate();
    }

    @Override
    public void willUpdateSession() {
        if (moniter != null) {
            moniter.willUpdateSession();
        }
        // Forwards the warning to the monitor and to the main controller; the client is left
        // running.
        MainUIActivity.getMainController().willUpdateSession();
    }

    /**
     * 恢复各种被中断的线程
     */
    public void ResumeAllThreads() {
        // Both calls are skipped when no client exists.
        if (skyClient != null) {
            skyClient.resumeAllThreads();
        }
        if (skyClient != null) {
            skyClient.setUpdateSessionThreadPause(false);
        }
    }

    // 监控网络请求
    private void monitorNetWork(NetCallerModel netCallerModel,
                                int requestSize, int serialNum) {
        // Creates the shared list on first use. It then stamps the model with the request size,
        // serial number, call type 1, the client's host:port and the current date and time, and
        // adds it to the list.
        if (null != netCallerModel) {
            if (null == MainUIActivity.netCallerMoniterList) {
                MainUIActivity.netCallerMoniterList = new Vector<NetCallerModel>();
            }
            netCallerModel.size = requestSize;
            netCallerModel.serialNum = serialNum;
            netCallerModel.netCallType = 1;
            netCallerModel.server = skyClient.hostAddress + ":"
                    + skyClient.hostPort;
            netCallerModel.currentTime = TimeHelper.getInstance()
                    .getDate("yyyy-MM-dd")
                    + " " + TimeHelper.getInstance().getTimeEx();
            MainUIActivity.netCallerMoniterList.add(netCallerModel);
        }
    }
}
