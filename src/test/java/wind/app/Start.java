package wind.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (README): the stand-ins, then the app until its first tab shows; saves a picture of
 * the window as target/start.png and prints the texts on screen. Not part of the tests' run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		AppHost.startServers();
		WiAndroidAppDelegate app = AppHost.launch();
		// the page's data and the bottom bar's quotes
		AppHost.waitFor(() -> false, 3000);
		View window = app.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		System.out.println("Texts on screen (" + window.getWidth() + "x" + window.getHeight() + "):");
		for (String text : AppHost.texts(window, picture))
			System.out.println("  " + text);
		// A dialog that was built but is no longer showing is left out.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		// FileOutputStream throws if there is no target folder under the working directory; the
		// stream is closed even when compress fails.
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
		AppHost.stopServers();
	}
}
