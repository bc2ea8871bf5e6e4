/*
 * Each call starts its own thread. The thread looks for a cache file under external storage named
 * from the URL's hash, downloads the image if the file is missing, then decodes the file. The
 * callback runs off the UI thread, so a caller must post to the main thread before it touches
 * views.
 */
package datamodel.html;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image by URL on a background thread. A fetched image is kept as a file, so the
 * next request for the same URL is read from the file. The callback runs on that background
 * thread, with null when the image can't be had.
 */
public class ImageGet {

	public interface ImageCallback {
		void getImage(Bitmap bit);
	}

	public static void getImage(final String url, final ImageCallback callback) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bit = null;
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "Wind/Image/get");
					dir.mkdirs();
					// The file name is the URL's hashCode in hex, so two URLs with the same hash
					// share one file.
					File file = new File(dir, Integer.toHexString(url.hashCode()));
					if (!file.exists()) {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(20000);
						// written to a temporary file first, so a broken download is never taken
						// for a cached image
						File temp = new File(dir, file.getName() + ".tmp");
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(temp);
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						conn.disconnect();
						// If the rename fails, the temporary file stays behind and the next call
						// for the URL downloads it again.
						temp.renameTo(file);
					}
					// decodeFile returns null for data that is not an image, and that null reaches
					// the callback.
					bit = BitmapFactory.decodeFile(file.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.getImage(bit);
			}
		}.start();
	}
}
