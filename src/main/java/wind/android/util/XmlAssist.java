/*
 * Turns the XML text of news-service replies into models: topic lists, title lists with optional
 * summaries, and article bodies either as plain text or as a ContentModel tree. Each parser runs
 * its own XmlPullParser over the whole string, so the methods share no state and can be called in
 * any order. An article body is HTML escaped inside a content element. contentHtml returns that
 * element's text, which the pull parser has already unescaped once. The body parsers then scan the
 * HTML with regular expressions, and unescape decodes the HTML's own entities.
 */
package wind.android.util;

import android.util.Xml;

import datamodel.html.ContentModel;
import datamodel.html.ImageModel;
import datamodel.html.ModelType;
import datamodel.html.TableModel;
import datamodel.html.TdModel;
import datamodel.html.TrModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import wind.android.model.NewsTitleModel;
import wind.android.model.NewsTopicModel;

/**
 * 解析资讯服务返回的 XML（SkyNewsResponse.a_bytes 的文本）。格式：
 * 版块列表 (name=code)：&lt;topics&gt;&lt;topic code="" name=""/&gt;...&lt;/topics&gt;
 * 新闻、公告列表 (livenewsnormal, afficheindex) 和公告摘要 (content, mode:bulletin)：
 * &lt;list total="" pageno="" pagesize=""&gt;&lt;item newsid="" title="" date="" source=""
 * sourceid="" windcode="" repeatcount=""&gt;[&lt;content&gt;摘要&lt;/content&gt;]&lt;/item&gt;...&lt;/list&gt;
 * 新闻正文 (simplenews, content, getcontent)：&lt;news newsid="" title="" date="" source=""&gt;
 * &lt;content&gt;转义后的 HTML&lt;/content&gt;&lt;/news&gt;
 */
public class XmlAssist {

	/**
	 * Each match is either a tag or a run of text up to the next '<'. For a tag, group 1 is "/" or
	 * empty, group 2 is the name and group 3 is the raw attribute text; a text run is group 4. A
	 * '<' that starts neither is skipped by find.
	 */
	private static final Pattern HTML_TOKEN = Pattern.compile("<(/?)(\\w+)([^>]*)>|([^<]+)");

	private static XmlPullParser newParser(String xml) throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		return parser;
	}

	/**
	 * 新闻版块列表
	 */
	public static List<NewsTopicModel> TopicXmlParse(String xml) throws XmlPullParserException, IOException {
		ArrayList<NewsTopicModel> list = new ArrayList<NewsTopicModel>();
		XmlPullParser parser = newParser(xml);
		// Every topic start tag counts, at any depth; an absent attribute leaves its field null.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "topic".equals(parser.getName())) {
				NewsTopicModel topic = new NewsTopicModel();
				topic.code = parser.getAttributeValue(null, "code");
				topic.name = parser.getAttributeValue(null, "name");
				list.add(topic);
			}
		}
		return list;
	}

	/**
	 * 新闻或公告标题列表，item 带 content 时一并取出
	 */
	public static List<NewsTitleModel> NewsTitleXmlParse(String xml) throws XmlPullParserException, IOException {
		ArrayList<NewsTitleModel> list = new ArrayList<NewsTitleModel>();
		// item stays the latest item until another one opens, so a content element attaches to the
		// item that encloses it; content before any item is ignored.
		NewsTitleModel item = null;
		XmlPullParser parser = newParser(xml);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("item".equals(parser.getName())) {
				item = new NewsTitleModel();
				item.newsId = parser.getAttributeValue(null, "newsid");
				item.title = parser.getAttributeValue(null, "title");
				item.date = parser.getAttributeValue(null, "date");
				item.sourceId = parser.getAttributeValue(null, "sourceid");
				item.windCode = parser.getAttributeValue(null, "windcode");
				item.repeatcount = parser.getAttributeValue(null, "repeatcount");
				list.add(item);
			} else if ("content".equals(parser.getName()) && item != null) {
				// nextText leaves the parser on the content end tag, and the loop's next call
				// continues after it.
				item.content = parser.nextText();
			}
		}
		return list;
	}

	/**
	 * 公告摘要：只有一项的列表，摘要在其 content 中
	 */
	public static List<NewsTitleModel> bulltinContentXmlParse(String xml) throws XmlPullParserException, IOException {
		return NewsTitleXmlParse(xml);
	}

	/**
	 * 新闻正文的纯文本：段落、换行和表格行各成一行
	 */
	public static String ContentXmlParse(String xml) throws XmlPullParserException, IOException {
		String html = contentHtml(xml);
		if (html == null) {
			return null;
		}
		// Block-ending tags become newlines before the other tags are stripped. For example,
		// "<p>A</p><p>B<br>C</p>" becomes "A\nB\nC\n", then "A\nB\nC" after trim.
		html = html.replaceAll("(?i)<(br|/p|/div|/tr)[^>]*>", "\n").replaceAll("<[^>]*>", "");
		return unescape(html).trim();
	}

	/**
	 * 新闻正文解析成 HTMLContentView 显示的 ContentModel：文字为 String，图片为 ImageModel，
	 * 表格为 TableModel，单元格内又可有文字、图片和表格。SPAN、FONT、STRONG 和不认识的标签只留文字。
	 */
	public static ContentModel ContentModelParse(String xml) throws XmlPullParserException, IOException {
		ContentModel model = new ContentModel();
		String html = contentHtml(xml);
		if (html == null) {
			return model;
		}
		// Keys are upper-cased tag names with a leading slash for end tags, so "</td>" looks up
		// "/TD".
		Map<String, Integer> types = ModelType.getInstanc().mModelTypeMap;
		// 打开的表格，每层 {TableModel, 当前 TrModel, 当前 TdModel}
		LinkedList<Object[]> tables = new LinkedList<Object[]>();
		StringBuilder text = new StringBuilder();
		Matcher m = HTML_TOKEN.matcher(html);
		while (m.find()) {
			// Text only accumulates here and is flushed as one String at the next block tag, so
			// inline tags between runs do not split it.
			if (m.group(4) != null) {
				text.append(unescape(m.group(4)));
				continue;
			}
			String name = m.group(2).toUpperCase();
			Integer type = types.get(m.group(1) + name);
			// 行内标签和不认识的标签只留文字（</DIV> 不在 ModelType 中，仍分段）
			boolean block = type != null ? type != ModelType.SPAN_TAG && type != ModelType.FONT_TAG
					&& type != ModelType.STRONG_TAG : m.group(1).length() > 0 && name.equals("DIV");
			if (!block) {
				continue;
			}
			// A block tag first flushes the buffered text to where content currently goes: the
			// innermost open table's current cell, or the body when no table is open.
			Object[] cur = tables.peek();
			addItem(model, cur, text.toString().trim());
			text.setLength(0);
			if (type == null) {
				continue;
			}
			String attrs = m.group(3);
			switch (type) {
			case ModelType.TABLE_TAG:
				TableModel table = new TableModel();
				// The table is added before its frame is pushed, so a table nested in a cell lands
				// in the outer table's cell.
				addItem(model, cur, table);
				tables.push(new Object[] { table, null, null });
				break;
			case ModelType.TABLE_END_TAG:
				// poll on an empty stack returns null and changes nothing.
				tables.poll();
				break;
			case ModelType.TR_TAG:
				// Rows outside any table are ignored. A new row clears the current cell, so text
				// before its first cell is dropped.
				if (cur != null) {
					TrModel tr = new TrModel();
					((TableModel) cur[0]).trModel.add(tr);
					cur[1] = tr;
					cur[2] = null;
				}
				break;
			case ModelType.TD_TAG:
				// A cell needs an open row; colspan and rowspan are passed as raw attribute
				// strings, null when absent.
				if (cur != null && cur[1] != null) {
					TdModel td = new TdModel();
					td.setColSpan(attr(attrs, "colspan"));
					td.setRowSpan(attr(attrs, "rowspan"));
					((TrModel) cur[1]).tdModel.add(td);
					cur[2] = td;
				}
				break;
			case ModelType.TR_END_TAG:
			// Clearing the cell means text between a cell end and the next cell is dropped by
			// addItem.
			case ModelType.TD_END_TAG:
				if (cur != null) {
					cur[2] = null;
				}
				break;
			case ModelType.IMAGE_TAG:
				ImageModel image = new ImageModel();
				image.srcUrl = attr(attrs, "src");
				image.alt = attr(attrs, "alt");
				addItem(model, cur, image);
				break;
			}
		}
		// Text after the last block tag goes to whatever frame is still open, or to the body.
		addItem(model, tables.peek(), text.toString().trim());
		return model;
	}

	/**
	 * 加到正文或当前单元格；表格内单元格外的内容丢弃，空文字不加
	 */
	private static void addItem(ContentModel model, Object[] cur, Object item) {
		// Empty strings come from trimmed buffers between adjacent block tags, and they are not
		// added.
		if ("".equals(item)) {
			return;
		}
		if (cur == null) {
			model.contentList.add(item);
		} else if (cur[2] != null) {
			if (item instanceof String) {
				((TdModel) cur[2]).addContentList((String) item);
			} else {
				((TdModel) cur[2]).contentList.add(item);
			}
		}
	}

	private static String attr(String attrs, String name) {
		// The name is matched without regard to case, and the value stops at a quote, whitespace
		// or '>'. For example, colspan="2" gives "2", and src=a.png alt=x gives "a.png".
		Matcher m = Pattern.compile(name + "\\s*=\\s*[\"']?([^\"'\\s>]*)", Pattern.CASE_INSENSITIVE).matcher(attrs);
		return m.find() ? m.group(1) : null;
	}

	private static String contentHtml(String xml) throws XmlPullParserException, IOException {
		XmlPullParser parser = newParser(xml);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Only the first content element is used; null means the reply had none.
			if (event == XmlPullParser.START_TAG && "content".equals(parser.getName())) {
				return parser.nextText();
			}
		}
		return null;
	}

	private static String unescape(String s) {
		// &amp; is replaced last, so "&amp;lt;" yields the text "&lt;" rather than "<"; other
		// entities stay as written.
		return s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&amp;", "&");
	}
}
