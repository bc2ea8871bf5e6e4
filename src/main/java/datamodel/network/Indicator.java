/*
 * Defines the numeric ids of market-data indicators (quote fields) as public static final int
 * constants with no behaviour. Several names are aliases that share one id, such as DI_SETTLE and
 * DI_Settle at 74, so code may compare against either spelling. Every id declared here lies
 * between DI_INDICATOR_MIN and DI_INDICATOR_MAX. The DI_STOPSTOCK_n constants are values of the
 * DI_STOPSTOCK field, not ids.
 */
package datamodel.network;

public class Indicator {
    /**
     * Level-2 ids sit apart from the level-1 quote block: 91 is next to CurrentTransactionCount at
     * 92, and the two order-count ids are 351 for the buying side and 352 for the selling side.
     */
    public static final int IND_L2_ORDER_QUEUE = 91; // 委卖买列表
    public static final int IND_L2_VOLUME1_OUT = 352;//主卖委托单大中小单笔数
    public static final int IND_L2_VOLUME1_IN = 351;//主买委托单大中小单笔数


    /**
     * Bounds of the id range. Every id in this class is between 0 and 1000, so a table indexed
     * directly by id would need 1001 entries to cover both ends.
     */
    public static final int DI_INDICATOR_MIN			= 0;//		最小指标值
    public static final int DI_INDICATOR_MAX			= 1000;//		最大指标值

    /**
     * Ids 1 and 2 carry the date and time of the quote, and the price ids start right after at 3.
     */
    public static final int DI_TRADEDATE                = 1;//       交易日期
    public static final int DI_TRADETIME                = 2;//       交易时间

    /**
     * Declaration order does not follow the ids: DI_PREVCLOSE is 4 and DI_OPENPRICE is 5. Code
     * that relies on numeric order must use the values, not the order here.
     */
    public static final int DI_NEWPRICE				= 3;//		最新价
    public static final int DI_OPENPRICE				= 5;//		开盘价
    public static final int DI_PREVCLOSE			= 4;//		昨收盘
    public static final int DI_TODAYHIGH			= 6;//		当日最高
    public static final int DI_TODAYLOW					= 7;//		当日最低

    public static final int DI_DELTAAMOUNT				= 9;//		最新成交金额
    public static final int DI_DELTAVOLUMN				= 10;//		最新成交量
    /**
     * Cumulative volume is 8, ahead of the latest amount at 9 and the latest volume at 10, which
     * are declared above it.
     */
    public static final int DI_VOLUMN					= 8;//		累积成交量

    public static final int DI_AVGPRICE					= 79;//		当日均价
    /**
     * Names that differ only in case or spelling are aliases of one id: settle is 74, previous
     * settle 75, position 76 and position change 78. Either spelling matches the same field.
     */
    public static final int DI_SETTLE					= 74;//		结算价
    public static final int DI_Settle					= 74;//		结算价
    public static final int DI_PRESETTLE				= 75;//		前结算价
    public static final int DI_PREVSETTLE				= 75;//		前结算价
    public static final int DI_POSITION					= 76;//		当日持仓
    public static final int DI_PositionChange				= 78;//		日增仓额
    public static final int DI_Position					= 76;//		当日持仓
    public static final int DI_POSITIONCHANGE			= 78;//		日增仓额
    public static final int DI_PREPOSITION				= 77;//		前日持仓

    public static final int DI_CHANGE					= 80;//		当日涨跌
    public static final int DI_CHANGERANGE				= 81;//		当日幅度
    /**
     * DI_LATESTPRICE has its own id, 84, distinct from DI_NEWPRICE at 3, even though both carry
     * the same description. A lookup under one does not find data stored under the other.
     */
    public static final int DI_LATESTPRICE				= 84;//		最新价
    public static final int DI_CHANGE5MINS				= 82;//		5分钟涨跌
    public static final int DI_TOTALAMOUNT				= 59;//		 总成交额
    public static final int DI_DEALDIRECTION			= 56;//		 成交方向
    public static final int DI_TOTALBIDVOLUME     		= 54;//		委买总手
    /**
     * TotalBidVolume and TotalAskVoume repeat ids 54 and 55 under a second naming style.
     */
    public static final int TotalBidVolume     		= 54;//		委买总手
    public static final int DI_TOTALASKVOLUME      		= 55;//		委卖总手

    public static final int TotalAskVoume      		= 55;//		委卖总手
    public static final int DealOrderTotal          	= 442;//		委托总笔数
    /**
     * The daily position change has two names on id 210, separate from DI_POSITIONCHANGE at 78.
     */
    public static final int DailyPositionChange 	    = 210; //日增仓额
    public static final int DI_DailyPositionChange	    = 210; //日增仓额
    public static final int EstimateSettle		    = 209; //（预计）结算价
    /**
     * Total market value and listed market value each have two spellings, on ids 198 and 199.
     */
    public static final int DI_CapitalMarketValue = 198;// 总市值
    public static final int DI_CAPITALMARKETVALUE = 198;// 总市值
    public static final int DI_ListedMarketValue= 199;// 流通市值
    public static final int DI_LISTEDMARKETVALUE= 199;// 流通市值
    /**
     * The period-change ids are 191 for 5 days, 192 for 10, 193 for 20 and 194 for 60, with 197
     * for year-to-date. They are not declared in that order.
     */
    public static final int DI_CHANGEYEARBEGIN	=  197;//年初至今涨幅
    public static final int DI_CHANGE10DAYS = 192;//10日涨幅
    public static final int DI_CHANGE20DAYS=193;//20日涨幅
    public static final int DI_CHANGE60DAYS=194;//60日涨幅
    public static final int DI_CHANGE5DAYS=191;//5日涨幅

    public static final int DI_WINDCODE					= 130;//		万德代码
    public static final int DI_SHORTNAMECHS				= 131;//		股票名称
    public static final int DI_SECURITYTYPE				= 133;//		证券类型
    public static final int DI_MARKETOPENTIME			= 138;//	开盘时间
    public static final int DI_MARKETSUSPENDTIME		= 139;//		 暂停时间
    public static final int DI_MARKETRESUMETIME			= 140;//	继续时间
    public static final int DI_MARKETINITDATE			= 146;//	首次上市日期
    public static final int DI_LISTEDSTOCK				= 171;//流通股
    public static final int DI_EPS10E				= 176;//每股收益
    public static final int DI_CHANGEHANDRATE				= 187;//换手率
    public static final int DI_LIANGBI				= 188;//量比
    public static final int DI_WEIBI				= 189;//委比
    public static final int DI_FLUCTUATION				= 190;//波幅
    /**
     * DI_PEE and DI_PE_PORJECTED share id 207, and DI_PE_PROJECTED2 follows at 208.
     */
    public static final int DI_09A						= 206;//09A期盈利预测均值
    public static final int DI_PEE						= 207;//09E市盈率
    public static final int DI_PE_PORJECTED				= 207;//市盈率
    public static final int DI_PE_PROJECTED2			= 208;//动态每股收益
    /**
     * Ids 217 to 219 count rising, falling and unchanged securities across the whole market rather
     * than describing one security.
     */
    public static final int DI_UPTOTAL					= 217;//累计上涨个数（全市场）
    public static final int DI_DOWNTOTALl				= 218;//累计下跌个数（全市场）
    public static final int DI_SAMETOTAL				= 219;//平盘家数（全市场）

    public static final int DI_GROWTHRATELASTWEEK		= 237;//1周涨幅

    public static final int DI_GROWTHRATELASTMONTH		= 238;//1月涨幅

    public static final int PremiumDiscountRate			= 252;//溢价折扣率

    /**
     * The 52-week high is 200 and the low is 201, the reverse of the declaration order. The limit
     * prices follow as 211 for high and 212 for low.
     */
    public static final int DI_LOW52WEEK				= 201;//52周最低

    public static final int DI_HIGH52WEEK				= 200;//52周最高

    public static final int DI_HIGHLIMIT				= 211;//最高限价

    public static final int DI_LOWLIMIT					= 212;//最低限价


    /**
     * The ten-level book uses fixed offsets. For level n from 1 to 10, the buy price is 10 + n,
     * the sell price 20 + n, the buy volume 30 + n and the sell volume 40 + n. So level 3 buy
     * volume is 33 and level 10 sell price is 30.
     */
    public static final int DI_BUYPRICE1				= 11;//买一价

    public static final int DI_BUYPRICE2				= 12;//买二价

    public static final int DI_BUYPRICE3				= 13;//买三价

    public static final int DI_BUYPRICE4				= 14;//买四价

    public static final int DI_BUYPRICE5				= 15;//买五价

    public static final int DI_BUYPRICE6				= 16;//买六价

    public static final int DI_BUYPRICE7				= 17;//买七价

    public static final int DI_BUYPRICE8				= 18;//买八价

    public static final int DI_BUYPRICE9				= 19;//买九价

    public static final int DI_BUYPRICE10				= 20;//买十价

    public static final int DI_BUYVOLUME1				= 31;//买一量

    public static final int DI_BUYVOLUME2				= 32;//买二量

    public static final int DI_BUYVOLUME3				= 33;//买三量

    public static final int DI_BUYVOLUME4				= 34;//买四量

    public static final int DI_BUYVOLUME5				= 35;//买五量

    public static final int DI_BUYVOLUME6				= 36;//买六量

    public static final int DI_BUYVOLUME7				= 37;//买七量

    public static final int DI_BUYVOLUME8				= 38;//买八量

    public static final int DI_BUYVOLUME9				= 39;//买九量

    public static final int DI_BUYVOLUME10				= 40;//买十量

    public static final int DI_SELLPRICE1				= 21;//卖一价

    public static final int DI_SELLPRICE2				= 22;//卖二价

    public static final int DI_SELLPRICE3				= 23;//卖三价

    public static final int DI_SELLPRICE4				= 24;//卖四价

    public static final int DI_SELLPRICE5				= 25;//卖五价

    public static final int DI_SELLPRICE6				= 26;//卖六价

    public static final int DI_SELLPRICE7				= 27;//卖七价

    public static final int DI_SELLPRICE8				= 28;//卖八价

    public static final int DI_SELLPRICE9				= 29;//卖九价

    public static final int DI_SELLPRICE10				= 30;//卖十价

    public static final int DI_SELLVOLUME1				= 41;//卖一量

    public static final int DI_SELLVOLUME2				= 42;//卖二量

    public static final int DI_SELLVOLUME3				= 43;//卖三量

    public static final int DI_SELLVOLUME4				= 44;//卖四量

    public static final int DI_SELLVOLUME5				= 45;//卖五量

    public static final int DI_SELLVOLUME6				= 46;//卖六量

    public static final int DI_SELLVOLUME7				= 47;//卖七量

    public static final int DI_SELLVOLUME8				= 48;//卖八量

    public static final int DI_SELLVOLUME9				= 49;//卖九量

    public static final int DI_SELLVOLUME10				= 50;//卖十量

    public static final int DI_MARKETCLOSETIME			= 141;//收盘时间

    /**
     * The stop status field, whose value is compared against the DI_STOPSTOCK_n constants below.
     */
    public static final int DI_STOPSTOCK				= 202;//停牌停市

    // 停牌停市状态取值
    public static final int DI_STOPSTOCK_0				= 0;
    /**
     * The defined status values are 0 to 6 and 9; 7 and 8 have no constant.
     */
    public static final int DI_STOPSTOCK_1				= 1;
    public static final int DI_STOPSTOCK_2				= 2;
    public static final int DI_STOPSTOCK_3				= 3;
    public static final int DI_STOPSTOCK_4				= 4;
    public static final int DI_STOPSTOCK_5				= 5;
    public static final int DI_STOPSTOCK_6				= 6;
    public static final int DI_STOPSTOCK_9				= 9;

    /**
     * Fund fields occupy 230 to 236 and 243. NetValue, GrowthRate, GrowthRateFromDay1 and
     * AccumulatedNetValue further down are aliases of these same ids.
     */
    public static final int DI_NETVALUE					= 230;//单位净值

    public static final int DI_SHARES					= 232;//基金份额

    public static final int DI_PREVNETVALUE				= 233;//前收盘单位净值

    public static final int DI_FORWARDDISCOUNT			= 231;//前日折价率

    public static final int DI_ACCUMULATEDNETVALUE		= 243;//A类基金的累计单位净值（仅当为分级基金时有值）

    public static final int DI_AVERAGEPRICEYTM		 	= 512;//到期收益率均价


    public static final int DI_GROWTHRATE				= 234;//份额折算日至今涨幅


    public static final int DI_GROWTHRATETHISYEAR		= 235;//年初至今涨幅

    public static final int FundInvestmentType		= 451;//具体基金投资类型

    public static final int DI_GROWTHRATEFROMDAY1		= 236;//基金成立至今涨幅


    public static final int DI_VSPREAD					= 473;

    /**
     * DI_VSPREAD and PriceUnit share id 473, while DI_PRICEUNIT is a separate id, 136. The two
     * price-unit names therefore address different fields.
     */
    public static final int PriceUnit					= 473;//价格单位

    public static final int DI_PRICEUNIT				= 136;//价格单位

    public static final int AverageMemberChange			= 477;//人均持股数变化

    public static final int WeightedAveragePrice		= 310;//加权平均价

    public static final int WeightedPrevClose			= 313;//加权昨收盘价


    /**
     * Closing prices from 10, 20 and 60 trading days ago and from last year use ids 161, 162, 163
     * and 166, which leaves 164 and 165 unused here.
     */
    public static final int PrevClose60Days				= 163;//60个交易日前的收盘价

    public static final int PrevClose20Days				= 162;//20个交易日前的收盘价

    public static final int PrevClose10Days				= 161;//10个交易日前的收盘价

    public static final int PrevCloseLastYear			= 166;//去年收盘价

    /**
     * The longer growth windows are 239 for a season, 240 for six months and 241 for one year,
     * while three and five years jump to 552 and 553.
     */
    public static final int GrowthRateLast6Months		= 240;//6月涨幅

    public static final int GrowthRateLast3Years		= 552;//3年涨幅

    public static final int GrowthRateLast5Years		= 553;//5年涨幅

    public static final int GrowthRateLastSeason		= 239;//1季度涨幅

    public static final int GrowthRateLastYear			= 241;//1年涨幅

    public static final int AverateYearlyYield			= 242;//年均收益率

    public static final int CurrentTransactionCount		= 92;//成交笔数

    public static final int AccumulatedNetValue			= 243;//累计单位净值

    public static final int NetValue					= 230;//单位净值

    public static final int GrowthRate					= 234;//份额折算日至今涨幅

    public static final int GrowthRateFromDay1			= 236;//基金成立至今涨幅

    public static final int TradeDate					= 230;//交易日期
    public static final int DI_PETTM					= 205;//动态市盈率
    public static final int DI_PB				= 181;
    public static final int DI_PBMRQ				= 182;
    public static final int DI_CAPITALSTOCK				= 172;//		 流通股本
}
