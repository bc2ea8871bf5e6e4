/*
 * Each row is a TrModel; the list starts empty, not null.
 */
package datamodel.html;

import java.util.ArrayList;
import java.util.List;

/**
 * A table tag. Rows are kept in the order they are added.
 */
public class TableModel extends StyleModel {
	public List<TrModel> trModel = new ArrayList<TrModel>();
}
