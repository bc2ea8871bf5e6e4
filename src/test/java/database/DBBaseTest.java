/*
 * Checks the key-value store end to end: the singleton gets a context, then a named database is
 * opened and versioned, updated keys replace earlier values, and a closed store reads null until
 * it is reopened by the same name.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 键值存储: 写入、替换、读出, 关闭后重新打开仍在 */
@RunWith(RobolectricTestRunner.class)
public class DBBaseTest {

	@Test
	public void storesAndReadsKey() throws Exception {
		DBBase db = DBBase.getInstance();
		db.setContext(RuntimeEnvironment.getApplication());
		db.createOrOpenDatabase("DBBaseTest");
		db.setVersion(1);
		assertNull(db.getKeyValue("_loginName"));

		db.updateKeyValue("_loginName", "first");
		db.updateKeyValue("_loginName", "it's me");
		db.updateKeyValue("_loginPassword", "");
		assertEquals("it's me", db.getKeyValue("_loginName"));
		// An empty value reads back as empty rather than null, so an absent key and an empty one
		// stay distinct.
		assertEquals("", db.getKeyValue("_loginPassword"));

		db.close();
		assertNull(db.getKeyValue("_loginName"));
		db.createOrOpenDatabase("DBBaseTest");
		assertEquals(1, db.getVersion());
		assertEquals("it's me", db.getKeyValue("_loginName"));
		db.close();
	}
}
