/*
 * Builds account requests and sends them to a server through the shared SkyProcessor singleton:
 * registration, password reset and change, validation codes, phone and email binding, and profile
 * edits. It also performs password, IM and anonymous logins. Each request method checks the
 * network and its required arguments, then pairs a fresh response model with the listener in a
 * MyAccount and stamps a SkyReqData with the app class and a command id. It serializes a request
 * model into that SkyReqData through the one shared reflect instance, posts it, and returns the
 * serial number. After a successful login, the push registration is refreshed and the server nodes
 * from the auth data are saved on a pool thread. noConnetRegister is different: it opens its own
 * SkyClient, tries each configured server in turn, waits for the reply and parses it with the
 * nested message class.
 */
package business;

import activity.MainUIActivity;

import android.content.Context;

import data.network.SkyCallbackData;
import data.network.SkyReqData;

import datamodel.Reflect.ReflectSerialize;
import datamodel.network.ServerList;
import datamodel.sky.requestMod.SkyBindUserEmailRequest;
import datamodel.sky.requestMod.SkyChangeUserMPRequest;
import datamodel.sky.requestMod.SkyChangeUserPassRequest;
import datamodel.sky.requestMod.SkyEditUserinfoRequest;
import datamodel.sky.requestMod.SkyRegisterModel;
import datamodel.sky.requestMod.SkyRegisterWithPriceIdRequest;
import datamodel.sky.requestMod.SkyResetUserPassRequest;
import datamodel.sky.requestMod.SkySendValidCodeRequest;
import datamodel.sky.responseMod.SkyBindUserEmailResponse;
import datamodel.sky.responseMod.SkyChangeUserMPResponese;
import datamodel.sky.responseMod.SkyChangeUserPassResponse;
import datamodel.sky.responseMod.SkyEditUserinfoResponse;
import datamodel.sky.responseMod.SkyRegisterResponse;
import datamodel.sky.responseMod.SkyRegisterWithPriceIdResponse;
import datamodel.sky.responseMod.SkyResetUserPassResponse;
import datamodel.sky.responseMod.SkySendValidCodeResponese;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import listener.ISkyDataListener;

import network.NetManager;
import network.SkyProcessor;
import network.SkyServerBlock;
import network.SkyServerXmlReader;
import network.model.NetCallerModel;
import network.sky.Delegate;
import network.sky.SkyClient;
import network.sky.data.AuthData;
import network.sky.data.PacketStream;
import network.sky.data.PacketStreamException;
import network.sky.data.SkyMessage;
import network.sky.data.SkyRequestMessage;

import threadpool.ThreadPool;

import util.MD5;

public class SkyRegister {

	/**
	 * App class sent with every request built here; noConnetRegister also shifts it left by 20
	 * bits to form the delegate key. It is neither final nor private, so code in the same package
	 * can change it for all later calls.
	 */
	static int APPCLASS = 1703;

	/**
	 * One serializer instance shared by every method in this class, including calls made from
	 * different threads.
	 */
	static ReflectSerialize reflect = new ReflectSerialize();

	/**
	 * 注册
	 * 
	 * @param loginName
	 *            账户(手机号码或邮箱):
	 * @param userType
	 *            0：普通用户 1：高级用户 9：认证用户
	 * @param userPass
	 *            用户密码(MD5值)
	 * @param userMP
	 *            用户手机号码(手机号码和邮箱两个只要填写一个):
	 * @param netCallerModel
	 *            网络调试模型
	 * @param _receiver
	 *            数据回掉
	 * @return -2表示没网，0表示参数为空，否则返回 serialNum（-1表示失败）
	 */
	public static int register(String loginName, int userType, String userPass, String userMP,
			NetCallerModel netCallerModel, ISkyDataListener _receiver) {

		// result stays 0 when a required argument is null, and becomes -2 when there is no
		// network. serialNum stays -1 when serialization fails, so a caller can tell the three
		// cases apart from a real serial number.
		int result = 0;
		int serialNum = -1;
		// The network check comes before the argument check, so a null loginName with no network
		// still returns -2, not 0.
		if (!NetManager.isNetworkAvailable()) {
			result = -2;
		} else if (loginName != null && _receiver != null) {
			SkyRegisterResponse recmodel = new SkyRegisterResponse();
			SkyReqData reqData = new SkyReqData();
			// The empty response model and the caller's listener go into reqData.receive, which is
			// the object the reply is delivered to later.
			MyAccount acc = new MyAccount(recmodel, _receiver);
			reqData.appClass = APPCLASS;
			reqData.commandId = 9064;
			// Body and size start empty; Serialize below receives reqData, and its boolean result
			// decides whether anything is posted.
			reqData.bodysize = 0;
			reqData.body = null;
			reqData.receive = acc;

			// netCallerModel is used without a null check, so callers must pass one. The label is
			// appended each time, so reusing the same model across calls makes the name grow, for
			// example "x|注册|注册".
			netCallerModel.netCallerName = netCallerModel.netCallerName + "|" + "注册";
			// The description logs the account, type and phone number but leaves out the password.
			netCallerModel.description = "loginName=" + loginName + "|userType=" + userType + "|userMP=" + userMP;
			netCallerModel.appClass = reqData.appClass;
			netCallerModel.commandId = reqData.commandId;
			reqData.netCallerModel = netCallerModel;

			SkyRegisterModel srm = new SkyRegisterModel();
			srm.a_loginName = loginName;
			srm.b_userType = userType;
			srm.c_userPass = userPass;
			srm.d_userMP = userMP;

			// If serialization returns false, nothing is posted and the method returns -1.
			if (reflect.Serialize(srm, reqData)) {
				serialNum = SkyProcessor.getInstance().postMessage(reqData);
			}
			result = serialNum;
		}
		return result;
	}

	/**
	 * Same flow as register, but it uses command 9074 and a SkyRegisterWithPriceIdResponse for the
	 * reply. It uses the same log label, so the two calls can only be told apart in the log by the
	 * commandId copied into netCallerModel.
	 */
	public static int RegisterWithUserIDReturn(String loginName, int userType, String userPass, String userMP,
			NetCallerModel netCallerModel, ISkyDataListener _receiver) {
		int result = 0;
		int serialNum = -1;
		if (!NetManager.isNetworkAvailable()) {
			result = -2;
		} else if (loginName != null && _receiver != null) {
			SkyRegisterWithPriceIdResponse response = new SkyRegisterWithPriceIdResponse();
			SkyReqData reqData = new SkyReqData();
			MyAccount acc = new MyAccount(response, _receiver);
			reqData.appClass = APPCLASS;
			reqData.commandId = 9074;
			reqData.bodysize = 0;
			reqData.body = null;
			reqData.receive = acc;

			netCallerModel.netCallerName = netCallerModel.netCallerName + "|" + "注册";
			netCallerModel.description = "loginName=" + loginName + "|userType=" + userType + "|userMP=" + userMP;
			netCallerModel.appClass = reqData.appClass;
			netCallerModel.commandId = reqData.commandId;
			reqData.netCallerModel = netCallerModel;

			SkyRegisterWithPriceIdRequest request = new SkyRegisterWithPriceIdRequest();
			request.a_loginName = loginName;
			request.b_userType = userType;
			request.c_userPass = userPass;
			request.d_userMP = userMP;

			if (reflect.Serialize(request, reqData)) {
				serialNum = SkyProcessor.getInstance().postMessage(reqData);
			}
			result = serialNum;
		}
		return result;
	}

	/**
	 * 找回密码
	 * 
	 * @param loginName
	 *            账户(手机号码或邮箱)
	 * @param sendType
	 *            0－手机，1-邮箱，9－两个都发
	 * @param netCallerModel
	 *            网络调试模型
	 * @param _receiver
	 *            数据回掉
	 * @return -2表示没网，0表示参数为空，否则返回 serialNum（-1表示失败）
	 */
	public static int resetUserPass(String loginName, String sendType, NetCallerModel netCallerModel,
			ISkyDataListener _receiver) {
		// Only loginName and the listener are required; a null sendType is still serialized and
		// sent.
		int result = 0;
		int serialNum = -1;
		if (!NetManager.isNetworkAvailable()) {
			result = -2;
		}
		else if (loginName != null && _receiver != null) {
			// The reply model is created before the request model because MyAccount must hold it
			// before reqData.receive is set.
			SkyResetUserPassResponse response = new SkyResetUserPassResponse();
			MyAccount acc = new MyAccount(response, _receiver);
			SkyReqData reqData = new SkyReqData();
			reqData.appClass = APPCLASS;
			reqData.commandId = 9065;
			reqData.body = null;
			reqData.bodysize = 0;
			reqData.receive = acc;

			netCallerModel.netCallerName = netCallerModel.netCallerName + "|" + "重置密码";
			netCallerModel.description = "loginName=" + loginName + "|sendType=" + sendType;
			netCallerModel.appClass = reqData.appClass;
			netCallerModel.commandId = reqData.commandId;
			reqData.netCallerModel = netCallerModel;

			SkyResetUserPassRequest request = new SkyResetUserPassRequest();
			request.a_loginName = loginName;
			request.b_sendType = sendType;

			if (reflect.Serialize(request, reqData)) {
				serialNum = SkyProcessor.getInstance().postMessage(reqData);
			}
			result = serialNum;
		}
		return result;
	}

	/**
	 * 修改密码
	 * 
	 * @param userSource
	 *            用户来源
	 * @param loginName
	 *            账户(手机号码或邮箱)
	 * @param oldPass
	 *            原始密码(MD5值)
	 * @param newPass
	 *            新密码(MD5值)
	 * @param netCallerModel
	 *            网络调试模型
	 * @param _receiver
	 *            数据回掉
	 * @return -2表示没网，0表示参数为空，否则返回 serialNum（-1表示失败）
	 */
	public static int changeUserPass(String userSource, String loginName, String oldPass, String newPass,
			NetCallerModel netCallerModel, ISkyDataListener _receiver) {
		int result = 0;
		int serialNum = -1;
		if (!NetManager.isNetworkAvailable()) {
			result = -2;
		} else if (_receiver != null && loginName != null && oldPass != null && newPass != null) {

			SkyChangeUserPassResponse response = new SkyChangeUserPassResponse();
			MyAccount acc = new MyAccount(response, _receiver);
			SkyReqData reqData = new SkyReqData();

			reqData.appClass = APPCLASS;
			reqData.commandId = 9066;
			reqData.body = null;
			reqData.bodysize = 0;
			reqData.receive = acc;

			netCallerModel.netCallerName = netCallerModel.netCallerName + "|" + "更改密码";
			// Neither the old nor the new password is written into the log description.
			netCallerModel.description = "userSource=" + userSource + "|loginName=" + loginName;
			netCallerModel.appClass = reqData.appClass;
			netCallerModel.commandId = reqData.commandId;
			reqData.netCallerModel = netCallerModel;

			SkyChangeUserPassRequest request = new SkyChangeUserPassRequest();
			request.a_userSource = userSource;
			request.b_loginName = loginName;
			request.c_oldPass = oldPass;
			request.d_newPass = newPass;

			if (reflect.Serialize(request, reqData)) {
				serialNum = SkyProcessor.getInstance().postMessage(reqData);
			}
			result = serialNum;
		}
		return result;
	}

	/**
	 * 发送手机验证码或邮箱验证码
	 * 
	 * @param loginName
	 *            账户(手机号码或邮箱)
	 * @param userMP
	 *            手机号码和邮箱地址两者填写其中之一即可
	 * @param userEmail
	 *            手机号码和邮箱地址两者填写其中之一即可
	 * @param _receiver
	 *            数据回掉
	 * @return -2表示没网，0表示参数为空，否则返回 serialNum（-1表示失败）
	 */
	public static int sendValidCode(String loginName,String userMP,String userEmail, ISkyDataListener _receiver) {
		// Unlike the other request methods, this one takes no NetCallerModel, so
		// reqData.netCallerModel keeps whatever SkyReqData sets by default. userMP and userEmail
		// may each be null.
		int result = 0;
		int serialNum = -1;
		if (!NetManager.isNetworkAvailable()) {
			result = -2;
		} else if (loginName != null && _receiver != null) {
			SkySendValidCodeResponese response = new SkySendValidCodeResponese();
			MyAccount acc = new MyAccount(response, _receiver);
			SkyReqData reqData = new SkyReqData();
			reqData.appClass = APPCLASS;
			reqData.commandId = 9067;
			reqData.body = null;
			reqData.bodysize = 0;
			reqData.receive = acc;

			SkySendValidCodeRequest request = new SkySendValidCodeRequest();
			request.a_loginName = loginName;
			request.b_userMP = userMP;
			request.c_userEmail = userEmail;

			// Field order in the request model (a_, b_, c_ prefixes) matches the order the values
			// are assigned here.
			if (reflect.Serialize(request, reqData)) {
				serialNum = SkyProcessor.getInstance().postMessage(reqData);
			}
			result = serialNum;
		}
		return result;
	}

	/**
	 * 修改用户手机号码
	 * 
	 * @param loginName
	 *            账户(手机号码或邮箱)
	 * @param userMP
	 *            用户手机号码
	 * @param validCode
	 *            验证码
	 * @param netCallerModel
	 *            网络调试模型
	 * @param _receiver
	 *            数据回掉
	 * @return -2表示没网，0表示参数为空，否则返回 serialNum（-1表示失败）
	 */
	public static int changeUserMP(String loginName, String userMP, String validCode, NetCallerModel netCallerModel,
			ISkyDataListener _receiver) {
		int result = 0;
		int serialNum = -1;
		if (!NetManager.isNetworkAvailable()) {
			result = -2;
		} else if (loginName != null && userMP != null && validCode != null && _receiver != null) {
			SkyChangeUserMPResponese responese = new SkyChangeUserMPResponese();
			MyAccount acc = new MyAccount(responese, _receiver);
			SkyReqData reqData = new SkyReqData();
			reqData.appClass = APPCLASS;
			reqData.commandId = 9068;
			reqData.body = null;
			reqData.bodysize = 0;
			reqData.receive = acc;

			netCallerModel.netCallerName = netCallerModel.netCallerName + "|" + "更改手机号码";
			netCallerModel.description = "loginName=" + loginName + "|userMP=" + userMP;
			netCallerModel.appClass = reqData.appClass;
			netCallerModel.commandId = reqData.commandId;
			reqData.netCallerModel = netCallerModel;

			SkyChangeUserMPRequest request = new SkyChangeUserMPRequest();
			request.a_loginName = loginName;
			request.b_userMP = userMP;
			request.c_validCode = validCode;

			if (reflect.Serialize(request, reqData)) {
				serialNum = SkyProcessor.getInstance().postMessage(reqData);
			}
			result = serialNum;
		}
		return result;
	}

	/**
	 * 绑定用户邮箱
	 * 
	 * @param loginName
	 *            账户(手机号码或邮箱)
	 * @param userEmail
	 *            用户邮箱地址
	 * @param validCode
	 *            验证码
	 * @param netCallerModel
	 *            网络调试模型
	 * @param _receiver
	 *            数据回掉
	 * @return -2表示没网，0表示参数为空，否则返回 serialNum（-1表示失败）
	 */
	public static int bindUserEmail(String loginName, String userEmail, String validCode,
			NetCallerModel netCallerModel, ISkyDataListener _receiver) {
		int result = 0;
		int serialNum = -1;
		if (!NetManager.isNetworkAvailable()) {
			result = -2;
		} else if (loginName != null && userEmail != null && validCode != null && _receiver != null) {
			SkyBindUserEmailResponse response = new SkyBindUserEmailResponse();
			MyAccount acc = new MyAccount(response, _receiver);
			SkyReqData reqData = new SkyReqData();
			reqData.appClass = APPCLASS;
			reqData.commandId = 9069;
			reqData.body = null;
			reqData.bodysize = 0;
			reqData.receive = acc;

			netCallerModel.netCallerName = netCallerModel.netCallerName + "|" + "绑定邮箱";
			netCallerModel.description = "loginName=" + loginName + "|userEmail=" + userEmail;
			netCallerModel.appClass = reqData.appClass;
			netCallerModel.commandId = reqData.commandId;
			reqData.netCallerModel = netCallerModel;

			SkyBindUserEmailRequest request = new SkyBindUserEmailRequest();
			request.a_loginName = loginName;
			request.b_userEmail = userEmail;
			request.c_validCode = validCode;

			if (reflect.Serialize(request, reqData)) {
				serialNum = SkyProcessor.getInstance().postMessage(reqData);
			}
			result = serialNum;
		}
		return result;
	}

	/**
	 * 编辑用户资料
	 * 
	 * @param loginName
	 *            账户(手机号码或邮箱)
	 * @param userPassWord
	 *            用户密码
	 * @param userMP
	 *            用户手机号码
	 * @param userEmail
	 *            用户邮箱
	 * @param netCallerModel
	 *            网络调试模型
	 * @param userNickName
	 *            用户昵称
	 * @param _receiver
	 *            数据回掉
	 * @return -2表示没网，0表示参数为空，否则返回 serialNum（-1表示失败）
	 * 
	 */
	public static int editUserinfo(String loginName, String userPassWord, String userMP, String userEmail,
			NetCallerModel netCallerModel, String userNickName, ISkyDataListener _receiver) {

		// Only loginName and the listener are checked, so password, phone, email and nickname may
		// be null and are serialized as given.
		int result = 0;
		int serialNum = -1;
		if (!NetManager.isNetworkAvailable()) {
			result = -2;
		} else if (loginName != null && _receiver != null) {
			SkyEditUserinfoResponse response = new SkyEditUserinfoResponse();
			MyAccount acc = new MyAccount(response, _receiver);
			SkyReqData reqData = new SkyReqData();
			reqData.appClass = APPCLASS;
			reqData.commandId = 9070;
			reqData.body = null;
			reqData.bodysize = 0;
			reqData.receive = acc;

			netCallerModel.netCallerName = netCallerModel.netCallerName + "|" + "修改用户资料";
			// The password and nickname are left out of the logged description.
			netCallerModel.description = "loginName=" + loginName + "|userMP=" + userMP + "|userEmail=" + userEmail;
			netCallerModel.appClass = reqData.appClass;
			netCallerModel.commandId = reqData.commandId;
			reqData.netCallerModel = netCallerModel;

			SkyEditUserinfoRequest request = new SkyEditUserinfoRequest();
			request.a_loginName = loginName;
			request.b_userPassword = userPassWord;
			request.c_userMP = userMP;
			request.d_userEmail = userEmail;
			request.e_userNickName = userNickName;

			if (reflect.Serialize(request, reqData)) {
				serialNum = SkyProcessor.getInstance().postMessage(reqData);
			}
			result = serialNum;
		}
		return result;
	}
	
	/**
	 * 登陆服务器
	 * 
	 * @param username
	 * @param password
	 * @return -2表示没网，否则返回登录结果，0表示成功
	 */
	public static int loginServer(String username, String password) {
		// Unlike the request methods, this login does not check for null arguments; username and
		// password go straight to SafeLogin.
		if(!NetManager.isNetworkAvailable()){
			return -2;
		}
		// The third argument is false for a normal login; loginServerForIm passes true. The main
		// controller is passed as the fourth argument.
		int ret = SkyProcessor.getInstance().SafeLogin(username, password, false, MainUIActivity.getMainController());
		if(ret == 0){
			// A return of 0 from SafeLogin is passed back even when there is no main controller,
			// but then the push update and the server-node save are skipped.
			if(MainUIActivity.getMainController() != null){
				MainUIActivity.getMainController().updatePushRegistration();
				// getAuthData returns null when there is no client. saveServerNode then fails
				// inside its pool task, where the exception is caught and printed.
				saveServerNode(getAuthData());
			}			
		}
		return ret;
	}
	
	/**
	 * 登陆服务器
	 * 
	 * @param username
	 * @param password
	 * @param context
	 * @return -2表示没网，否则返回登录结果，0表示成功
	 */
	public static int loginServer(String username, String password, Context context) {
		if(!NetManager.isNetworkAvailable()){
			return -2;
		}
		// Uses the caller's Context for SafeLogin, but the post-login steps still depend on the
		// main controller existing.
		int ret = SkyProcessor.getInstance().SafeLogin(username, password, false, context);
		if(ret == 0){
			if(MainUIActivity.getMainController() != null){
				MainUIActivity.getMainController().updatePushRegistration();
				saveServerNode(getAuthData());
			}			
		}
		return ret;
	}
	
	/**
	 * 登陆服务器（IM）
	 * 
	 * @param username
	 * @param password
	 * @return -2表示没网，否则返回登录结果，0表示成功
	 */
	public static int loginServerForIm(String username, String password) {
		if (!NetManager.isNetworkAvailable()) {
			return -2;
		}

		// The true flag is the only difference from loginServer(String, String).
		int ret = SkyProcessor.getInstance().SafeLogin(username, password, true, MainUIActivity.getMainController());
		if (ret == 0) {
			if (MainUIActivity.getMainController() != null) {
				MainUIActivity.getMainController().updatePushRegistration();
				saveServerNode(getAuthData());
			}
		}
		return ret;
	}
	
	/**
	 * 获取登陆的USERID
	 */
	public static int getAuthedUserID() {
        return SkyProcessor.getInstance().getUserid();
    }
    
    
    /**
     * 匿名登录
     */
    public static int anonymousLogin(){
    	// With no network this returns -2 before any MD5 work or login attempt.
    	if(!NetManager.isNetworkAvailable()){
			return -2;
		}
    	
    	MD5 md5 = new MD5();
    	// The password is not supplied by the caller; it is the MD5 string computed from an empty
    	// string on each call.
    	String password = md5.getMD5ofStr("");
		// A fixed login name is used for every anonymous session, and the other steps match
		// loginServer, including the post-login steps on a 0 result.
		int ret = SkyProcessor.getInstance().SafeLogin("____anonymous", password, false, MainUIActivity.getMainController());
		if(ret == 0){
			if(MainUIActivity.getMainController() != null){
				MainUIActivity.getMainController().updatePushRegistration();
				saveServerNode(getAuthData());
			}			
		}
		return ret;
    }
    
    /**
     * 匿名登录名
     */
    public static String getAnonymousLoginName(){
    	// Stays empty if the processor throws a NullPointerException, so callers get "" rather
    	// than an exception.
    	String loginname = "";
    	try {
			loginname = SkyProcessor.getInstance().getAnonymousLoginName();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
    	return loginname;
    }
    
    /**
     * 获得服务器返回的authdata
     */
    public static AuthData getAuthData(){
    	// Returns null when the processor has no client yet, for example before any login.
    	return SkyProcessor.getInstance().getSkyClient() == null ? 
    			null : SkyProcessor.getInstance().getSkyClient().getAuthdata();
    }
	
    
    
	/**
	 * 临时连接服务器接口 注册
	 * 
	 * @param context
	 * @param loginName
	 * @param userType
	 * @param userPass
	 * @param userMP
	 * @param _receiver
	 */
	public static void noConnetRegister(Context context, String loginName,
			int userType, String userPass, String userMP,
			ISkyDataListener _receiver) {
		// When there is no network, or when loginName or the listener is null, the method returns
		// without ever calling the listener.
		if (NetManager.isNetworkAvailable()) {
			if (loginName == null || _receiver == null) {
				return;
			} else {
				// The server list is read from the context each call and tried in list order.
				ArrayList<SkyServerBlock> servers = SkyServerXmlReader
						.getSkyServer(context);
				SkyClient sc = new SkyClient();
				int ret = -1;
				// The first server that connects (mainConnect returns 0) stops the loop. With an
				// empty list, ret stays -1 and the failure branch below runs.
				for (int index = 0; index < servers.size(); index++) {
					ret = sc.mainConnect(servers.get(index).ip, servers
							.get(index).port);
					if (ret == 0)
						break;
				}
				if (ret != 0) {
					// On failure the listener receives null as the callback data, and the client
					// is shut down before returning.
					_receiver.OnSkyCallback(null);
					sc.terminate();
					return;
				}

				SkyRegisterResponse recmodel = new SkyRegisterResponse();
				SkyReqData reqData = new SkyReqData();
				MyAccount acc = new MyAccount(recmodel, _receiver);
				reqData.appClass = APPCLASS;
				reqData.commandId = 9064;
				reqData.bodysize = 0;
				reqData.body = null;
				reqData.receive = acc;

				SkyRegisterModel srm = new SkyRegisterModel();
				srm.a_loginName = loginName;
				srm.b_userType = userType;
				srm.c_userPass = userPass;
				srm.d_userMP = userMP;
				// Unlike the posted requests, the Serialize result is ignored here, so the message
				// is sent even if serialization failed.
				reflect.Serialize(srm, reqData);

				// The key packs the app class into the bits above bit 20 and adds the command id.
				// For example, 1703 << 20 is 1785724928, plus 9064 gives 1785733992. An app class
				// of 2048 or more would overflow int.
				int usAppClass = (reqData.appClass << 20) + reqData.commandId;
				// The delegate is registered under that key, and reqData.receive is attached to
				// it, before the message is sent so the reply has somewhere to go.
				Delegate delegate = new Delegate(usAppClass, sc);
				sc.addDelegate(delegate);

				delegate.setSkyMessageDelegate(reqData.receive);
				SkyRequestMessage message = new SkyRequestMessage(usAppClass,
						reqData.commandId, reqData.bodysize, reqData.body,
						false);
				// Blocks the calling thread until a reply arrives or the 10000L timeout passes; a
				// null result covers the no-reply case.
				SkyMessage msg = sc.sendMessage(message, 10000L);

				// The client is terminated before the reply is checked, so it is shut down on both
				// the success and failure paths.
				sc.terminate();
				if (msg == null) {
					_receiver.OnSkyCallback(null);
					return;
				}
				// The raw reply is parsed again here with the nested class, and the parsed result
				// is handed to the listener directly.
				SkyRegisterResponseMsg res = new SkyRegisterResponseMsg();
				if (!res.unSerialize(msg.getSerializedData(), msg.getLength())) {
					_receiver.OnSkyCallback(null);
					return;
				}
				// The callback carries exactly one item, the parsed SkyRegisterResponse, and the
				// serial number taken from the reply header.
				SkyCallbackData callbackData = new SkyCallbackData();
				callbackData.data.add(res.getResult());
				callbackData.SerialNum = msg.getSkyHeader().getSerialNum();
				_receiver.OnSkyCallback(callbackData);
			}
		}
	}

	/**
	 * Reads a registration reply body laid out as a short result code, then a short length
	 * followed by a message string, then a short length followed by a user id string.
	 */
	private static class SkyRegisterResponseMsg extends SkyMessage {
		private SkyRegisterResponse model;

		@Override
		public boolean unSerializeBody(byte[] buf, int offset, int size) {
			PacketStream stream = new PacketStream(buf, offset, size, false);
			// The model is created before reading. If a read fails, the exception is printed and
			// the parse fails.
			model = new SkyRegisterResponse();
			try {
				model.a_ret = stream.readShort();
				// Each string is preceded by a short that gives its length; readShort runs first
				// and its value is passed to readString.
				model.b_outMsg = stream.readString(stream.readShort());
				model.c_userID = stream.readString(stream.readShort());
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (PacketStreamException e) {
				e.printStackTrace();
				return false;
			}
			// The base class parse runs after the fields are read.
			return super.unSerializeBody(buf, offset, size);
		}

		/**
		 * Returns null until unSerializeBody has run; after a failed read it holds a model filled
		 * only up to the field that failed.
		 */
		public SkyRegisterResponse getResult() {
			return model;
		}

	}
	
	/**
	 * Runs on a ThreadPool thread, so the login call returns without waiting for the save.
	 * authData is final so the Runnable can capture it.
	 */
	private static void saveServerNode(final AuthData authData){
		ThreadPool.instance().start(new Runnable(){
			@Override
			public void run() {
				try {
					// A null authData makes this line throw, and the catch below prints the
					// exception; an empty node list skips both the updates and the save.
					if (authData.ServerNodes != null && authData.ServerNodes.size() > 0) {
						List<AuthData.AuthServerNodeInfo> serverList = authData.ServerNodes;
						for (AuthData.AuthServerNodeInfo serverNode : serverList) {
							int port = serverNode.Port;
							// Nodes with port 0 are skipped. For the rest, only the name and
							// address are stored; the port itself is not passed to setServers.
							if (port != 0) {
								ServerList.getInstance().setServers(serverNode.ServerName, serverNode.Address);
							}
						}
	
						// Saved once after every node has been processed. This still runs when
						// every node had port 0 and nothing was updated.
						ServerList.getInstance().saveToRMS();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
	}
}
