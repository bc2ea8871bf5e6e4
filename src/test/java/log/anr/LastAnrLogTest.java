/*
 * Checks that LastAnrLog cuts this app's section out of the system trace file and decides whether
 * to send it by comparing that section's header line with the saved one. Each round writes the
 * files, builds a fresh LastAnrLog, reads the log and then asks isSendLog.
 */
package log.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Environment;

/**
 * ANR日志: 从系统的traces文件取本应用的那段, 与上次保存的时间比较决定是否发送。
 * LastAnrLog读的是固定路径/data/anr/traces.txt, 测试在那里写一个文件, 结束后删掉自己建的。
 */
@RunWith(RobolectricTestRunner.class)
public class LastAnrLogTest {
	private static final String HEADER = "----- pid 2345 at 2024-03-15 10:00:00 -----";
	private final File traces = new File("/data/anr/traces.txt");
	private File createdDir;

	private static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	@After
	public void removeTraces() {
		traces.delete();
		// Walks up from the trace directory, deleting directories until it reaches the topmost one
		// this test created; File.delete leaves a non-empty directory in place, and a null
		// createdDir means nothing is removed.
		for (File d = traces.getParentFile(); createdDir != null && d != null; d = d.getParentFile()) {
			d.delete();
			if (d.equals(createdDir)) {
				break;
			}
		}
	}

	@Test
	public void readsTraceAndComparesWithSaved() throws Exception {
		// Records the highest missing ancestor, so teardown removes no directory that existed
		// before.
		for (File d = traces.getParentFile(); !d.exists(); d = d.getParentFile()) {
			createdDir = d;
		}
		traces.getParentFile().mkdirs();
		write(traces, HEADER + "\nCmd line: wind.android\n\"main\" prio=5 tid=1 Blocked\n"
				+ "  at wind.android.Foo.bar(Foo.java:1)\n----- end 2345 -----\n\n"
				+ "----- pid 3456 at 2024-03-15 10:00:05 -----\nCmd line: system_server\n----- end 3456 -----\n");

		LastAnrLog log = new LastAnrLog(RuntimeEnvironment.getApplication());
		// Only this app's section comes back, ending with its end line and newline; the blank line
		// and the other process's section are left out.
		assertEquals(HEADER + "\nCmd line: wind.android\n\"main\" prio=5 tid=1 Blocked\n"
				+ "  at wind.android.Foo.bar(Foo.java:1)\n----- end 2345 -----\n", log.getLog());
		assertEquals(HEADER, log.getTimeLineLog());
		// nothing saved yet: send
		assertTrue(log.isSendLog());

		File saved = new File(Environment.getExternalStorageDirectory(), "wind/iWind/latest_anr.txt");
		saved.getParentFile().mkdirs();
		// A saved header from an earlier trace differs from the current one, so the log is sent;
		// the matching header written next suppresses sending.
		write(saved, "----- pid 1234 at 2024-03-14 09:00:00 -----\nCmd line: wind.android\n");
		log = new LastAnrLog(RuntimeEnvironment.getApplication());
		log.getLog();
		assertTrue(log.isSendLog());

		write(saved, HEADER + "\n");
		log = new LastAnrLog(RuntimeEnvironment.getApplication());
		log.getLog();
		assertFalse(log.isSendLog());
	}
}
