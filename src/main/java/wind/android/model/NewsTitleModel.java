/*
 * Plain data holder for one news or notice title, filled field by field by the parser; content is
 * set only after the body is fetched.
 */
package wind.android.model;

/**
 * 新闻或公告标题，由 XmlAssist.NewsTitleXmlParse 从列表中解析。
 * content 是取回的正文，未取时为 null。
 */
public class NewsTitleModel {
	public String newsId;
	public String title;
	public String date;
	public String sourceId;
	public String windCode;
	public String repeatcount;
	public String content;

	public String getContent() {
		return content;
	}
}
