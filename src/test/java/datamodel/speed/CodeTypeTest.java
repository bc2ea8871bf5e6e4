/*
 * Checks WindCodeType, which maps a code with an exchange suffix to a SecType constant, and the
 * SecType and WFTType predicates that classify those constants. A null code, or one without a
 * suffix, yields -1.
 */
package datamodel.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import datamodel.network.WFTType;

/** 由Wind代码得证券类型, 再由类型判断品种 */
public class CodeTypeTest {

	@Test
	public void windCodeTypes() {
		assertEquals(0, WindCodeType.getSecurityTypeStr("600000.SH"));
		assertEquals(0, WindCodeType.getSecurityTypeStr("200002.SZ"));
		// The suffix alone does not decide: six-digit codes on the same exchange come out as a
		// stock, an index, a fund or Unknown depending on the number.
		assertEquals(SecType.BaseIndex, WindCodeType.getSecurityTypeStr("000001.SH"));
		assertEquals(SecType.BaseIndex, WindCodeType.getWindSecType("399001.SZ"));
		assertEquals(SecType.BaseHKStock, WindCodeType.getSecurityTypeStr("0700.HK"));
		assertEquals(SecType.BaseIndexFutures0, WindCodeType.getSecurityTypeStr("IF1403.CFE"));
		assertEquals(SecType.BaseFutures, WindCodeType.getSecurityTypeStr("CU1405.SHF"));
		assertEquals(SecType.BaseOpenFund, WindCodeType.getSecurityTypeStr("510050.SH"));
		assertEquals(SecType.BaseOpenFund, WindCodeType.getSecurityTypeStr("110001.OF"));
		assertEquals(SecType.BaseCloseFund, WindCodeType.getSecurityTypeStr("184688.SZ"));
		assertEquals(SecType.Unknown, WindCodeType.getSecurityTypeStr("010107.SH"));
		assertEquals(SecType.BaseFx, WindCodeType.getSecurityTypeStr("USDCNY.EX"));
		assertEquals(SecType.BaseSGXStock, WindCodeType.getSecurityTypeStr("AAPL.O"));
		assertEquals(SecType.TWSTOCK, WindCodeType.getSecurityTypeStr("2330.TW"));
		assertEquals(-1, WindCodeType.getSecurityTypeStr(null));
		assertEquals(-1, WindCodeType.getSecurityTypeStr("600000"));
		assertTrue(WindCodeType.isHKAboard("0700.HK"));
		assertFalse(WindCodeType.isHKAboard("600000.SH"));
	}

	@Test
	public void secTypes() {
		// Predicates with near-identical names disagree: isFoud accepts ETFFoud where isFund does
		// not, isFuture rejects BaseFx where isFutures accepts it, and WFTType.isABSTock accepts
		// BaseSGXStock where SecType.isABStock rejects it, so a caller must keep the exact method
		// it uses.
		assertTrue(SecType.isIndex(SecType.BaseHKIndex));
		assertFalse(SecType.isHSIndex(SecType.BaseHKIndex));
		assertTrue(WFTType.isHSIndex(SecType.BaseIndex));
		assertTrue(SecType.isFoud(SecType.ETFFoud));
		assertFalse(SecType.isFund(SecType.ETFFoud));
		assertTrue(SecType.isFund(SecType.BaseCloseFund));
		assertTrue(WFTType.isFuture(SecType.BaseFutures));
		assertFalse(SecType.isFuture(SecType.BaseFx));
		assertTrue(SecType.isFutures(SecType.BaseFx));
		assertTrue(WFTType.isIndexFuture(SecType.BaseIndexFutures1));
		assertTrue(WFTType.isABSTock(SecType.BaseSGXStock));
		assertFalse(SecType.isABStock(SecType.BaseSGXStock));
		assertTrue(WFTType.isOceanStock(SecType.TWSTOCK));
		// isHKIndex is an instance method, so it is called on a new SecType.
		assertTrue(new SecType().isHKIndex(SecType.BaseHKIndex));
	}
}
