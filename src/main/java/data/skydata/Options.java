/*
 * Holds search request settings (return type, match type, paging, language) and a byte-encoded
 * filter. The filter is encoded once per instance, during field initialization, from the fixed
 * filterStr table into FilterBytes, while OrderBytes stays null. The encoding is a three-level
 * tree of whole filter, groups and name/value leaves, where each level starts with a relation byte
 * and each list is preceded by a short count.
 */
package data.skydata;

import java.io.IOException;

import network.sky.data.PacketStream;

public class Options {

	/**
	 * Each row becomes one group and each string one leaf. Every string needs a ":", or
	 * nameValue[1] throws ArrayIndexOutOfBoundsException.
	 */
	String[][] filterStr = new String[][] { { "SecurityMCode:100001000", "Exchange:SH,SZ,HK,TW,O,N,TWO" },
			{ "SecurityMCode:100006000,100005000", "Exchange:SHF,DCE,BCE,CZC,SGE" },
			{ "SecurityMCode:100007000", "Exchange:SH,SZ" }, { "SecurityMCode:100002000", "Exchange:SH,SZ,OF,P,HK" },
			{ "SecurityMCode:100013000", "Exchange:FX" } };

	public byte ReturnType = 1;

	public byte MatchType = 0;
	public int Page = 1;
	public int PageSize = 20;

	public byte Lang = 1;

	/**
	 * This runs as a field initializer, so filterStr must stay declared above this field; if it
	 * were moved below, it would still be null here and searchFilterOption would throw
	 * NullPointerException.
	 */
	public byte[] FilterBytes = searchFilterOption();

	public byte[] OrderBytes = null;

	/**
	 * Serializes filterStr; each entry is "name:value" or "name:v1,v2,...".
	 */
	private byte[] searchFilterOption() {
		PacketStream mPacket = new PacketStream();
		FilterOption filterItem = new FilterOption();
		try {
			mPacket.writeByte(filterItem.relation);
			// Counts are cast to short, so more than 32767 groups or leaves would wrap to a wrong
			// count.
			mPacket.writeShort((short) filterStr.length);
			for (int i = 0; i < filterStr.length; i++) {
				FilterItem itemGroup = new FilterItem();
				mPacket.writeByte(itemGroup.relation);
				mPacket.writeShort((short) filterStr[i].length);
				for (int j = 0; j < filterStr[i].length; j++) {
					FilterLeafItem itemLeaf = new FilterLeafItem();
					String[] nameValue = filterStr[i][j].split(":");
					itemLeaf.filterName = nameValue[0];
					// A comma selects the list form, e.g. "Exchange:SH,SZ" writes 0x07,
					// "Exchange", count 2, "SH", "SZ"; a single value such as
					// "SecurityMCode:100007000" writes byte 1, the name and the value, with no
					// count.
					if (nameValue[1].indexOf(",") != -1) {
						itemLeaf.filterValueList = nameValue[1].split(",");
						mPacket.writeByte(itemLeaf.relation);
						mPacket.writeString(itemLeaf.filterName);
						mPacket.writeShort((short) itemLeaf.filterValueList.length);
						for (int k = 0; k < itemLeaf.filterValueList.length; k++) {
							mPacket.writeString(itemLeaf.filterValueList[k]);
						}
					} else {
						mPacket.writeByte((byte) 1);
						mPacket.writeString(itemLeaf.filterName);
						mPacket.writeString(nameValue[1]);
					}
				}
			}
		} catch (IOException e) {
		}
		byte[] b = mPacket.getByte();
		mPacket.close();
		return b;
	}

	class FilterOption {
		private byte relation = 0x02;
	}

	class FilterItem {
		private byte relation = 0x01;
	}

	class FilterLeafItem {
		private byte relation = 0x07;
		private String filterName;
		private String[] filterValueList;
	}
}
