/*
 * Builds text queries for news lists, bulletin lists, news and bulletin content and "dealsubject"
 * data, and sends them through the shared SkyProcessor. Most methods follow one path. They check
 * the network and pair the caller's listener with a fresh SkyNewsResponse in a MyAccount. They
 * then fill a SkyReqData with an app class and command id, put the query string into a
 * SkyNewsRequest, serialize it into the SkyReqData through the shared ReflectSerialize, and post
 * it asynchronously. These methods return -2 without network, 0 for a missing listener or input,
 * and -1 when serialization fails; otherwise they return postMessage's serial number.
 * dealSubjectAsy instead connects, blocks for the reply and returns its decoded bytes.
 */
package business;

import activity.MainUIActivity;

import data.network.SkyBulletinListRequestModel;
import data.network.SkyDealSubjectRequestModel;
import data.network.SkyNewsListRequestModel;
import data.network.SkyReqData;
import data.skydata.DealSubjectMessage;

import datamodel.Reflect.ReflectSerialize;
import datamodel.sky.requestMod.SkyNewsRequest;
import datamodel.sky.responseMod.SkyNewsResponse;

import listener.ISkyDataListener;

import network.NetManager;
import network.SkyProcessor;
import network.model.NetCallerModel;
import network.sky.data.SkyMessage;

public class SkyNews {
	/**
	 * One serializer instance is shared by every static method in the class.
	 */
	static ReflectSerialize reflect = new ReflectSerialize();
	
	/**
	 * Used as the app class by newsSectionList, bulletinList, newsList, dealSubject,
	 * dealSubjectAsy and newsListV2; the last four differ only in command id or query name.
	 */
	static int NEWSLIST_APPCLASS = 1411;
	/**
	 * Used as the app class by the content requests: newsContent, fullNewsContent,
	 * fullNewsContentNew and bulletinContents, all with command 6000.
	 */
	static int NEWS_APPCLASS=1410;
	
	/**
	 * The constructor is private because every member is static, so the class is only used through
	 * static calls.
	 */
	private  SkyNews() {
		
	}
	
	public static int  newsSectionList(int type, NetCallerModel callerModel,ISkyDataListener _receiver) {
		
		// The network check runs first, so without network the result is -2 even if the listener
		// is also null.
		if(!NetManager.isNetworkAvailable()){
			return -2;
		}
		
		if(_receiver ==null)
		{
			return 0;
		}
		SkyNewsResponse response =new SkyNewsResponse();
		
		// The listener travels with the request inside this MyAccount, which is stored in
		// reqdata.receive below.
		MyAccount  acc = new MyAccount(response, _receiver);
		
		SkyReqData  reqdata = new SkyReqData();	
		reqdata.appClass =NEWSLIST_APPCLASS;
		reqdata.commandId = 6001;
		reqdata.body =null;
		reqdata.bodysize =0;
		reqdata.receive =acc;
		
		// Monitoring data is attached only when the global flag is on and a caller model was
		// given. The name is appended with +=, so reusing one model across calls keeps adding
		// suffixes.
		if(MainUIActivity.monitoringNetWork && callerModel !=null)
		{
			callerModel.netCallerName +="|新闻版块";
			callerModel.description="type="+type;
			callerModel.appClass = reqdata.appClass;
			callerModel.commandId = reqdata.commandId;
			
			reqdata.netCallerModel = callerModel;
		}
		SkyNewsRequest request = new SkyNewsRequest();		
		// For type = 3 the query is "calltype=Csharp&name=code&param=type:3".
		request.a_Msg ="calltype=Csharp&name=code&param=type:"+type;
			
		// If Serialize returns false nothing is posted and the method returns -1.
		boolean bRet = reflect.Serialize(request, reqdata);
		int serialNum = -1;
		if (bRet){			
			
			serialNum = SkyProcessor.getInstance().postMessage(reqdata);
		}
		return serialNum;
	}
	
	/**
	 * model is read without a null check, both in the monitoring block and when building the
	 * query, so it must be non-null.
	 */
	public static int  bulletinList(SkyBulletinListRequestModel model, NetCallerModel netCallerModel,ISkyDataListener _receiver) {
		if(!NetManager.isNetworkAvailable()){
			return -2;
		}
		
		if(_receiver ==null)
		{
			return 0;
		}
		SkyNewsResponse response =new SkyNewsResponse();
		
		MyAccount  acc = new MyAccount(response, _receiver);
		
		SkyReqData  reqdata = new SkyReqData();	
		reqdata.appClass =NEWSLIST_APPCLASS;
		reqdata.commandId = 6001;
		reqdata.body =null;
		reqdata.bodysize =0;
		reqdata.receive =acc;
		
		if(MainUIActivity.monitoringNetWork && netCallerModel !=null)
		{
			netCallerModel.netCallerName +="|公告列表";
			netCallerModel.description="windCode = "+model.windcode+"|pageNo="+model.pageno+"|pageSize="+model.pagesize;
			netCallerModel.appClass = reqdata.appClass;
			netCallerModel.commandId = reqdata.commandId;
			
			reqdata.netCallerModel = netCallerModel;
		}
		SkyNewsRequest request = new SkyNewsRequest();		

		// param 部分的字段以 "key:value;" 拼接，分页和日期以 "&key=value" 追加
		String affichetype = model.affichetype ==null?"":"affichetype:"+model.affichetype+";";
		String begindate = model.begindate ==null?"":"begindate:"+model.begindate+";";
		String companyid = model.companyid ==null?"":"companyid:"+model.companyid+";";
		String contents = model.contents ==null?"":"contents:"+model.contents+";";
		String date1 =model.date1 ==null?"":"date1:"+model.date1+";";
		String enddate =model.enddate ==null?"":"enddate:"+model.enddate+";";
		String id = model.id ==null?"":"id:"+model.id+";";
		String section = model.section ==null?"":"section:"+model.section+";";
		String sourceid = model.sourceid ==null?"":"sourceid:"+model.sourceid+";";
		String title = model.title ==null?"":"title:"+model.title+";";
		String windcode = model.windcode ==null?"":"windcode:"+model.windcode+";";
		String pagesize= model.pagesize ==null?"":"&pagesize="+model.pagesize;
		String pageno= model.pageno ==null?"":"&pageno="+model.pageno;
		// begindate and enddate are sent twice: inside param above, and again here as separate
		// "&key=value" pairs.
		String begindateQuery= model.begindate ==null?"":"&begindate="+model.begindate;
		String enddateQuery= model.enddate ==null?"":"&enddate="+model.enddate;
		
		// Fields are joined in this fixed order. For example, with only windcode "AB", pagesize 20
		// and pageno 1 set, the query is
		// "calltype=Csharp&name=afficheindex&param=windcode:AB;&pagesize=20&pageno=1".
		String params = affichetype+begindate+companyid+contents+date1+enddate+id+section+sourceid+title+windcode;
		params = "calltype=Csharp&name=afficheindex&param="+params+pagesize+pageno+begindateQuery+enddateQuery;
		request.a_Msg =params;
		boolean bRet = reflect.Serialize(request, reqdata);
		int serialNum = -1;
		if (bRet){			
			
			serialNum = SkyProcessor.getInstance().postMessage(reqdata);
		}
		return serialNum;
	}
	
	/**
	 * 获取新闻列表
	 * @param model
	 * @param netCallerModel
	 * @param _receiver
	 * @return
	 */
	public static int  newsList(SkyNewsListRequestModel model, NetCallerModel netCallerModel,ISkyDataListener _receiver) {
		
		if(!NetManager.isNetworkAvailable()){
			return -2;
		}
		
		// Unlike bulletinList, a null model is caught here and gives 0.
		if(_receiver ==null ||model==null)
		{
			return 0;
		}
		SkyNewsResponse response =new SkyNewsResponse();
		
		MyAccount  acc = new MyAccount(response, _receiver);
		
		SkyReqData  reqdata = new SkyReqData();	
		reqdata.appClass =NEWSLIST_APPCLASS;
		reqdata.commandId = 6001;
		reqdata.body =null;
		reqdata.bodysize =0;
		reqdata.receive =acc;
		
		if(MainUIActivity.monitoringNetWork && netCallerModel !=null)
		{
			netCallerModel.netCallerName +="|新闻列表";
			netCallerModel.description="windCode = "+model.windcode+"|pageNo="+model.pageno+"|pageSize="+model.pagesize;
			netCallerModel.appClass = reqdata.appClass;
			netCallerModel.commandId = reqdata.commandId;
			
			reqdata.netCallerModel = netCallerModel;
		}
		SkyNewsRequest request = new SkyNewsRequest();	
		
		// 拼接新闻列表查询参数，为空的字段不传
		String areacode=model.areacode ==null?"":"areacode:"+model.areacode+";";
		String channel=model.channel ==null?"":"channel:"+model.channel+";";
		String contents=model.contents ==null?"":"contents:"+model.contents+";";
		String industrycode=model.industrycode ==null?"":"industrycode:"+model.industrycode+";";
		// The lanuage field is sent under the key "lan", and newsID below under "newsid".
		String lanuage=model.lanuage ==null?"":"lan:"+model.lanuage+";";
		String newsid=model.newsID==null?"":"newsid:"+model.newsID+";";
		String sectercode=model.sectercode ==null?"":"sectercode:"+model.sectercode+";";
		String section=model.section ==null?"":"section:"+model.section+";";
		String sitename=model.sitename ==null?"":"sitename:"+model.sitename+";";
		String sourceid=model.sourceid ==null?"":"sourceid:"+model.sourceid+";";
		String tagcode=model.tagcode ==null?"":"tagcode:"+model.tagcode+";";
		String title=model.title ==null?"":"title:"+model.title+";";
		String windcode=model.windcode ==null?"":"windcode:"+model.windcode+";";
		String sourcetype=model.sourcetype ==null?"":"sourcetype:"+model.sourcetype+";";
		String pagesize= model.pagesize ==null?"":"&pagesize="+model.pagesize;
		String pageno= model.pageno ==null?"":"&pageno="+model.pageno;
		// Here the dates appear only as "&key=value" pairs, not inside param.
		String begindate= model.begindate ==null?"":"&begindate="+model.begindate;
		String enddate= model.enddate ==null?"":"&enddate="+model.enddate;
		
		String params =areacode+channel+contents+industrycode+lanuage+newsid+sectercode+section+sitename+sourceid+tagcode+title+windcode+sourcetype;
		// With channel "c" and pageno 2 set, the query is
		// "calltype=Csharp&name=livenewsnormal&param=channel:c;&pageno=2"; with every field null,
		// param is empty.
		params ="calltype=Csharp&name=livenewsnormal&param="+params+pagesize+pageno+begindate+enddate;
		request.a_Msg =params;
			
		boolean bRet = reflect.Serialize(request, reqdata);
		int serialNum = -1;
		if (bRet){			
			
			serialNum = SkyProcessor.getInstance().postMessage(reqdata);
		}
		return serialNum;
	}
	
	

	
	
	/**
	 * Sends command 6002 with no monitoring model. model is read without a null check, so it must
	 * be non-null.
	 */
	public static int  dealSubject(int q,SkyDealSubjectRequestModel model,ISkyDataListener _receiver) {
		
		if(!NetManager.isNetworkAvailable()){
			return -2;
		}
		
		if(_receiver ==null )
		{
			return 0;
		}
	
		
		SkyNewsResponse response =new SkyNewsResponse();
		
		MyAccount  acc = new MyAccount(response, _receiver);
		
		SkyReqData  reqdata = new SkyReqData();	
		reqdata.appClass =NEWSLIST_APPCLASS;
		reqdata.commandId = 6002;
		reqdata.body =null;
		reqdata.bodysize =0;
		reqdata.receive =acc;
		SkyNewsRequest request = new SkyNewsRequest();	
		
		String metaData;
		// q always comes first in param. For example, q=5, windcode "W" and pagesize 10 give
		// "calltype=Csharp&name=dealsubject&param=q:5;windcode:W;&pagesize=10".
		metaData="calltype=Csharp&name=dealsubject&param=q:"+q+";";
		
		metaData+=model.windcode ==null?"":"windcode:"+model.windcode+";";
		metaData+=model.subjectid ==null?"":"subjectid:"+model.subjectid+";";
		metaData+=model.followid==null?"":"followid:"+model.followid+";";
		metaData+=model.pagesize==null?"":"&pagesize="+model.pagesize;
		metaData+=model.pageno==null?"":"&pageno="+model.pageno;
		metaData+=model.begindate==null?"":"&begindate="+model.begindate;
		metaData+=model.enddate==null?"":"&enddate="+model.enddate;
			
		request.a_Msg =metaData;
		boolean bRet = reflect.Serialize(request, reqdata);
		int serialNum = -1;
		if (bRet){			
			
			serialNum = SkyProcessor.getInstance().postMessage(reqdata);
		}
		return serialNum;
	}
	
	/**
	 * 发送请求并等待响应（超时 3000），返回解析后的数据
	 * @param q
	 * @param model
	 * @return
	 */
	public static byte[] dealSubjectAsy(int q,SkyDealSubjectRequestModel model) {
		
		// Returns null when there is no network, when Connect fails, or when serialization fails;
		// there is no listener and no serial number.
		if(!NetManager.isNetworkAvailable()){
			return null;
		}
		
		// Connect is called before the request is built, and a false result skips the whole
		// request.
		boolean ret=SkyProcessor.getInstance().Connect();
		
		if(ret)
		{
			// No receive object is set, because the reply is read directly from sendMessage rather
			// than delivered to a listener.
			SkyReqData  reqdata = new SkyReqData();	
			reqdata.appClass =NEWSLIST_APPCLASS;
			reqdata.commandId = 6002;
			reqdata.body =null;
			reqdata.bodysize =0;
			
			SkyNewsRequest request = new SkyNewsRequest();	
			
			String metaData;
			// The query is built the same way as in dealSubject, with q first and optional fields
			// after it.
			metaData="calltype=Csharp&name=dealsubject&param=q:"+q+";";
			
			metaData+=model.windcode ==null?"":"windcode:"+model.windcode+";";
			metaData+=model.subjectid ==null?"":"subjectid:"+model.subjectid+";";
			metaData+=model.followid==null?"":"followid:"+model.followid+";";
			metaData+=model.pagesize==null?"":"&pagesize="+model.pagesize;
			metaData+=model.pageno==null?"":"&pageno="+model.pageno;
			metaData+=model.begindate==null?"":"&begindate="+model.begindate;
			metaData+=model.enddate==null?"":"&enddate="+model.enddate;
				
			request.a_Msg =metaData;
			boolean bRet = reflect.Serialize(request, reqdata);
			if (bRet){			
				
				// This call blocks for up to the 3000 timeout and returns the reply message.
				SkyMessage msg=SkyProcessor.getInstance().sendMessage(reqdata, 3000);
				DealSubjectMessage daMessage =new DealSubjectMessage();
				
				// The reply's serialized bytes and length are decoded into a DealSubjectMessage,
				// whose payload is returned.
				daMessage.unSerialize(msg.getSerializedData(), msg.getLength());
				return daMessage.getMsg();
			}
		}
		
		
		
		
		return null;
	}
	/**
	 * Besides -2 and 0, this returns -1 when there is no processor instance or no session id,
	 * because the session id goes into the query.
	 */
	public static int  newsContent(String newsid,String mode,NetCallerModel netCallerModel,ISkyDataListener _receiver) {
		
		if(!NetManager.isNetworkAvailable()){
			return -2;
		}
		
		if(_receiver ==null || newsid == null)
		{
			return 0;
		}
		if(SkyProcessor.getInstance()==null||SkyProcessor.getInstance().getSessionID()==null)
		{
			return -1;
		}		
		
		// The session id and user id are read again after the check, and postMessage below fetches
		// the instance again.
		String sessionId=SkyProcessor.getInstance().getSessionID();
		int userid=SkyProcessor.getInstance().getUserid();
		SkyNewsResponse response =new SkyNewsResponse();
		
		MyAccount  acc = new MyAccount(response, _receiver);
		
		SkyReqData  reqdata = new SkyReqData();	
		reqdata.appClass =NEWS_APPCLASS;
		reqdata.commandId = 6000;//新闻内容
		reqdata.body =null;
		reqdata.bodysize =0;
		reqdata.receive =acc;
		
		if(MainUIActivity.monitoringNetWork && netCallerModel !=null)
		{
			netCallerModel.netCallerName +="|新闻内容";
			netCallerModel.description="newsid="+newsid+"|mode="+mode;
			netCallerModel.appClass = reqdata.appClass;
			netCallerModel.commandId = reqdata.commandId;
			
			reqdata.netCallerModel = netCallerModel;
		}
		SkyNewsRequest request = new SkyNewsRequest();	
		
		// 请求参数带上当前会话和用户信息
		String metaData;
		// mode is concatenated as given, so a null mode is sent as the text "null". With mode "m",
		// newsid "42", session "S" and userid 7, the query is
		// "calltype=Csharp&name=simplenews&param=mode:m;newsid:42;windsessionid:S;terminaltype:2;userid:7;ex:windcode".
		metaData="calltype=Csharp&name=simplenews&param=mode:"+mode+";";
		
		metaData+="newsid:"+newsid+";";
		metaData+="windsessionid:"+sessionId+";";
		metaData+="terminaltype:2;";
		metaData+="userid:"+userid+";";
		metaData+="ex:windcode";
			
		request.a_Msg =metaData;
		boolean bRet = reflect.Serialize(request, reqdata);
		int serialNum = -1;
		if (bRet){			
			
			serialNum = SkyProcessor.getInstance().postMessage(reqdata);
		}
		return serialNum;
	}
	
/**
 * Same checks, return codes and fields as newsContent; only the query name differs ("content"
 * instead of "simplenews").
 */
public static int  fullNewsContent(String newsid,String mode,NetCallerModel netCallerModel,ISkyDataListener _receiver) {
		
		if(!NetManager.isNetworkAvailable()){
			return -2;
		}
		
		if(_receiver ==null || newsid == null)
		{
			return 0;
		}
		if(SkyProcessor.getInstance()==null||SkyProcessor.getInstance().getSessionID()==null)
		{
			return -1;
		}		
		
		String sessionId=SkyProcessor.getInstance().getSessionID();
		int userid=SkyProcessor.getInstance().getUserid();
		SkyNewsResponse response =new SkyNewsResponse();
		
		MyAccount  acc = new MyAccount(response, _receiver);
		
		SkyReqData  reqdata = new SkyReqData();	
		reqdata.appClass =NEWS_APPCLASS;
		reqdata.commandId = 6000;//新闻内容
		reqdata.body =null;
		reqdata.bodysize =0;
		reqdata.receive =acc;
		
		if(MainUIActivity.monitoringNetWork && netCallerModel !=null)
		{
			netCallerModel.netCallerName +="|新闻内容";
			netCallerModel.description="newsid="+newsid+"|mode="+mode;
			netCallerModel.appClass = reqdata.appClass;
			netCallerModel.commandId = reqdata.commandId;
			
			reqdata.netCallerModel = netCallerModel;
		}
		SkyNewsRequest request = new SkyNewsRequest();	
		
		// 请求参数带上当前会话和用户信息
		String metaData;
		// The query has the same shape as in newsContent, with name=content.
		metaData="calltype=Csharp&name=content&param=mode:"+mode+";";
		
		metaData+="newsid:"+newsid+";";
		metaData+="windsessionid:"+sessionId+";";
		metaData+="terminaltype:2;";
		metaData+="userid:"+userid+";";
		metaData+="ex:windcode";
			
		request.a_Msg =metaData;
		boolean bRet = reflect.Serialize(request, reqdata);
		int serialNum = -1;
		if (bRet){			
			
			serialNum = SkyProcessor.getInstance().postMessage(reqdata);
		}
		return serialNum;
	}

	/**
	 * Follows newsContent's checks and return codes but takes mediatype instead of mode and
	 * attaches no monitoring model.
	 */
	public static int  fullNewsContentNew(String newsid,String mediatype,ISkyDataListener _receiver) {
		
		if(!NetManager.isNetworkAvailable()){
			return -2;
		}
		
		if(_receiver ==null || newsid == null)
		{
			return 0;
		}
		if(SkyProcessor.getInstance()==null||SkyProcessor.getInstance().getSessionID()==null)
		{
			return -1;
		}		
		
		String sessionId=SkyProcessor.getInstance().getSessionID();
		int userid=SkyProcessor.getInstance().getUserid();
		SkyNewsResponse response =new SkyNewsResponse();
		
		MyAccount  acc = new MyAccount(response, _receiver);
		
		SkyReqData  reqdata = new SkyReqData();	
		reqdata.appClass =NEWS_APPCLASS;
		reqdata.commandId = 6000;//新闻内容
		reqdata.body =null;
		reqdata.bodysize =0;
		reqdata.receive =acc;
		
		SkyNewsRequest request = new SkyNewsRequest();	
		
		// 按 mediatype 获取新闻正文
		String metaData;
		// mediatype takes the place of mode in param, and the query name is "getcontent".
		metaData="calltype=Csharp&name=getcontent&param=mediatype:"+mediatype+";";
		
		metaData+="newsid:"+newsid+";";
		metaData+="windsessionid:"+sessionId+";";
		metaData+="terminaltype:2;";
		metaData+="userid:"+userid+";";
		metaData+="ex:windcode";
			
		request.a_Msg =metaData;
		boolean bRet = reflect.Serialize(request, reqdata);
		int serialNum = -1;
		if (bRet){			
			
			serialNum = SkyProcessor.getInstance().postMessage(reqdata);
		}
		return serialNum;
	}
	
/**
 * Unlike the other content methods, this one has no -1 return for a missing processor or session.
 */
public static int  bulletinContents(String newsid,NetCallerModel netCallerModel,ISkyDataListener _receiver) {
		
		if(!NetManager.isNetworkAvailable()){
			return -2;
		}
		
		if(_receiver ==null || newsid == null)
		{
			return 0;
		}
		// The mode is fixed to "bulletin" rather than taken from the caller.
		String mode ="bulletin";
		// The session id is used as returned; a null value would be written into the query as
		// "windsessionid:null;".
		String sessionId=SkyProcessor.getInstance().getSessionID();
		int userid=SkyProcessor.getInstance().getUserid();
		SkyNewsResponse response =new SkyNewsResponse();
		
		MyAccount  acc = new MyAccount(response, _receiver);
		
		SkyReqData  reqdata = new SkyReqData();	
		reqdata.appClass =NEWS_APPCLASS;
		reqdata.commandId = 6000;//新闻内容
		reqdata.body =null;
		reqdata.bodysize =0;
		reqdata.receive =acc;
		
		if(MainUIActivity.monitoringNetWork && netCallerModel !=null)
		{
			netCallerModel.netCallerName +="|新闻内容";
			netCallerModel.description="newsid="+newsid+"|mode="+mode;
			netCallerModel.appClass = reqdata.appClass;
			netCallerModel.commandId = reqdata.commandId;
			
			reqdata.netCallerModel = netCallerModel;
		}
		
		SkyNewsRequest request = new SkyNewsRequest();	
		
		String metaData;
		metaData="calltype=Csharp&name=content&param=mode:"+mode+";";
		
		metaData+="newsid:"+newsid+";";
		metaData+="windsessionid:"+sessionId+";";
		metaData+="terminaltype:2;";
		metaData+="userid:"+userid+";";
		// This request ends with "ex:summary", where the other content requests end with
		// "ex:windcode".
		metaData+="ex:summary";
			
		request.a_Msg =metaData;
		boolean bRet = reflect.Serialize(request, reqdata);
		int serialNum = -1;
		if (bRet){			
			
			serialNum = SkyProcessor.getInstance().postMessage(reqdata);
		}
		return serialNum;
	}

/**
 * queryStr is sent as is. It must already be a complete "calltype=...&name=...&param=..." string
 * like the ones the other builders produce.
 */
public static int  newsListV2(String queryStr, ISkyDataListener _receiver) {
	
	// The same -2 and 0 returns as the other posting methods; queryStr itself is not checked.
	if(!NetManager.isNetworkAvailable()){
		return -2;
	}
	
	if(_receiver ==null )
	{
		return 0;
	}
	SkyNewsResponse response =new SkyNewsResponse();
	
	MyAccount  acc = new MyAccount(response, _receiver);
	
	SkyReqData  reqdata = new SkyReqData();	
	// Uses the same app class and command 6001 as the list builders, but attaches no monitoring
	// model.
	reqdata.appClass =NEWSLIST_APPCLASS;
	reqdata.commandId = 6001;
	reqdata.body =null;
	reqdata.bodysize =0;
	reqdata.receive =acc;
	
	
	SkyNewsRequest request = new SkyNewsRequest();		
	
	request.a_Msg =queryStr;
	boolean bRet = reflect.Serialize(request, reqdata);

	int serialNum = -1;
	if (bRet){			
		
		serialNum = SkyProcessor.getInstance().postMessage(reqdata);
	}
	return serialNum;
}
	
}
