/*
 * Callers must check each element's type, because the list holds three unrelated kinds.
 */
package datamodel.html;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed HTML page: its parts in page order, each a String, a TableModel or an ImageModel.
 */
public class ContentModel {
	public List<Object> contentList = new ArrayList<Object>();
}
