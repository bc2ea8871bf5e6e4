/*
 * Holds the kline cycle codes and price-adjustment codes, plus static helpers that decide whether
 * two timestamps fall into the same bar. Dates are yyyyMMdd integers and times are HHmmss
 * integers. Each helper takes begin then end and keeps no state.
 */
package datamodel.network;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class KlineParamentCycle {
    /**
     * Cycle codes run from 0 to 12. The adjustment codes below start at 1, so 0 is not an
     * adjustment mode.
     */
    public final static int Day      = 0;// 日线
    public final static int Week     = 1;// 周线
    public final static int Month    = 2;// 月线
    public final static int Year		 = 3; // 年线
    public final static int OneMinite = 4;// 1分钟
    public final static int FiveMinite = 5;// 5分钟
    public final static int TenMinite = 6;// 10分钟
    public final static int FifteenMinite = 7;// 15分钟
    public final static int HalfHour  = 8;// 30分钟
    public final static int Hour	   =  9;// 1小时
    public final static int TwoHour   = 10;// 2小时
    public final static int QuarterHear = 11;
    public final static int HalfHear   = 12;

    // 复权方式
    public final static int QE_BEFORE = 1;
    public final static int QE_AFTER  = 2;
    public final static int QE_NON    = 3;


    public static  boolean isSameDay(int date0,int date1){
        return date0 == date1;
    }

    /**
     * Parses both dates and compares the calendar year and WEEK_OF_YEAR from a default-locale
     * Calendar, so the first day of the week follows the locale. 20231231 and 20240101 give false
     * because their years differ. A parse failure is only printed, which leaves the Date null when
     * setTime is called.
     */
    public static boolean isSameWeek(int begin,int end){
        boolean sameWeek = true;
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(begin+"");
            d2 = sdf.parse(end+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(d1);
        cal2.setTime(d2);
        int subYear=cal1.get(Calendar.YEAR)-cal2.get(Calendar.YEAR);
        if (subYear==0){
            if(cal1.get(Calendar.WEEK_OF_YEAR)==cal2.get(Calendar.WEEK_OF_YEAR))
                sameWeek = true;
            else
                sameWeek = false;
        }
        else
            sameWeek = false;
        return sameWeek;
    }

    /**
     * Dividing by 100 drops the day, so 20240315 and 20240302 both give 202403.
     */
    public static boolean isSameMonth(int date0,int date1){
        return (date0 / 100) == (date1/100);
    }

    public static boolean isSameFiveMinite(int begin,int end ){
        boolean sameBar = false;

        // Compares the HHmm parts as minutes of the day: end is at most four minutes after begin.
        if((end / 10000 * 60 + end / 100 % 100) - (begin / 10000 * 60 + begin / 100 % 100) < 5 ){//未跨越五分钟
            // An end that is not after begin counts as the same bar.
            if(begin >= end){
                sameBar = true;
            }else {
                // Minutes are grouped by their last digit: 1 to 5 form one bar, and 6 to 9
                // together with 0 form the next. So 9:31 and 9:35 match, and 9:36 and 9:40 match,
                // but 9:35 and 9:36 do not. A begin whose minute ends in 0 matches only an end
                // whose minute also ends in 0.
                int beginMinute = (begin % 10000)/100;
                int endMinute = (end % 10000) /100;
                if( (beginMinute % 10 >=1 && beginMinute%10 <= 5) && (endMinute % 10 >=1 && endMinute%10 <=5) ){
                    sameBar  = true;
                }else if((beginMinute % 10 >=6 && beginMinute%10 <= 9) && (endMinute % 10 >=6 && endMinute%10 <=9) ){
                    sameBar = true;
                }else {
                    if( (beginMinute % 10 >=6 && beginMinute%10 <= 9) && ( endMinute%10 ==0)  ){
                        sameBar = true;
                    }else if( (beginMinute % 10 == 0 ) && ( endMinute%10 ==0)  ){
                        sameBar = true;
                    }
                }
            }

        }

        return sameBar;
    }

    /**
     * Hour bars close on the hour, and seconds are ignored. 10:30:00 and 11:00:00 match. 10:00:00
     * and 10:59:00 do not, because a begin at minute 0 belongs to the previous bar. When begin's
     * hour is later than end's hour, no branch fires and the result stays true.
     */
    public static boolean isSameHour(int begin,int  end){
        boolean sameHour = true;
        if(begin  /10000 != end  /10000  || (begin %10000 /100)<= 0 ){
            if(begin  /10000 == end  /10000  && (begin %10000 /100)==0  ){
                sameHour = false;
            }else if( begin  /10000 == (end  /10000 -1)  && (end %10000 /100)==0 && (begin %10000 /100)>0 ){
                // 11:00:00	12:00:00	13:00:00
                sameHour = true;
            }else if((begin  /10000 == (end  /10000  -1)  && (end %10000 /100)==0) && (begin %10000 /100)==0 ){
                sameHour = false;
            }else if(begin  /10000 <  (end  /10000)){//前一天23：00：00 后面第二天 01:00:00
                sameHour = false;
            }
        }else{
            sameHour = true;
        }
        return sameHour;
    }
}
