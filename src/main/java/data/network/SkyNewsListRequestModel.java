/*
 * Every field is a String and starts null, so a caller sets only the filters it needs; pagesize
 * and pageno are text too, such as "20" and "1".
 */
package data.network;

/**
 * 新闻列表条件 (SkyNews.newsList)，null 的字段不传；section 为版块代码，日期 yyyyMMdd，pageno 从 1 起
 */
public class SkyNewsListRequestModel {
	public String areacode;
	public String channel;
	public String contents;
	public String industrycode;
	public String lanuage;
	public String newsID;
	public String sectercode;
	public String section;
	public String sitename;
	public String sourceid;
	public String tagcode;
	public String title;
	public String windcode;
	public String sourcetype;
	public String pagesize;
	public String pageno;
	public String begindate;
	public String enddate;
}
