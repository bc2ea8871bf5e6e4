/*
 * Downloads a document on its own thread into a doc folder under the cache directory and opens it
 * with another app through the content provider. The task field marks the running download;
 * cancelDocOpen and a new open both replace it, and the thread stops at its next chunk once task
 * no longer points to it, deleting the partial file. error, progress and end callbacks go only to
 * a download that is still current, and the listener is read afresh into a local each time, so
 * removing it mid-download is tolerated.
 */
package wind.android.util;

import android.content.ActivityNotFoundException;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文档阅读：在后台线程下载文档到缓存目录，再交给能打开该类型文件的应用。
 * 监听器的回调都在下载线程中。
 */
public class DocReader {

	public interface IDocOpenListener {
		void openDocBegining();

		void openDocEnd();

		void openDocError(DocOpenError e);

		void openProgress(int progress);
	}

	public static class DocOpenError {
		public String msg;

		public DocOpenError(String msg) {
			this.msg = msg;
		}
	}

	/** 把缓存目录中的文档（及升级包）交给打开它的应用（应用之间不能直接传file://地址） */
	public static class Provider extends ContentProvider {
		public static final String AUTHORITY = "wind.app.doc";

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The file is looked up by the URI's last segment in the same doc folder that open
			// writes to, and opened read-only.
			return ParcelFileDescriptor.open(new File(docDir(getContext()), uri.getLastPathSegment()),
					ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// The type is derived from the file extension, so the viewer app is told what it
			// receives.
			return mimeType(uri.getLastPathSegment());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private Context context;
	private IDocOpenListener listener;
	/** 正在下载的线程，取消时置空 */
	private volatile Thread task;

	public DocReader(Context context) {
		this.context = context;
	}

	public void setDocOpenListener(IDocOpenListener listener) {
		this.listener = listener;
	}

	public void removeDocOpenListener() {
		listener = null;
	}

	public boolean isDownloading() {
		return task != null;
	}

	public void cancelDocOpen() {
		// Setting task to null first makes the thread's own checks fail, and interrupting it may
		// end a blocking read sooner.
		Thread t = task;
		task = null;
		if (t != null) {
			t.interrupt();
		}
	}

	/**
	 * 下载url指向的文档，保存为fileName后打开
	 */
	public void open(final String url, final String fileName) {
		// Replacing task makes an earlier download stop at its next chunk as if it had been
		// cancelled.
		task = new Thread() {
			@Override
			public void run() {
				File file = new File(docDir(context), fileName);
				IDocOpenListener l = listener;
				if (l != null) {
					l.openDocBegining();
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							throw new IOException("HTTP " + conn.getResponseCode());
						}
						// shown starts at -10 so the first chunk always reports. With length
						// 100000 and 8192-byte chunks: 8192 reports 8, then the threshold is 18,
						// so 16384 (16) is skipped and 24576 reports 24.
						int length = conn.getContentLength(), done = 0, shown = -10, n;
						byte[] buf = new byte[8192];
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						try {
							while ((n = in.read(buf)) != -1) {
								// Checked for each chunk, so a cancelled download stops after at
								// most one more read and leaves no partial file.
								if (task != this) { // 已取消
									out.close();
									file.delete();
									return;
								}
								out.write(buf, 0, n);
								done += n;
								l = listener;
								// 每10%报告一次进度
								if (length > 0 && l != null && done * 100L / length >= shown + 10) {
									shown = (int) (done * 100L / length);
									l.openProgress(shown);
								}
							}
						} finally {
							out.close();
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					// A failed or partial download is deleted, and the error goes to the listener
					// only if this download is still current.
					file.delete();
					error(this, "文档下载失败,请稍后重试");
					return;
				}
				// A cancel that comes after the last chunk is caught here, before anything is
				// opened.
				if (task != this) {
					return;
				}
				// Cleared before the viewer starts, so isDownloading already reports false.
				task = null;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The file name is URI-encoded so that the provider's last path segment decodes
				// back to the same name.
				intent.setDataAndType(Uri.parse("content://" + Provider.AUTHORITY + "/" + Uri.encode(fileName)),
						mimeType(fileName));
				// The read grant lets the viewer open the provider URI, and a new task is needed
				// because the context may not be an activity.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					error(this, "没有可以打开该文档的应用");
					return;
				}
				l = listener;
				if (l != null) {
					l.openDocEnd();
				}
			}
		};
		task.start();
	}

	private void error(Thread t, String msg) {
		// A download that was cancelled or replaced reports nothing.
		if (task != t) { // 已取消
			return;
		}
		task = null;
		IDocOpenListener l = listener;
		if (l != null) {
			l.openDocError(new DocOpenError(msg));
		}
	}

	private static File docDir(Context context) {
		File dir = new File(context.getCacheDir(), "doc");
		// Created on every call, so the folder exists before any read or write.
		dir.mkdirs();
		return dir;
	}

	private static String mimeType(String fileName) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase());
		return type == null ? "application/octet-stream" : type;
	}
}
