/*
 * A table row: StyleModel styling plus its cells in order.
 */
package datamodel.html;

import java.util.ArrayList;
import java.util.List;

public class TrModel extends StyleModel {
	// 列表中存放的是TD
	public List<TdModel> tdModel = new ArrayList<TdModel>();
}
