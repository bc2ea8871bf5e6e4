/*
 * Fetches a fund's profile over HTTP on a ThreadPool worker and sorts each line by its key into
 * name, classification, and label and value lists. It hands all four together to
 * InterfaceFund.updateData on that worker thread.
 */
package wind.android.activity.speed.net;

import datamodel.network.ServerList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import threadpool.ThreadPool;

/**
 * 基金页的网络管理：向基金数据服务（ServerList 的 f9server）要基金概况。
 * 回复为 UTF-8 文本，每行“名称\t值”：第一行 name 为基金名，第二行 type 为以 ; 分开的 0 至 3 级分类，其余为概况各项。
 */
public class FundNetManager {
	private InterfaceFund fund;
	private String windCode;

	public FundNetManager(InterfaceFund fund, String windCode) {
		this.fund = fund;
		this.windCode = windCode;
	}

	/**
	 * 在后台取基金概况，交给 updateData：{基金名, 各项名称, 各项的值, 分类（0 至 3 级）}，后三个为 ArrayList&lt;String&gt;。
	 * 取不到时不回调。
	 */
	public void requestFundIndex() {
		ThreadPool.instance().start(new Runnable() {
			public void run() {
				String name = null;
				ArrayList<String> labels = new ArrayList<String>();
				ArrayList<String> values = new ArrayList<String>();
				ArrayList<String> types = new ArrayList<String>();
				try {
					URL url = new URL("http://" + ServerList.getInstance().getServer("f9server")
							+ "/Fund/FundIndex.aspx?windcode=" + windCode);
					BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						// The limit of 2 keeps any further tabs inside the value. A line with no
						// tab has no cells[1], so it throws, and the catch drops the whole result.
						String[] cells = line.split("\t", 2);
						if (cells[0].equals("name")) {
							name = cells[1];
						} else if (cells[0].equals("type")) {
							types.addAll(Arrays.asList(cells[1].split(";")));
						} else {
							// labels and values grow together, so index i in each comes from the
							// same profile line.
							labels.add(cells[0]);
							values.add(cells[1]);
						}
					}
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				fund.updateData(new Object[] { name, labels, values, types });
			}
		});
	}
}
