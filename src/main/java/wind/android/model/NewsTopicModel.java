/*
 * Plain data holder for one news section: its request code and display name.
 */
package wind.android.model;

/**
 * 新闻版块：版块代码和名称，由 XmlAssist.TopicXmlParse 从版块列表中解析。
 * code 作为 SkyNewsListRequestModel.section 请求该版块的新闻。
 */
public class NewsTopicModel {
	public String code;
	public String name;
}
