/*
 * Every field is a String and starts null, including pagesize and pageno.
 */
package data.network;

/**
 * 交易主题条件 (SkyNews.dealSubject, dealSubjectAsy)，null 的字段不传
 */
public class SkyDealSubjectRequestModel {
	public String windcode;
	public String subjectid;
	public String followid;
	public String pagesize;
	public String pageno;
	public String begindate;
	public String enddate;
}
