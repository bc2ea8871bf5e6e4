/*
 * One table cell: row and column spans plus its non-style content strings.
 */
package datamodel.html;

import java.util.ArrayList;
import java.util.List;

public class TdModel extends StyleModel {

	public int colSpan = 1;

	public int rowSpan = 1;

	// 非style标签列表
	public List<Object> contentList = new ArrayList<Object>();

	public void setColSpan(String colSpan) {
		if (colSpan == null) {
			this.colSpan = 1;
		} else {
			if (colSpan.equals("")) {
				this.colSpan = 1;
			} else {
				// Non-numeric text such as "2px" makes parseInt throw NumberFormatException; null
				// or "" fall back to a span of 1.
				this.colSpan = Integer.parseInt(colSpan);
			}
		}
	}

	public void setRowSpan(String rowSpan) {
		if (rowSpan == null) {
			this.rowSpan = 1;
		} else {
			if (rowSpan.equals("")) {
				this.rowSpan = 1;
			} else {
				this.rowSpan = Integer.parseInt(rowSpan);
			}
		}
	}

	public void addContentList(String content) {
		// Removes only \n, e.g. "a\nb" becomes "ab"; a string made only of newlines is dropped.
		content = content.replaceAll("\n", "");
		if (!content.equals("")) {
			contentList.add(content);
		}
	}
}
