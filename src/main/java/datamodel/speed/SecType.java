/*
 * Byte codes for security categories, with static predicates that test an int code against fixed
 * sets of them by equality. The sets overlap and differ in ways the names do not show: isFutures
 * and isFuturesEx accept the same two codes, and isABStock accepts BaseHSIndex. isHKIndex is the
 * one instance method, so it needs an object while the others are called on the class.
 */
package datamodel.speed;

public class SecType {

    /**
     * Codes are not contiguous and are compared only with ==; a new code is recognised only by the
     * predicates that list it.
     */
    public static final byte BaseABStock = 0;
    public static final byte BaseHSStock = 1;
    public static final byte BaseHKStock = 2;
    public static final byte BaseSGXStock = 3;


    public static final byte BaseIndex=  17;
    public static final byte BaseSWIndex= 18;
    public static final byte BaseHSIndex= 19;
    public static final byte BaseCIIndex= 21;
    public static final byte BaseHKIndex = 22;    //香港综合指数类型
    public static final byte BaseWIIndex = 20;    //Wind指数

    public static final byte BaseOpenFund =		35;
    public static final byte BaseCloseFund =	36;
    public static final byte BaseFundNetValue = 37;
    public static final byte ETFFoud =			33;
    public static final byte LoFFoud =			34;

    public static final byte BaseFx = 81;
    public static final byte BaseGold = 82;
    public static final byte BaseWarrant = 84;		//权证
    public static final byte BaseLC = 85;
    public static final byte BaseInterestRate = 86;
    public static final byte MBS = 87;
    public static final byte IndexFutures = 88;
    public static final byte SelfStock = 89;		//自选股
    public static final byte Sanban = 96;//三板类型

    public static final byte TWSTOCK = 97;	//海外股票
    public static final byte BaseFutures = 112;

    public static final byte BaseFuturesOver = 64;   //远期
    public static final byte BaseIndexFutures0 =  65;   //股指期货当月
    public static final byte BaseIndexFutures1 =  66;	//股指期货下月

    public static final byte Unknown = 67;

    public static final byte InterBankBond = 49;		//银行间债券市场
    public static final byte CorporateBond = 50;		//上证5年以上企业债
    public static final byte ConvertibleBond = 51;  	//可转债
    public static final byte GovernmentBond = 52; 		//国债

    /***
     * 判断股票
     * @param type
     * @return
     */
    public static boolean isStock(int type){
        // Accepts BaseHSStock, BaseHKStock and TWSTOCK, but not BaseABStock or BaseSGXStock,
        // unlike isABSTock.
        return type == BaseHSStock || type == BaseHKStock || type == TWSTOCK;
    }

    /***
     * 判断是否港股指数
     * @param type
     * @return
     */
    public boolean isHKIndex(int type){
        // Instance method testing the same single code as the static isBaseHKIndex.
        return type == BaseHKIndex;
    }

    /***
     * 判断是否沪深指数
     * @param type
     * @return
     */
    public static boolean isHSIndex(int type){
        // Five index codes without BaseHKIndex, which isIndex adds.
        return (type == BaseIndex || type == BaseSWIndex || type == BaseHSIndex
                || type == BaseWIIndex || type == BaseCIIndex);
    }

    public static boolean isFutures(int type){
        // Same set as isFuturesEx: BaseFx and BaseFutures. Neither includes BaseGold,
        // BaseFuturesOver or the index-future codes.
        return (type == BaseFx || type == BaseFutures);
    }

    //国内外期货都包括
    public static boolean isFuturesEx(int type){
        return (type == BaseFx || type == BaseFutures);
    }

    //判断是否外汇
    public static boolean isExchange(int type){
        return (type == BaseFx);
    }

    //判断是否贵金属
    public static boolean isCommidity(int type){
        return (type == BaseGold);
    }

    //判断是否海外股票
    public static boolean isOceanStock(int type){
        // Accepts TWSTOCK and BaseSGXStock, whereas isStock takes TWSTOCK but not BaseSGXStock.
        return (type == TWSTOCK || type == BaseSGXStock);
    }

    //判断是否基金
    public static boolean isFoud(int type){
        // Accepts all five fund codes, including ETFFoud and LoFFoud; isFund below drops those
        // two.
        return (type == ETFFoud || type == LoFFoud || type == BaseOpenFund || type == BaseCloseFund || type == BaseFundNetValue);
    }

    //判断是否为港股
    public static boolean isHKStock(int type){
        return BaseHKStock == type;
    }

    //判断是否为港股和新加坡股票
    public static boolean isHKInfoStock(int type){
        return (BaseHKStock == type) || (BaseSGXStock == type);
    }

    //判断是否为港股或港股指数
    public static boolean isHKIndexStock(int type){
        return (BaseHKStock == type) || (BaseHKIndex == type);
    }

    //判断是否为沪深个股类型的股票
    public static boolean isABInfoStock(int type){
        return (BaseHSStock == type) || (type == BaseABStock);
    }

    /***
     * 个股（含沪深、港股、新加坡股票）
     * @param index
     * @return
     */
    public static boolean isABSTock(int index){
        // Accepts four codes: BaseHSStock, BaseHKStock, BaseSGXStock and BaseABStock; TWSTOCK is
        // not included.
        if(index == BaseHSStock || index == BaseHKStock
                || index == BaseSGXStock || index == BaseABStock){
            return true;
        }else{
            return false;
        }
    }

    /***
     * 是否为沪深股
     * @param index
     * @return
     */
    public static boolean isABSTockPosition(int index){
        if(index == BaseHSStock || index == BaseABStock){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isHKSTock(int index){
        // Differs from isHKStock only in case and in also accepting BaseSGXStock, which matches
        // isHKInfoStock.
        if(index == BaseHKStock || index == BaseSGXStock){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isIndex (int type) {
        return type == BaseIndex || type == BaseSWIndex || type == BaseHSIndex ||
                type == BaseWIIndex || type == BaseCIIndex || type == BaseHKIndex;
    }

    //与isFuturesEx不同的是不包含外汇
    public static boolean isFuture (int type) {
        // Accepts BaseFutures, BaseGold and BaseFuturesOver, but not BaseFx. This is the reverse
        // of isFutures, which has BaseFx but not BaseGold.
        return BaseFutures == type || BaseGold == type || BaseFuturesOver == type;
    }

    public static boolean isIndexFuture(int type){
        // Accepts only codes 65 and 66; the IndexFutures constant (88) is not accepted.
        return BaseIndexFutures0 == type || BaseIndexFutures1 == type;
    }

    public static boolean isOpenFund (int type) {
        return BaseOpenFund == type;
    }

    public static boolean isCloseFund (int type) {
        return BaseCloseFund == type;
    }

    public static boolean isForex (int type) {
        return (BaseFx == type);
    }

    public static boolean isTWStock (int type) {
        return TWSTOCK == type;
    }

    public static boolean isFund(int type){
        return (type == BaseOpenFund || type == BaseCloseFund || type == BaseFundNetValue);
    }

    public static boolean isABStock(int type){
        // Includes the index code BaseHSIndex besides BaseABStock and BaseHSStock, so its set
        // differs from both isABSTock and isABInfoStock.
        return type == BaseABStock || type == BaseHSStock || BaseHSIndex == type;
    }

    public static boolean isABStockHK(int type){
        // Tests the same single code as isHKStock.
        return BaseHKStock == type;
    }

    public static boolean isABandHK(int type){
        return (type == BaseABStock || BaseHSStock == type || BaseHKStock == type);
    }

    //深证综指
    public static boolean isABSZIndex(int type){
        return BaseIndex == type;
    }

    //恒生指数
    public static boolean isBaseHKIndex(int type){
        return BaseHKIndex == type;
    }

}
