/*
 * Checks HTMLContentView and its table views against a local HTTP server that answers every path
 * with the same 40 by 30 PNG and records each path asked for. Content is built from ContentModel
 * lists of strings, TableModel rows and ImageModel urls, and tests idle the main looper until a
 * downloaded bitmap is shown. The static cacheHtmlImage map from url to saved file is cleared
 * before each test. Further cases check that entries written to the DBBase store are read back,
 * that a cached path whose file is missing leads to a new download, and how tables draw borders
 * and share out width.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.TestMainUIActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import database.DBBase;

import datamodel.html.ContentModel;
import datamodel.html.ImageModel;
import datamodel.html.TableModel;
import datamodel.html.TdModel;
import datamodel.html.TrModel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import ui.screen.UIScreen;

import util.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class HTMLContentViewTest {

	private HttpServer server;
	/**
	 * Synchronized because the server's handler threads add to it while the test thread reads it.
	 */
	private final List<String> served = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startImageServer() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] body = png.toByteArray();
		// Port 0 takes a free port, which url() reads back from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				served.add(exchange.getRequestURI().getPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		// cacheHtmlImage is static, so entries left by an earlier test could let an image skip its
		// download.
		HTMLContentView.cacheHtmlImage.clear();
	}

	@After
	public void stopImageServer() {
		server.stop(0);
	}

	private String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	private static ImageModel image(String url) {
		ImageModel image = new ImageModel();
		image.srcUrl = url;
		return image;
	}

	/**
	 * Each argument becomes one cell; an Object[] puts all its parts into the same cell, such as
	 * text next to an image.
	 */
	private static TrModel row(Object... cells) {
		TrModel tr = new TrModel();
		for (Object cell : cells) {
			TdModel td = new TdModel();
			if (cell instanceof Object[]) {
				for (Object part : (Object[]) cell) {
					td.contentList.add(part);
				}
			} else {
				td.contentList.add(cell);
			}
			tr.tdModel.add(td);
		}
		return tr;
	}

	/** Idles the main looper until the view shows a downloaded bitmap. */
	private static ImageView awaitImage(ViewGroup view) throws InterruptedException {
		// 200 rounds of idling plus a 25 ms sleep give the background download about five seconds,
		// while idling runs the work queued on the main looper that shows the result.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ImageView icon = findImage(view);
			if (icon != null) {
				return icon;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("image not shown");
	}

	private static ImageView findImage(View view) {
		// Only an ImageView already holding a BitmapDrawable counts; the search is depth first and
		// returns the first match.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageView found = findImage(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void showsTextTableAndDownloadedImage() throws Exception {
		TestMainUIActivity main = TestMainUIActivity.start();
		ContentModel content = new ContentModel();
		content.contentList.add("浦发银行今日公布年度业绩，净利润同比增长。");
		TableModel table = new TableModel();
		table.trModel.add(row("代码", "名称"));
		table.trModel.add(row("600000", "浦发银行"));
		content.contentList.add(table);
		content.contentList.add(image(url("chart.png")));
		HTMLContentView view = new HTMLContentView(main, 0);
		// 40 is the width the shown bitmap is given, as the check on its width below confirms.
		view.setList(content, 40);

		assertEquals(3, view.getChildCount());
		assertEquals("浦发银行今日公布年度业绩，净利润同比增长。", ((TextView) view.getChildAt(0)).getText().toString());
		assertTrue(view.getChildAt(1) instanceof UICustomTableViewSub);
		// getContentText joins the paragraph and every table cell, each followed by a comma; the
		// image adds nothing.
		assertEquals("浦发银行今日公布年度业绩，净利润同比增长。,代码,名称,600000,浦发银行,", view.getContentText());
		ImageView icon = awaitImage((ViewGroup) view.getChildAt(2));
		assertEquals(40, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		// Exactly one request was made, so the image was downloaded once.
		assertEquals("[/chart.png]", served.toString());
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			// Pre-order walk: each TextView's text followed by a comma, parents before children.
			out.append(((TextView) view).getText()).append(',');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void customTableShowsTheCellsOfANestedTable() {
		TestMainUIActivity main = TestMainUIActivity.start();
		TableModel inner = new TableModel();
		inner.trModel.add(row("2023", "2024"));
		TableModel table = new TableModel();
		// The second cell holds a whole table, whose cells must show after the outer cell's text.
		table.trModel.add(row("营业收入", inner));
		UICustomTableView view = new UICustomTableView(main);
		view.setList(table, 40);

		StringBuilder shown = new StringBuilder();
		texts(view, shown);
		assertEquals("营业收入,2023,2024,", shown.toString());
	}

	@Test
	public void imagesSavedByPageAndTableAreFoundAgainInTheStore() throws Exception {
		TestMainUIActivity main = TestMainUIActivity.start();
		// a store, as the app opens one at start
		DBBase.getInstance().setContext(main);
		DBBase.getInstance().createOrOpenDatabase("HTMLContentViewTest");
		ContentModel page = new ContentModel();
		page.contentList.add(image(url("a.png")));
		// The first page downloads a.png on its own; the second holds b.png inside a table cell,
		// so each path writes its own cache entry.
		HTMLContentView first = new HTMLContentView(main, 0);
		first.setList(page, 40);
		awaitImage(first);
		ContentModel withTable = new ContentModel();
		TableModel table = new TableModel();
		table.trModel.add(row(new Object[] { "走势", image(url("b.png")) }));
		withTable.contentList.add(table);
		HTMLContentView second = new HTMLContentView(main, 0);
		second.setList(withTable, 40);
		awaitImage(second);
		// File paths recorded in memory after both downloads, compared with what a reload brings
		// back.
		String pathA = HTMLContentView.cacheHtmlImage.get(url("a.png"));
		String pathB = HTMLContentView.cacheHtmlImage.get(url("b.png"));

		// a new page reads the saved entries back; the images come from the files
		HTMLContentView.cacheHtmlImage.clear();
		served.clear();
		// Setting content on a new view refills the map with both entries from the store, b.png
		// included although this page shows only a.png; the stored value contains a '|'.
		new HTMLContentView(main, 0).setList(page, 40);
		assertEquals(pathA, HTMLContentView.cacheHtmlImage.get(url("a.png")));
		assertEquals(pathB, HTMLContentView.cacheHtmlImage.get(url("b.png")));
		assertTrue(DBBase.getInstance().getKeyValue(HTMLContentView.HTML_CACHE_KEY_VALUE).contains("|"));
		// Nothing was served, so a.png was shown from its saved file.
		assertEquals("[]", served.toString());
	}

	@Test
	public void aCachedImageWhoseFileIsGoneIsDownloadedAgain() throws Exception {
		TestMainUIActivity main = TestMainUIActivity.start();
		// a missing file decodes to null, as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Both entries point at files that do not exist, one for an image in the page and one
		// inside a table cell.
		HTMLContentView.cacheHtmlImage.put(url("gone.png"), "/gone/1.jpg");
		HTMLContentView.cacheHtmlImage.put(url("gone-too.png"), "/gone/2.jpg");
		ContentModel content = new ContentModel();
		content.contentList.add(image(url("gone.png")));
		TableModel table = new TableModel();
		table.trModel.add(row(new Object[] { "走势", image(url("gone-too.png")) }));
		content.contentList.add(table);
		HTMLContentView view = new HTMLContentView(main, 0);
		view.setList(content, 40);
		// Both images must end up shown, and the server log proves each came from a new download.
		awaitImage((ViewGroup) view.getChildAt(0));
		awaitImage((ViewGroup) view.getChildAt(1));
		assertTrue(served.contains("/gone.png"));
		assertTrue(served.contains("/gone-too.png"));
	}

	/** Lines drawn by a laid-out table */
	private static int borders(TableModel model) {
		// Measures the table within the screen width, then draws it onto a canvas that only counts
		// drawLine calls.
		UICustomTableViewSub table = new UICustomTableViewSub(TestMainUIActivity.start(), 0);
		table.setList(model, 40, new ArrayList<TextView>());
		table.measure(View.MeasureSpec.makeMeasureSpec(UIScreen.screenWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		table.layout(0, 0, table.getMeasuredWidth(), table.getMeasuredHeight());
		final int[] lines = new int[1];
		table.draw(new Canvas(Bitmap.createBitmap(UIScreen.screenWidth, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				lines[0]++;
			}
		});
		return lines[0];
	}

	@Test
	public void tableRowsDrawTheirBordersAndFillTheWidth() {
		TableModel one = new TableModel();
		one.trModel.add(row("代码"));
		// A single cell draws no border lines; two cells side by side, or two rows, draw some.
		assertEquals(0, borders(one));
		TableModel oneRow = new TableModel();
		oneRow.trModel.add(row("代码", "名称"));
		assertTrue(borders(oneRow) > 0);
		TableModel oneCol = new TableModel();
		oneCol.trModel.add(row("代码"));
		oneCol.trModel.add(row("600000"));
		assertTrue(borders(oneCol) > 0);

		// a first cell over two of four columns
		TableModel spans = new TableModel();
		spans.trModel.add(row("浦发银行", "收盘", "涨跌"));
		// Three cells with the first spanning two make four columns, and the widths set by setList
		// must add up to the screen width less 20 dp.
		spans.trModel.get(0).tdModel.get(0).colSpan = 2;
		UICustomTableViewSub table = new UICustomTableViewSub(TestMainUIActivity.start(), 0);
		table.setList(spans, 40, new ArrayList<TextView>());
		// The table's first child, then that child's first child, holds the row's cells.
		ViewGroup cells = (ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0);
		int width = 0;
		for (int i = 0; i < cells.getChildCount(); i++) {
			width += cells.getChildAt(i).getLayoutParams().width;
		}
		assertEquals(UIScreen.screenWidth - StringUtils.dipToPx(20), width);
	}
}
