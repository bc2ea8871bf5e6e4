package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainUIActivityTest {

	static class Page extends BaseActivity {
		List<String> calls = new ArrayList<String>();
		Object result;

		Page(Context context) {
			super(context);
			onCreate(null);
		}

		@Override
		public void onPushViewEnd() {
			super.onPushViewEnd();
			calls.add("onPushViewEnd");
		}

		@Override
		public void onBack() {
			calls.add("onBack");
		}

		@Override
		public void onCallBack(Object obj) {
			super.onCallBack(obj);
			calls.add("onCallBack");
			result = obj;
		}
	}

	@Test
	public void pushedPageIsShownAndPopHandsItsResultToThePageBelow() {
		TestMainUIActivity main = TestMainUIActivity.start();
		Page list = new Page(main);
		main.pushView(list);
		Page detail = new Page(main);
		main.pushView(detail);

		assertEquals("[onPushViewEnd]", detail.calls.toString());
		assertSame(detail, main.getContainer().getChildAt(0));
		assertEquals(2, main.getStackControllerSize());

		detail.setObj("600000.SH");
		main.popView();

		assertEquals("[onPushViewEnd, onBack]", detail.calls.toString());
		assertEquals("600000.SH", list.result);
		assertSame(list, main.getContainer().getChildAt(0));
		assertEquals(1, main.getStackControllerSize());
	}

	@Test
	public void backKeyPopsWithoutOnBackAndLastPageStays() {
		TestMainUIActivity main = TestMainUIActivity.start();
		Page list = new Page(main);
		main.pushView(list);
		Page detail = new Page(main);
		main.pushView(detail);

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.calls.contains("onCallBack"));
		assertEquals("[onPushViewEnd]", detail.calls.toString());
		assertNull(list.result);

		// the root page is not popped: the exit question comes instead
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, main.getStackControllerSize());
		assertSame(list, main.getContainer().getChildAt(0));
	}
}
