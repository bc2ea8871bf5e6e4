/*
 * Holds one bar of chart data: open, high, low, close, amount, volume, position, moving averages
 * and indicator values, plus a link to the owning NewKLineData. Prices are read through getFq*
 * methods that multiply by an adjustment factor set with setFqParameter. getAmountVolume uses the
 * parent's code to choose between amount and volume.
 */
package datamodel.speed;

import datamodel.network.CommonFunc;
import datamodel.network.WFTType;

public class NewKLineDataItem {
	public float open;
	public float high;
	public float low;
	public float close;
	public float amount;
	public float volume;
	public float position;
	public float zdf;
	public float avarage5;
	public float avarage10;
	public float avarage20;
	public int data;
	public int time;
	public int klineType;
	public float K = 0;
	public float D = 0;
	public float J = 0;
	
	public float[] macd = {0, 0, 0};
	public static final int RSI_A_LINE = 0;
	public static final int RSI_B_LINE = 1;
	public float rsi_A;	//rsi指标
	public float rsi_B;
	
	public float[] expma;
	public float priceSettle; //结算价,
	public float settle;	//结算价
	
	//type: MA0,EXPMA1,BOLL2,SAR3,AR4,
	public float[][] indicatorValue = new float[6][]; //指标信息
	
	public boolean bInfoLandmine;
	
	/**
	 * Must be set before getAmountVolume is called, because that method dereferences it.
	 */
	public NewKLineData parent;
	
	private float fqParameter = 1.0f; //复权参数
	private boolean isLog = false; //是否为对数坐标
	
	/**
	 * Not a field copy: builds a flat bar at this bar's close. For example, close 10.5 gives open,
	 * high, low and close of 10.5, with amount, volume and position -1, indicators cleared and
	 * fresh arrays. data, time, klineType, settle, parent and the factor stay at their defaults.
	 */
	public NewKLineDataItem copy(){
		NewKLineDataItem item = new NewKLineDataItem();
		item.open = close;
		item.high = close;
		item.low = close;
		item.close = close;
		item.amount = -1;
		item.volume = -1;
		item.position = -1;
		item.zdf = 0;
		item.avarage5 = 0;
		item.avarage10 = 0;
		item.avarage20 = 0;
		item.K = 0;
		item.D = 0;
		item.J = 0;
		item.rsi_A = 0;
		item.rsi_B = 0;
		item.expma = null;
		item.macd = new float[]{0, 0, 0};
		item.priceSettle = 0;
		item.indicatorValue = new float[6][];
		item.bInfoLandmine = false;
		
		return item;
	}
	
	//股指返回成交额，其他返回成交量/100
	public float getAmountVolume(){
		// Returns amount when WFTType.isHSIndex accepts the parent's security type, otherwise
		// volume divided by 100, e.g. volume 12345 gives 123.45.
		if(WFTType.isHSIndex(WindCodeType.getSecurityTypeStr(parent.getWindCode())))
			return amount;
		else
			return volume / 100;
	}

	public int pickTrendDataTime() {
		return data;
	}
	
	public String pickKlineDisplayData(){
		return CommonFunc.fixDateTime(data);
	}
	
	public int pickKlineNomalData(){
		return data;
	}
	
	public String pickKlineDisplayTime(){
		return CommonFunc.fixTime(time);
	}
	
	//设置复权参数，该参数初始为1
	public void setFqParameter(float fq){
		fqParameter = fq;
	}
	
	//设置此为数据是对数坐标
	public void setIsLog(boolean isLog){
		this.isLog = isLog;
	}
	
	public float getFqPriceOpen(){
		// A factor of zero or below is replaced by 1 and stored, e.g. factor 0.5 with open 20
		// gives 10. The getFqAvarage* methods skip this reset.
		if(fqParameter <= 0)
			fqParameter = 1;
		return open * fqParameter;
	}
	
	public float getFqPriceHigh(){
		if(fqParameter <= 0)
			fqParameter = 1;
		return high * fqParameter;
	}
	
	public float getFqPriceLow(){
		if(fqParameter <= 0)
			fqParameter = 1;
		return low * fqParameter;
	}
	
	public float getFqPriceClose(){
		if(fqParameter <= 0)
			fqParameter = 1;
		return close * fqParameter;
	}
	
	public float getFqAvarage5(){
		return avarage5 * fqParameter;
	}
	
	public float getFqAvarage10(){
		return avarage10 * fqParameter;
	}
	
	public float getFqAvarage20(){
		return avarage20 * fqParameter;
	}
	
}
