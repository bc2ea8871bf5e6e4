/*
 * Every field is a String, so page size and page number are also passed as text, such as "20" and
 * "1".
 */
package data.network;

/**
 * 公告列表条件 (SkyNews.bulletinList)，null 的字段不传；日期 yyyyMMdd，pageno 从 1 起
 */
public class SkyBulletinListRequestModel {
	public String affichetype;
	public String begindate;
	public String companyid;
	public String contents;
	public String date1;
	public String enddate;
	public String id;
	public String section;
	public String sourceid;
	public String title;
	public String windcode;
	public String pagesize;
	public String pageno;
}
