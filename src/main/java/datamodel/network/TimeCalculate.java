/*
 * Singleton helper that turns the current time into date strings through Assist.getCurDate, counts
 * signed day differences between date strings, reformats slash-separated dates, steps dates
 * forward, and converts between epoch milliseconds and ticks of 100 ns offset by TICKS_AT_EPOCH.
 * No method reads or writes instance state, so getInstance only provides a shared receiver. The
 * tick conversions format in GMT, while the day-count methods parse in the default time zone.
 */
package datamodel.network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import util.Assist;

/**
 * 工具类,用来获取当前时间,计算天数,时间转化
 *
 */
public class TimeCalculate {
	
	/**
	 * Tick value of millisecond 0 of java.util.Date. CalTick adds it, and the tick-to-date and
	 * tick-to-time methods subtract it before dividing.
	 */
	private static final long TICKS_AT_EPOCH     	= 621355968000000000L;
	/**
	 * There are 10000 ticks per millisecond, so one tick is 100 ns; dividing by this truncates any
	 * sub-millisecond remainder.
	 */
	private static final long TICKS_PER_MILLISECOND = 10000L;
	
	private static final long TICKS_PER_DAY = 864000L;

	private static TimeCalculate _instance;

	private TimeCalculate() {
	}

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
	 */
	public static synchronized TimeCalculate getInstance() {
		if (_instance == null) {
			_instance = new TimeCalculate();
		}
		return _instance;
	}

	public String getCurrentDate() {
		return Assist.getCurDate("yyyy-MM-dd");
	}
	public String getCurrentTimeHH(){
		return Assist.getCurDate("HH:mm");
	}
	/**
	 * Static. Unlike the other current-time methods, it formats directly with SimpleDateFormat in
	 * the default time zone, e.g. format "yyyy" gives the four-digit current year.
	 */
	public static String getFormatTime(String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}
	public String getCurrentTime() {
		// Six digits with no separators, e.g. 09:30:05 becomes "093005".
		return Assist.getCurDate("HHmmss");
	}

	public String getCurrentDateTime() {
		return Assist.getCurDate("yyyy-MM-dd HH:mm:ss");
	}
	
	public String getCurrentDateTimeNoFormat() {
		return Assist.getCurDate("yyyyMMdd HHmmss");
	}

	/**
	 * Returns end minus begin in days: positive when endDate is later, negative when earlier. Both
	 * strings must use the same layout. If either fails to parse, the stack trace is printed and
	 * neither calendar is set, so both keep the time of construction and the result is normally 0.
	 */
	public int CalculateDays(String beginDate, String endDate) {
		 boolean isEndMoerThanBefin = true;
		//截取YYYYMMDD格式
		 if (beginDate.length() > 10 && endDate.length() > 10) {
			beginDate = beginDate.substring(0, 10);
			endDate = endDate.substring(0, 10);
		 }
		
		SimpleDateFormat format;
		// Only beginDate picks the pattern: no '-' means yyyyMMdd for both strings.
		if(beginDate.indexOf("-") == -1){
			format = new SimpleDateFormat("yyyyMMdd");
		}
		else{
			format = new SimpleDateFormat("yyyy-MM-dd");
		}
		Calendar d1 = new GregorianCalendar();
		Calendar d2 = new GregorianCalendar();
		try {
			Date bDate = format.parse(beginDate);
			Date eDate = format.parse(endDate);
			
			// Order is decided on year alone (Date.getYear). Within one year d1 is always the
			// begin date, and a negative day-of-year difference below supplies the sign.
			int yearBegin = bDate.getYear();
			int yearEnd = eDate.getYear();
			if(yearBegin>yearEnd){
				isEndMoerThanBefin = false;
				d1.setTime(eDate);
				d2.setTime(bDate);
			}else{
				isEndMoerThanBefin = true;
				d1.setTime(bDate);
				d2.setTime(eDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Takes the day-of-year difference first. For example, 2019-12-31 to 2020-01-02 gives 2 -
		// 365 = -363; the loop then adds the 365 days of 2019, giving 2.
		int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
		int y2 = d2.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) != y2) {
			// Cloned so d1 stays put. The loop adds the actual length (365 or 366) of every year
			// from d1's year up to, but not including, y2.
			Calendar d11 = (Calendar) d1.clone();
			do {
				days += d11.getActualMaximum(Calendar.DAY_OF_YEAR);
				d11.add(Calendar.YEAR, 1);
			} while (d11.get(Calendar.YEAR) != y2);
		}
		
		// Years were swapped above, so the sign is restored here, e.g. 2021-01-01 to 2020-12-31
		// gives 1 - 366 + 366 = 1, returned as -1.
		if(!isEndMoerThanBefin){
			days*=-1;
		}
		return days;
	}

	/*
	 * 根据格式计算两个日期间的天数
	 */
	public int CalculateDays(String beginDate, String endDate, String formatStr) {
		// Same count as the two-argument version but without the 10-character cut. A non-empty
		// formatStr replaces both default patterns, so the '-' test then has no effect.
		String formartDateStr = "yyyyMMdd";
		String formartDateStr2 = "yyyy-MM-dd";
		if (formatStr != null && formatStr.length() > 0) {
			formartDateStr = formatStr;
			formartDateStr2 = formatStr;
		}

		boolean isEndMoerThanBefin = true;
		SimpleDateFormat format;
		if(beginDate.indexOf("-") == -1){
			format = new SimpleDateFormat(formartDateStr);
		}
		else{
			format = new SimpleDateFormat(formartDateStr2);
		}
		
		Calendar d1 = new GregorianCalendar();
		Calendar d2 = new GregorianCalendar();
		try {
			Date bDate = format.parse(beginDate);
			Date eDate = format.parse(endDate);
			
			int yearBegin = bDate.getYear();
			int yearEnd = eDate.getYear();
			if(yearBegin>yearEnd){
				isEndMoerThanBefin = false;
				d1.setTime(eDate);
				d2.setTime(bDate);
			}else{
				isEndMoerThanBefin = true;
				d1.setTime(bDate);
				d2.setTime(eDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
		int y2 = d2.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) != y2) {
			Calendar d11 = (Calendar) d1.clone();
			do {
				days += d11.getActualMaximum(Calendar.DAY_OF_YEAR);
				d11.add(Calendar.YEAR, 1);
			} while (d11.get(Calendar.YEAR) != y2);
		}
		
		if(!isEndMoerThanBefin){
			days*=-1;
		}
		return days;
	}

	/**
	 * Days from today to date, e.g. tomorrow gives 1. date must be yyyy-MM-dd, because the pattern
	 * is chosen from today's string.
	 */
	public int ComToday(String date) {
		return CalculateDays(getCurrentDate(), date);
	}

	/**
	 * 格式化时间
	 * 
	 * @param formate
	 * @param date
	 * @return
	 */
	public String getDateFormate(String formate, String date) {
		// Applies only to format "yyyy/mm" (any case) with at least one '/'. It returns the first
		// two parts with the month padded to two digits, e.g. "2020/3/15" becomes "2020/03";
		// anything else is returned unchanged.
		String[] dateStrs = date.split("/");
		if ("yyyy/mm".equalsIgnoreCase(formate) && (dateStrs.length > 1)) {
			String s = (dateStrs[1].length() == 2) ? dateStrs[1] : "0"
					+ dateStrs[1];
			date = dateStrs[0] + "/" + s;
		}

		return date;
	}

	/**
	 * 根据最后一天的日期和本次日期计算得出本次日期中的天数
	 * 
	 * @param lastDate
	 * @param date
	 * @return
	 */
	public String getDayOfMonth(String lastDate, String date) {

		// Needs at least three '/'-separated parts in both strings, otherwise date is returned as
		// is. Months are padded before comparing and years are ignored. With lastDate "2020/2/28",
		// date "2020/3/1" gives "03/1" and date "2020/2/29" gives "29".
		String[] lastDateStrs = lastDate.split("/");
		String[] dateStrs = date.split("/");

		if (lastDateStrs.length > 2 && dateStrs.length > 2) {
			String lastMonth = null;
			if (lastDateStrs[1].length() == 2)
				lastMonth = lastDateStrs[1];
			else
				lastMonth = "0" + lastDateStrs[1];

			String thisMonth = null;
			if (dateStrs[1].length() == 2)
				thisMonth = dateStrs[1];
			else
				thisMonth = "0" + dateStrs[1];

			if (lastMonth != null && lastMonth.equals(thisMonth)) // 判断本次时间和上天的时间是否在同一月
				date = dateStrs[2];
			else
				date = thisMonth + "/" + dateStrs[2];
		}

		return date;
	}

	/**
	 * Subtracts 36526 from _days and counts whole days from local 2000-01-01 (Date(100, 0, 1):
	 * year offset from 1900, month 0-based) to now. It then moves today back by the difference,
	 * landing at 2000-01-01 plus (_days - 36526) days, e.g. 36526 gives 2000-01-01.
	 */
	public String daysIntToString(int _days) {
		int space = 36526;
		int days = _days - space;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date datefrom = new Date(100, 0, 1);
		Date dateto = new Date();
		long count = (dateto.getTime() - datefrom.getTime()) / (1000 * 60 * 60 * 24);
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DATE, days - (int) count);
		Date myDate = ca.getTime();
		String myString = format.format(myDate);
		// A result whose year is 2079 is shown as "--".
		if(myString.substring(0,myString.indexOf("-")).equals("2079")){
			myString = "--";
		}
		return myString;
	}
	
	/*
	 * 获取一个日期的下一天
	 * 月份从0开始编号
	 */

	public int GetTomorrowDate(int year, int mon, int day)
	{
		// Returns only the day of month of the next day, never a full date. mon is 0-based and
		// indexes mons, so values outside 0..11 throw. For example, (2020, 1, 28) gives 29, (2021,
		// 1, 28) gives 1, (2021, 0, 31) gives 1 and (2021, 0, 15) gives 16.
		boolean mIsLeapYear;
		int[] mons = {31,28,31,30,31,30,31,31,30,31,30,31};
		
		Calendar calendar = Calendar.getInstance();
		// The calendar serves only for its Gregorian leap-year rule.
		mIsLeapYear = ((GregorianCalendar) calendar).isLeapYear(year);

		if (mIsLeapYear && mon == 1 && day == 28 )
		{
			return 29;
		}
		else if (mIsLeapYear && mon == 1 && day == 29 )
		{
			return 1;
		}
		else if ( day == mons[mon] )
		{
			return 1;
		}
		else 
		{
			return day + 1 ;
		}
	}
	
	/**
     * 日期计算
     * @param date
     * @param d_value
     * @return
     */
    public String DateFrom(String date, int d_value){
        // date must start with eight digits yyyyMMdd; the method returns yyyyMMdd. For d_value <=
        // 0 the loop never runs and the day is just curDay + d_value, e.g. "20200110" with -3
        // gives "20200107".
        int curYeah, curMonth, curDay;
        //分别取出日期的年月日
        curYeah = Integer.parseInt(date.substring(0, 4));
        curMonth = Integer.parseInt(date.substring(4, 6));
        curDay = Integer.parseInt(date.substring(6, 8));
        
        //计算日期加一天是否超过该月的最后一天，超过日期清0，加月份加1
        int d_day = curDay + d_value;
        boolean calOver = false;
        // Each pass subtracts the current month's length and advances the month until the day
        // fits. For "20200130" + 3, 33 exceeds 31, leaving 2 in February 2020, which fits and
        // gives "20200202".
        while (d_value > 0 && !calOver){
            switch (curMonth){
            case 1: //最大天数为31天
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
                if (d_day > 31){
                    d_day -= 31;
                    curMonth++;
                }
                else{
                    calOver = true;
                }
                break;
            case 2: //当前月份为2月，最大天数为28or29
            // December shares this branch with February and is split off by the test below. It
            // wraps to January of the next year, e.g. "20201230" + 5 gives "20210104".
            case 12:  //当前月份为12月，该月的最大天数为31，该月的下个月为下一年的第一个月，该月的年份加1
                if (curMonth == 12){
                    if (d_day > 31){
                        d_day -= 31;
                        curMonth = 1;
                        curYeah += 1;
                    }
                    else{
                        calOver = true;
                    }
                }
                else{
                    // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
                    if (((curYeah % 100 != 0) && (curYeah % 4 == 0)) || (curYeah % 400 == 0)){//闰年
                        if (d_day > 29){  //闰年的时候2月份的最大天是29天
                            d_day -= 29;
                            curMonth++;
                        }
                        else{
                            calOver = true;
                        }
                    }
                    else{           //非闰年
                        if (d_day > 28){//非闰年的时候2月份的最大天是28天
                            d_day -= 28;
                            curMonth++;
                        }
                        else{
                            calOver = true;
                        }
                    }
                }
                break;
            // The remaining months (4, 6, 9 and 11) have 30 days.
            default:
                if (d_day > 30){//该月最大天数为30天
                    d_day -= 30;
                    curMonth++;
                }
                else{
                    calOver = true;  //当前月不成立则跳出循环
                }
                break;
            }
        }
        // Month and day are zero-padded to two digits; the year is written as is.
        return "" + curYeah + ((curMonth < 10) ? "0" + curMonth : curMonth) + ((d_day < 10) ? "0" + d_day : d_day);
    }
    
    /**
     * 将1970年以来的毫秒数转换为ticks
     */
    public long CalTick(long tick){
    	// For example, 0 ms gives TICKS_AT_EPOCH, and each further millisecond adds 10000 ticks.
    	return tick * TICKS_PER_MILLISECOND + TICKS_AT_EPOCH ;
    }
    
    public String TicksToDate(long ticks){
    	// Inverse of CalTick, truncating sub-millisecond ticks. The GMT zone keeps the day
    	// independent of the device time zone.
    	long tic = (ticks - TICKS_AT_EPOCH)/ TICKS_PER_MILLISECOND;
		
    	TimeZone tz = TimeZone.getTimeZone("GMT");  
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(tz);
		Date myDate = new Date(tic);
		return format.format(myDate);
    }
    
    public String TicksToDate(long ticks, String formatStr){
    	// Same conversion as above with a caller-supplied pattern, still in GMT.
    	long tic = (ticks - TICKS_AT_EPOCH)/ TICKS_PER_MILLISECOND;
		
    	TimeZone tz = TimeZone.getTimeZone("GMT");  
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        format.setTimeZone(tz);
		Date myDate = new Date(tic);
		return format.format(myDate);
    }
    
    /**
     * 将ticks转换为HHmmss格式的时间
     */
    public String TicksToTime(long ticks){
    	// 一天内的秒数
    	long secondOfDay = ((ticks - TICKS_AT_EPOCH)/ TICKS_PER_MILLISECOND / 1000L) % 86400L;
    	// secondOfDay is seconds into the GMT day, and minute first holds the seconds into the hour.
    	// Example: secondOfDay = 3725 gives "010205".
    	int hour =	(int) (secondOfDay/3600L);
    	int minute = (int) (secondOfDay%3600L);
    	int second = minute%60;
    	minute/=60;
    	// Each field is zero-padded to two digits; the leading append("") only starts the chain.
    	return new StringBuilder().append("").append(hour < 10 ? "0" + hour :hour)
    	.append(minute < 10 ? "0" + minute : minute)
		.append(second < 10 ? "0" + second: second).toString();
    }
}
