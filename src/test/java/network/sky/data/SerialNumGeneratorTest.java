/*
 * Draws 70000 numbers of each kind from the shared generator, more than a 16-bit short can count,
 * so any wrap into the wrong range shows up.
 */
package network.sky.data;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * SkyClient routes a reply by its serial number: below 4096 to a waiting synchronous request,
 * above 4096 to an asynchronous delegate. The two ranges must hold when the numbers wrap.
 */
public class SerialNumGeneratorTest {

	@Test
	public void serialNumbersStayInTheirRangesAcrossTheWrap() {
		SerialNumGenerator generator = SerialNumGenerator.getSerialNumGenerator();
		for (int i = 0; i < 70000; i++) {
			short sync = generator.getSyncNum();
			short async = generator.getASynNum();
			assertTrue("sync " + sync, sync >= 1 && sync < 4096);
			assertTrue("async " + async, async > 4096);
		}
	}
}
