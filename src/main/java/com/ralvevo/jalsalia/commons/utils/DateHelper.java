/*
 * Converts between Unix timestamps (seconds or milliseconds), "yyyy-MM-dd HH:mm[:ss]" strings and
 * Chinese display labels for sale start times, countdowns and relative ages, and compares such
 * times with the current clock. Most static methods read "now" from
 * TimeUtils.getSystemTimestamp(), which is treated as milliseconds. Second-based inputs are
 * multiplied by 1000 before use. Parse failures are usually logged through MyLog and turned into
 * 0, false, "" or null rather than thrown, but some Long.parseLong calls are not guarded. Several
 * SimpleDateFormat fields and one GMT GregorianCalendar are static and reused across calls. An
 * instance only holds a Calendar snapshot that is set by a constructor and read by now().
 */
package com.ralvevo.jalsalia.commons.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

	/**
	 * Values returned by getCurrentTimeDayOrNight; they are kept apart from the three-way period
	 * values below.
	 */
	public final static int TIME_IN_DAY = 1;
	public final static int TIME_IN_NIGHT = 2;
	
	/**
	 * Values returned by getCurrentTimePeriod and getCurrentTimePeriod1, whose hour boundaries
	 * differ.
	 */
	public final static int TIME_DAY = 3;
	public final static int TIME_NIGHT = 4;
	public final static int TIME_MORNING = 5;
	
	public final static String SELL_TIME_FROM = "yyyy-MM-dd HH:mm";
	/**
	 * One shared instance is used by parseDateTimeToDay, parseDateTimeToMillis(String) and
	 * isCurrentTimeBetweenByHHmm. It uses the default locale and time zone.
	 */
	final static SimpleDateFormat formatter = new SimpleDateFormat(SELL_TIME_FROM);
	public final static SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Set once by whichever constructor runs, and only read by now(), so it is a fixed snapshot
	 * rather than a live clock.
	 */
	private Calendar mRightNow;
    
	/**
	 * SimpleDateFormat treats only ASCII letters as pattern letters, so the Chinese characters in
	 * these patterns are printed literally. Form _1 is the full-date fallback, while _2, _3 and _6
	 * are picked for the first three calendar days ahead.
	 */
	public static final String PRE_HEAT_SELL_TIME_1 = "MM月dd日 HH:mm 开售";
	public static final String PRE_HEAT_SELL_TIME_2 = "今天 HH:mm 开售";
	public static final String PRE_HEAT_SELL_TIME_3 = "明天 HH:mm 开售";
	public static final String PRE_HEAT_SELL_TIME_4 = "MM月dd日 开售";
	public static final String PRE_HEAT_SELL_TIME_5 = "HH时mm分ss秒后 开售";
	public static final String PRE_HEAT_SELL_TIME_6 = "后天 HH:mm 开售";
	
	/**
	 * Same scheme as the pre-heat patterns, used by parseDateToPriorSellTime: _4 is the fallback
	 * and _1 to _3 cover today, tomorrow and the day after.
	 */
	public static final String PRIOR_SELL_TIME_1 = "今天 HH:mm 优先购";
	public static final String PRIOR_SELL_TIME_2 = "明天 HH:mm 优先购";
	public static final String PRIOR_SELL_TIME_3 = "后天 HH:mm 优先购";
	public static final String PRIOR_SELL_TIME_4 = "MM月dd日 HH:mm 优先购";
	
	
    /**
     * Both print month and day (the second also hours and minutes) with no year. They are shared
     * by parseTimeToDateFormat.
     */
    final static SimpleDateFormat YMD_FORMATTER = new SimpleDateFormat("MM月dd日");
    final static SimpleDateFormat YMD_FORMATTER2 = new SimpleDateFormat("MM月dd日 HH:mm");
	
	/**
	 * Fixed to GMT so that a duration in milliseconds, read as an epoch instant, gives minute and
	 * second fields equal to the duration's own components with no zone offset.
	 */
	private static final GregorianCalendar mGregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"),
			Locale.US);
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm" string into epoch milliseconds in the default zone. Returns 0
	 * when SDKUtils.isNull flags the input or parsing fails, so 0 cannot be told apart from a bad
	 * input.
	 */
	public static long parseDateTimeToDay(String dateTime)
	{
		if ( !SDKUtils.isNull(dateTime))
	      {
	    	  try {
				return formatter.parse(dateTime).getTime();
			} catch (ParseException e) {
			    MyLog.error(DateHelper.class , e.getMessage());
			}
	      }
		return 0;
	}
	
	
	/**
	 * Same contract as parseDateTimeToDay but with the caller's format. isCurrentTimeBetween and
	 * isCurrentTimeBetweenByHHmm rely on the 0 result for failed parses.
	 */
	public static long parseDateTimeToMillis(SimpleDateFormat format,String dateTime)
	{
		if ( !SDKUtils.isNull(dateTime))
	      {
	    	  try {
				return format.parse(dateTime).getTime();
			} catch (ParseException e) {
			    MyLog.error(DateHelper.class , e.getMessage());
			}
	      }
		return 0;
	}
	
	public static long parseDateTimeToMillis(String dateTime)
	{
		if ( !SDKUtils.isNull(dateTime))
	      {
	    	  try {
				return formatter.parse(dateTime).getTime();
			} catch (ParseException e) {
			    MyLog.error(DateHelper.class , e.getMessage());
			}
	      }
		return 0;
	}
	
	/**
	 * start and end are second timestamps, compared with the clock divided by 1000. Returns null
	 * outside [start, end], otherwise the largest whole unit of the time left, truncated. For
	 * example, 7199 s left gives 1 hour, not 2, and 59 s gives 59 seconds.
	 */
	public static String getSimpleTimeCount(long start,long end)
	{
		try {
			long currentTime = TimeUtils.getSystemTimestamp() / 1000;
			
			if (currentTime < start)
				return null;
			
			if (currentTime > end)
				return null;
			
			long diffTime = end - currentTime;
			
			// Each unit is checked from largest to smallest and the first non-zero one is
			// returned, so 90061 s gives 1 day and ignores the remaining hour.
			long days = diffTime / (24 * 3600);
			if (days > 0)
				return days + "天";
			
			long hours = diffTime / 3600;
			if (hours > 0)
				return hours + "小时";
			
			long mins = diffTime / 60;
			if (mins > 0)
				return mins + "分钟";
			
			return diffTime  +"秒";
			
			
		} catch (Exception ex) {
			MyLog.error(DateHelper.class,
					ex.getMessage());
		}
		return null;
	}
	
	/**
	 * Works like getSimpleTimeCount but stops at minutes. When less than a minute is left, nothing
	 * is appended and the method returns null. For example, 3700 s left gives days 0 and hours 1,
	 * so the result is "1" plus the hour unit.
	 */
	public static String getDayCount(long start,long end)
	{
		StringBuffer returnTime = new StringBuffer();
		
		try{
			long currentTime = TimeUtils.getSystemTimestamp() / 1000;
			
			if (currentTime < start)
				return null;
			
			if (currentTime > end)
				return null;
			
			long diffTime = end - currentTime;
			
			// Integer division has already truncated before Math.floor runs. Each remainder is
			// then subtracted so the next unit only counts what is left over.
			int days = (int) Math.floor(diffTime / (24 * 3600));
			
			diffTime -= days * 24 * 3600;
			
			int hours = (int) Math.floor(diffTime / 3600);
			diffTime -= hours * 3600;
			int mins  = (int) Math.floor(diffTime / 60);
			
			if (days > 0)
			{
				returnTime.append(String.valueOf(days)).append("天");
			}else if (hours > 0)
			{
				returnTime.append(String.valueOf(hours)).append("小时");
			}else if (mins > 0)
			{
				returnTime.append(String.valueOf(mins)).append("分");
			}
		}catch(Exception e)
		{
			MyLog.error(DateHelper.class,e.getMessage());
		}
		// An empty buffer, from an exception or from under a minute remaining, is reported as null
		// rather than "".
		if (!"".equals(returnTime.toString()))
		    return returnTime.toString(); 	
		return null;
	}
	
	/**
	 * The input is a second timestamp as a string. A non-numeric value makes Long.parseLong throw
	 * NumberFormatException, which is not caught here.
	 */
	public static String parseDateToSellForRecommend(String preHeatSellTime)
	{
		if ( !SDKUtils.isNull(preHeatSellTime))
	      {
	    	  SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 开售");
	    	  long millis = Long.parseLong(preHeatSellTime) * 1000;
    		  
	    	  return sdf.format(new Date(millis));
	      }
		return "";
	}
	
	/**
	 * The argument is used as a duration in milliseconds, not a date. Hours come from whole
	 * division so they can exceed 23, while minutes and seconds come from the shared GMT calendar.
	 * For example, 3,725,000 ms gives hour 1, minute 2 and second 5, printed as "01时02分05秒后 开售".
	 * When the hour is 0, the hour part is left out.
	 */
	public static String parseDateToSellForFavor(long preHeatSellTime)
	{
		  mGregorianCalendar.setTimeInMillis(preHeatSellTime);
		  
		  int hour = (int) (preHeatSellTime / (60 * 60 * 1000));
		  
		  int min = mGregorianCalendar.get(GregorianCalendar.MINUTE);
		  
		  int sec = mGregorianCalendar.get(GregorianCalendar.SECOND);
		  if (hour > 0)
			  return getHourText(hour) +  getMinuteText(min) + getSecondText(sec) + "后 开售";
		  else
	          return getMinuteText(min) + getSecondText(sec) + "后 开售";			
	}
	
    /**
     * Pads values below 10 to two digits, so 7 becomes "07". Values of 100 or more are printed in
     * full.
     */
    private static String getHourText(int hour)
    {
    	if (hour > 9)
    		return hour + "时";
    	return "0" + hour + "时";
    }
    
    private static String getMinuteText(int minute)
    {
    	if (minute > 9)
			return minute + "分";
		
    	return "0" + minute + "分";
    }
    
    private static String getSecondText(int sec)
    {
    	if (sec > 9)
			return sec + "秒";
		
    	return "0" + sec + "秒";
    }
	
	/**
	 * Parses "yyyy-MM-dd HH:mm" with a fresh formatter and passes the millisecond value to
	 * parseDateToPreHeatSellTimeInMillis. Returns "" for null, empty or unparsable input.
	 */
	public static String parseDateToPreHeatSellTime(String preHeatSellTime)
	{
		
		
		if ( !SDKUtils.isNull(preHeatSellTime))
	      {
			long millis;
			try {
				millis = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(preHeatSellTime).getTime();
				return parseDateToPreHeatSellTimeInMillis(millis);
			} catch (ParseException e) {
				MyLog.error(DateHelper.class , e.getMessage());
				return "";
			}
	      }
		return "";
	}
	
	/**
	 * Starts from the full-date label. For a future time no more than 72 whole hours away, it
	 * swaps in today, tomorrow or the day-after form, based on the hours between today's local
	 * midnight (plus the stored TIMESTAMP_GAP value) and the target. Times at or before now get
	 * the today form.
	 */
	public static String parseDateToPreHeatSellTimeInMillis(long millis)
	{ 
	   String dateString = ""; 
	   try {
	        dateString = new SimpleDateFormat(PRE_HEAT_SELL_TIME_1).format(millis);
    	  
	        // 当前时间
			long currentTime = TimeUtils.getSystemTimestamp();
			// 秒杀时间减去当前时间的间隔（毫秒数）
			long nTimeInterval = millis - currentTime;
			if (nTimeInterval > 0) {
				// 秒杀时间减去当前时间的间隔（小时）
				int nHourInterval = (int) (nTimeInterval / (60 * 60 * 1000));
				// A gap of exactly 72 whole hours passes this check, but nValue is then at least
				// 72 and the full-date label is kept.
				if (nHourInterval > 72) {
					return dateString;
				}
				
				Calendar cToday = Calendar.getInstance();
				cToday.setTimeZone(TimeZone.getDefault());
				cToday.setTimeInMillis(currentTime);
				// 当天00:00:00的毫秒数
				cToday.roll(Calendar.HOUR_OF_DAY, -cToday.get(Calendar.HOUR_OF_DAY));
				cToday.roll(Calendar.MINUTE, -cToday.get(Calendar.MINUTE));
				cToday.roll(Calendar.SECOND, -cToday.get(Calendar.SECOND));
				// 秒杀时间的毫秒数减去当天00:00:00的毫秒数（越大时间越晚）
				long tTotayInterval = millis - (cToday.getTimeInMillis() + PreferencesUtils.getValue(PreferencesUtils.TIMESTAMP_GAP, Long.class));
				// 剩余小时数
				long nValue = tTotayInterval / (60 * 60 * 1000);
				// Example: now 22:00 and target 02:00 the next day. The target is 26 hours after
				// midnight, so the tomorrow form is used even though it is only 4 hours away.
				if (nValue < 24) {
					SimpleDateFormat formatter = new SimpleDateFormat();
					formatter.applyPattern(PRE_HEAT_SELL_TIME_2);
					dateString = formatter.format(millis);
				} else {
					if (nValue < 48) {
						SimpleDateFormat formatter = new SimpleDateFormat();
						formatter.applyPattern(PRE_HEAT_SELL_TIME_3);
						dateString = formatter.format(millis);
					} else {
						if (nValue < 72) {
							SimpleDateFormat formatter = new SimpleDateFormat();
							formatter.applyPattern(PRE_HEAT_SELL_TIME_6);
							dateString = formatter.format(millis);
						}
					}
				}
			} else {
				// Past or current times always get the today form, however long ago they were.
				SimpleDateFormat formatter = new SimpleDateFormat();
				formatter.applyPattern(PRE_HEAT_SELL_TIME_2);
				dateString = formatter.format(millis);
			}
	    	  
	 } catch (Exception ex) {
			// On any exception, the label built so far is returned. That is normally the full-date
			// form set before the try.
			MyLog.error(DateHelper.class,
					ex.getMessage());
	 }
	  return dateString;
	  
		
	}
	
	/**
	 * The input is a second timestamp string that is parsed without a guard. One formatter is
	 * reused through applyPattern. The day-bucket logic matches the pre-heat methods, but past
	 * times keep the full PRIOR_SELL_TIME_4 form instead of a today form.
	 */
	public static String parseDateToPriorSellTime(String priorSellTime) {
		if ( !SDKUtils.isNull(priorSellTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat();
    	  	long millis = Long.parseLong(priorSellTime) * 1000;
			sdf.applyPattern(PRIOR_SELL_TIME_4);
			String currentShowPriorSellText = sdf.format(new Date(millis));
	    	  
			long now = TimeUtils.getSystemTimestamp();
	    	if (millis > now) {  
	    		
	    		//当前时间
	    		long currentTime = now;
				//秒杀时间减去当前时间的间隔（毫秒数）
				long nTimeInterval = millis - currentTime;
				//秒杀时间减去当前时间的间隔（小时）
				int nHourInterval = (int) (nTimeInterval/(60*60*1000));
				if(nHourInterval > 72){
					return currentShowPriorSellText;
				}
				
				Calendar cToday = Calendar.getInstance();
				cToday.setTimeZone(TimeZone.getDefault());
				cToday.setTimeInMillis(currentTime);
				//当天00:00:00的毫秒数
				cToday.roll( Calendar.HOUR_OF_DAY, -cToday.get(Calendar.HOUR_OF_DAY) );
				cToday.roll( Calendar.MINUTE, -cToday.get(Calendar.MINUTE) );
				cToday.roll( Calendar.SECOND, -cToday.get(Calendar.SECOND) );
				//秒杀时间的毫秒数减去当天00:00:00的毫秒数（越大时间越晚）
				long tTotayInterval = millis - (cToday.getTimeInMillis()+PreferencesUtils.getValue(PreferencesUtils.TIMESTAMP_GAP, Long.class));
				//剩余小时数
				long nValue = tTotayInterval/(60*60*1000);
				if(nValue < 24){
					sdf.applyPattern(PRIOR_SELL_TIME_1);
		    		currentShowPriorSellText = sdf.format(new Date(millis));
		    		return currentShowPriorSellText;
				} else {
					if(nValue < 48){
						sdf.applyPattern(PRIOR_SELL_TIME_2);
			    		currentShowPriorSellText = sdf.format(new Date(millis));
			    		return currentShowPriorSellText;
					} else {
						if(nValue < 72){
							sdf.applyPattern(PRIOR_SELL_TIME_3);
				    		currentShowPriorSellText = sdf.format(new Date(millis));
				    		return currentShowPriorSellText;
						}
					}
				}
				// Reached when the target is within 72 whole hours but 72 or more hours after
				// today's adjusted midnight.
				return currentShowPriorSellText;
				
	    	} else {
	    		return currentShowPriorSellText;
	    	}
		}
		return "";
	}
	
	/**
	 * Same algorithm as parseDateToPreHeatSellTimeInMillis, but the input is a second timestamp
	 * string. It also differs on past or current times, which keep the full PRE_HEAT_SELL_TIME_1
	 * form here.
	 */
	public static String parseDateToPreSellTime(String preSellTime)
	{
		if ( !SDKUtils.isNull(preSellTime))
	      {
	    	  SimpleDateFormat sdf = new SimpleDateFormat();
	    	  long millis = Long.parseLong(preSellTime) * 1000;
    		  
	    	  sdf.applyPattern(PRE_HEAT_SELL_TIME_1);
	    	  String currentShowPreHeatSellText = sdf.format(new Date(millis));
	    	  
	    	  long now = TimeUtils.getSystemTimestamp();
	    	  
	    	  
	    	  if (millis > now)//销售时间大于当前时间
	    	  {  
	    		   //当前时间
		    		long currentTime = now;
					//秒杀时间减去当前时间的间隔（毫秒数）
					long nTimeInterval = millis - currentTime;
					//秒杀时间减去当前时间的间隔（小时）
					int nHourInterval = (int) (nTimeInterval/(60*60*1000));
					if(nHourInterval > 72){
						return currentShowPreHeatSellText;
					}
					
					Calendar cToday = Calendar.getInstance();
					cToday.setTimeZone(TimeZone.getDefault());
					cToday.setTimeInMillis(currentTime);
					//当天00:00:00的毫秒数
					cToday.roll( Calendar.HOUR_OF_DAY, -cToday.get(Calendar.HOUR_OF_DAY) );
					cToday.roll( Calendar.MINUTE, -cToday.get(Calendar.MINUTE) );
					cToday.roll( Calendar.SECOND, -cToday.get(Calendar.SECOND) );
					//秒杀时间的毫秒数减去当天00:00:00的毫秒数（越大时间越晚）
					long tTotayInterval = millis - (cToday.getTimeInMillis()+PreferencesUtils.getValue(PreferencesUtils.TIMESTAMP_GAP, Long.class));
					//剩余小时数
					long nValue = tTotayInterval/(60*60*1000);
					if(nValue < 24){
						sdf.applyPattern(PRE_HEAT_SELL_TIME_2);
			    		currentShowPreHeatSellText = sdf.format(new Date(millis));
			    		return currentShowPreHeatSellText;
					} else {
						if(nValue < 48){
							sdf.applyPattern(PRE_HEAT_SELL_TIME_3);
				    		currentShowPreHeatSellText = sdf.format(new Date(millis));
				    		return currentShowPreHeatSellText;
						} else {
							if(nValue < 72){
								sdf.applyPattern(PRE_HEAT_SELL_TIME_6);
					    		currentShowPreHeatSellText = sdf.format(new Date(millis));
					    		return currentShowPreHeatSellText;
							}
						}
					}
					return currentShowPreHeatSellText;
					
	    	  } else {
	    		  return currentShowPreHeatSellText;
	    	  }
		}
		
	      return "";
	}
	
	/**
	 * Left-pads only one-character strings, so "5" becomes "05". Null and longer strings are
	 * returned unchanged.
	 */
	public static String getMinute(String time)
	{
		if (time != null)
		{
		    if (time.length() == 1)	
		    	time = "0" + time;
		}
		return time;
	}
	
	/**
	 * 时间戳（秒）与当前时间相差的毫秒数
	 * 
	 * @param time
	 *            时间戳（秒）
	 * @return long
	 */
	public static long getToNowDiff(String time) {
		// Positive when the timestamp is still in the future, negative once it has passed.
		long l = StringHelper.stringToLong(time) * 1000;
		long now = TimeUtils.getSystemTimestamp();
		return l - now;
	}

	

	/**
	 * 将时间戳（秒）按指定格式转为字符串
	 * @param dateFormat
	 * @param millSec
	 */
	public static String transferLongToDate(String dateFormat, long millSec) {
		// The pattern is compiled on each call. An invalid pattern throws IllegalArgumentException
		// to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date date = new Date(millSec * 1000);
		return sdf.format(date);

	}

	/**
	 * 将时间戳（秒）转为形如(3月2日12:05)的字符串
	 * 
	 * @param mill
	 *            时间戳
	 * @return String
	 */
	public static String translateToTimeString(long mill) {
		String dateStr = null;
		Calendar calendar = Calendar.getInstance();
		// The input is in seconds. Month, day and hour are printed without padding and only the
		// minute is padded through getMinute, so 9:05 appears as "9:05".
		calendar.setTimeInMillis(mill * 1000);
		try {
			dateStr = new StringBuilder()
					// Month is 0 based so add 1
					.append(calendar.get(Calendar.MONTH) + 1)
					.append("月")
					.append(calendar.get(Calendar.DAY_OF_MONTH))
					.append("日")
					.append(calendar.get(Calendar.HOUR_OF_DAY))
					.append(":")
					.append(getMinute(""
							+ calendar.get(Calendar.MINUTE)))
					.toString();
		} catch (Exception e) {
			MyLog.error(DateHelper.class , e.getMessage());
		}
		return dateStr;
	}

	public static String parseTimeWithFormat(String timestamp,
			SimpleDateFormat sdf) {
		if (!SDKUtils.isNull(timestamp)) {
			// Converts the seconds string to milliseconds before formatting with the caller's
			// formatter. Non-numeric input throws NumberFormatException.
			long millis = Long.parseLong(timestamp) * 1000;
			return sdf.format(new Date(millis));
		}
		return "";
	}

	/**
	 * 
	 * @return String
	 */
	public String now() {
		// Returns the construction-time snapshot in milliseconds as a string, not the time of this
		// call.
		return String.valueOf(mRightNow.getTimeInMillis());
	}

	public DateHelper() {
		mRightNow = Calendar.getInstance();
	}

	/**
	 * @param delta
	 *            milliseconds added to the current time
	 */
	public DateHelper(long delta) {
		// Uses System.currentTimeMillis directly rather than TimeUtils.getSystemTimestamp(). A
		// negative delta moves the snapshot into the past.
		long longTime = System.currentTimeMillis() + delta;
		mRightNow = Calendar.getInstance();
		mRightNow.setTimeInMillis(longTime);
	}

	/**
	 * 以毫秒数字符串设置时间
	 * 
	 * @param delta
	 *            millsecond
	 */
	public DateHelper(String delta) {
		// Starts from the current time, so null or empty input leaves the snapshot at construction
		// time. A non-numeric value makes Long.valueOf throw.
		this();
		if (!TextUtils.isEmpty(delta)) {
			mRightNow.setTimeInMillis(Long.valueOf(delta));
		}
	}

	// 格式化时间，
	public static String getFormatDatetime(long timeStamp, String dateFormat) {
		// The timestamp is in milliseconds. An invalid pattern is caught, and the result stays "".
		String formatTime = "";
		try {
			formatTime = new SimpleDateFormat(dateFormat).format(new Date(
					timeStamp));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatTime;
	}
	
	public static String getCurrentTimeDay(String currentTime){
	    if(!TextUtils.isEmpty(currentTime)){
		   // Expects exactly three parts around "-", so "yyyy-MM-dd" returns "dd" with any leading
		   // zero kept. Any other part count gives null.
		   String []time= currentTime.split("-");
		   if(time!=null&&time.length==3){
			  return time[2];
		   }
	    }
	    return null;
	}
	
	public static String getCurrentTimeMonth(String currentTime){
	    if(!TextUtils.isEmpty(currentTime)){
		   String []time= currentTime.split("-");
		   if(time!=null&&time.length==3){
			  String day=time[1];
			  // Since the string starts with "0", replaceFirst removes exactly that leading zero,
			  // so "03" becomes "3" while "10" is unchanged.
			  if(day!=null&&day.startsWith("0")){
				 return day.replaceFirst("0", "");
			  }else{
			     return day;
			  }
		   }
	    }
	    return null;
	}

	/**
	 * True only when start is strictly later than end. Equal times, a parse failure or null input
	 * give false.
	 */
	public static boolean compareWith(String start, String end){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		boolean bool = false;
		try {
			Date startDate = sdf.parse(start);
			Date endDate = sdf.parse(end);
			long diff = startDate.getTime() - endDate.getTime();
			if(diff > 0)
				bool = true;
		} catch (Exception e) {
			MyLog.error(DateHelper.class , e.getMessage());
		}
		
		return bool;
	}
    
    public static boolean isDayHaveOpen(String destTime) {
    	boolean flag = false;
        // destTime is compared directly with the millisecond clock, so it is expected in
        // milliseconds. The result is true once that moment is at or before now.
        long destTimeTmp =  NumberUtils.stringToLong(destTime);
        long dateTime = destTimeTmp - TimeUtils.getSystemTimestamp();
        if(dateTime > 0){
        	flag = false;
        } else {
        	flag = true;
        }
        
        return flag;
    }
    
    public static boolean isInRangeTime(String startTime, String endTime){
    	boolean bool = false;
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	long currentTime = TimeUtils.getSystemTimestamp();
    	try {
    		long start = sdf.parse(startTime).getTime();
    		long end = sdf.parse(endTime).getTime();
    		// Both bounds are inclusive. Any parse failure leaves the result false.
    		if(start <= currentTime && currentTime <= end)
    			bool = true;
		} catch (Exception e) {
			MyLog.error(DateHelper.class , e.getMessage());
		}
    	return bool;
    }

    // 当前时间是否在今天的两个时刻(HH:mm:ss)之间
    public static boolean isCurrentTimeBetween(String startTime, String endTime) {
    	// Joins today's date in the default zone with each HH:mm:ss time and uses strict bounds. A
    	// window whose end is before its start, such as one crossing midnight, never matches. A
    	// failed end parse gives 0, which makes the result false.
    	long currentTime = TimeUtils.getSystemTimestamp();
    	String today = getYYYYMMDD(currentTime);
    	SimpleDateFormat sdf = formatter1;
    	long start = parseDateTimeToMillis(sdf, today + " " + startTime);
    	long end = parseDateTimeToMillis(sdf, today + " " + endTime);
    	return currentTime > start && currentTime < end;
    }

    // 当前时间是否在今天的两个时刻(HH:mm)之间
    public static boolean isCurrentTimeBetweenByHHmm(String startTime, String endTime) {
    	// Same as isCurrentTimeBetween but with HH:mm times parsed by the shared formatter.
    	long currentTime = TimeUtils.getSystemTimestamp();
    	String today = getYYYYMMDD(currentTime);
    	SimpleDateFormat sdf = formatter;
    	long start = parseDateTimeToMillis(sdf, today + " " + startTime);
    	long end = parseDateTimeToMillis(sdf, today + " " + endTime);
    	return currentTime > start && currentTime < end;
    }
    
    /**
     * 显示计算过的时间
     * @param destTime
     * @return
     */
    public static String getOpenTimeTips(String destTime){
    	// destTime is in milliseconds. Values of 0 or less return "".
    	long dtime = NumberUtils.stringToLong(destTime);
    	if(dtime<=0){
    		return "";
    	}
    	try {
			Calendar cTime = Calendar.getInstance();
			cTime.setTime(new Date(dtime));
			
			Calendar cNow = Calendar.getInstance();
			cNow.setTime(new Date(TimeUtils.getSystemTimestamp()));
			
			//如果是当年并且在当天或者明天之内，显示如 今日12:00开售  明日12:00
			if(cNow.get(Calendar.YEAR)==cTime.get(Calendar.YEAR)){
				// A day-of-year difference is only compared within the same calendar year, so a
				// target on the first day of the next year falls back to the full label. 0 means
				// today and -1 means tomorrow. Earlier days also get the full label.
				int diffDay = cNow.get(Calendar.DAY_OF_YEAR) - cTime.get(Calendar.DAY_OF_YEAR);
				if(diffDay==0||diffDay==-1){//同一天或者明天，显示时间
					final String TIME_FORMAT = "HH:mm开售";
					
					int hour = cTime.get(Calendar.HOUR_OF_DAY);
					int minute = cTime.get(Calendar.MINUTE);
					
					// The buckets are: before 12:00 is morning, 12:00 to 18:00 inclusive is
					// daytime, and later is evening. For example, 18:00 is daytime and 18:01 is
					// evening.
					if(hour<12){
						return String.format(diffDay==0?"今早 %s":"明早 %s",
								new SimpleDateFormat(TIME_FORMAT).format(new Date(dtime)));
					}
					if(hour>=12&&hour<18||(hour==18&&minute==0)){
						return String.format(diffDay==0?"今日 %s":"明日 %s",
								new SimpleDateFormat(TIME_FORMAT).format(new Date(dtime)));
					}
					if(hour>18||(hour==18&&minute>0)){
						return String.format(diffDay==0?"今晚 %s":"明晚 %s",
								new SimpleDateFormat(TIME_FORMAT).format(new Date(dtime)));
					}
				}
			}
		} catch (Exception e) {
			MyLog.error(DateHelper.class, e);
		}
    	SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm开售");
    	return sdf.format(new Date(dtime));
    }

    public static long getDiff(String startTime){
        // Returns milliseconds until a "yyyy-MM-dd HH:mm" time, negative if it has passed. A parse
        // failure returns 0, which looks the same as "exactly now".
        SimpleDateFormat dateFormat = new SimpleDateFormat(SELL_TIME_FROM);
        long countDownValue = 0;

        try {
            Date startDate = dateFormat.parse(startTime);
            long dateTime = startDate.getTime();
            countDownValue = dateTime - TimeUtils.getSystemTimestamp();
        } catch (ParseException e) {
        	MyLog.error(DateHelper.class , e.getMessage());
        }

        return countDownValue;
    }
    
    /**
     * 距今多久的描述（刚刚、几小时前、几分钟前、几秒前或日期）
     * 
     * @param time
     * @return
     */
    public  static String  getInterval(long time){
    	 // Uses System.currentTimeMillis rather than TimeUtils.getSystemTimestamp().
    	 long timestamp=System.currentTimeMillis();
    	 Date startTime=new Date(time);
    	 Date currentDate=new Date(timestamp);
    	 long diff=currentDate.getTime()-startTime.getTime();
    	 long minute=diff/60000;
    	 long hour=diff/3600000;
    	 long second=diff/1000;
    	 String formatTime="";
    		// The order of checks matters. Under 10 s is "just now", then whole hours below 24,
    		// then minutes, then 10 to 59 seconds. Future times also count as "just now", and 24
    		// hours or more prints the date. For example, a diff of 45,000 ms gives 45 seconds
    		// ago, and 90 minutes gives 1 hour ago.
    		if(second<10&&second>=0){
  			   formatTime="刚刚";
    		}else if(hour<24&&hour>0){
  			   formatTime=(int)hour+"小时前";
    		}else if(minute<60&&minute>0){
			   formatTime=(int)(diff%3600000/60000)+"分钟前";
    		}else if(second<60&&second>0){
  			   formatTime=(int)(diff%60000/1000)+"秒前";
    		}else if(diff<0){
    			formatTime="刚刚";
    		}else{
    			formatTime=getYYYYMMDD(time);
    		}
    	 return formatTime;
    }
    
    /**
     * 计算有没有超过一天，是否过期
     * 
     * @param time
     * @return Boolean
     */
    public static Boolean isIntervalOverDay(long time){
    	 // True only when strictly more than 24 hours have passed, so exactly 24 hours is false.
    	 // The result is a boxed Boolean.
    	 long timestamp=TimeUtils.getSystemTimestamp();
    	 Date startTime=new Date(time);
    	 Date currentDate=new Date(timestamp);
    	 long diff=currentDate.getTime()-startTime.getTime();
    	 //过期
    	 if(diff>24L*60*60*1000){
    		 return true;
    	 }
    	 return false;
    }
    
    /**
     * 
     * 和当前时间比较，返回两者毫秒数差
     */
    public static long getTimeStamp(long time){
    	// Positive when time lies in the past.
    	return TimeUtils.getSystemTimestamp()-time;
    }
    /**
     * 获得当前时间毫秒
     */
    public static long getNowTimemillis(){
    	return TimeUtils.getSystemTimestamp();
    }
    
    public static String getYYYYMMDD(long time){
    	// Formats a millisecond timestamp in the default zone, and is also used to build today's
    	// date prefix in isCurrentTimeBetween.
    	SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
    	return sdf.format(new Date(time));
    }
    
	public static String getYYYYMMDDHHMMSS(long time){
    	SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	return sdf.format(new Date(time));
    }
	
	public static boolean isOutDateBySeriveTime( String destTime){
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // destTime is a second timestamp. It is compared, inclusively, against the device clock
        // plus the stored TIMESTAMP_GAP value, not against TimeUtils. Non-numeric input throws
        // NumberFormatException.
        long destTimeTmp = new Date().getTime()+PreferencesUtils.getValue(PreferencesUtils.TIMESTAMP_GAP, Long.class);
        Date destDate = new Date( Long.parseLong(destTime) * 1000 );
        return destDate.getTime() <= destTimeTmp;
	}
	
	/**
	 * Strictly after now. An equal time or a parse failure gives false, and isBeforeNow behaves
	 * the same way, so both can be false for one input.
	 */
	public static boolean isAfterNow( String destTime){
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long destTimeTmp = TimeUtils.getSystemTimestamp();
        boolean ret = false;
        Date destDate;
		try {
			destDate = dateFormat.parse(destTime);
		    if (destDate.getTime() > destTimeTmp) {
		         ret = true;
			}else{
				ret = false;
			}
		} catch (ParseException e) {
			MyLog.error(DateHelper.class , e.getMessage());
		}
		
		return ret;
	}
	
	public static boolean isBeforeNow( String destTime){
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long destTimeTmp = TimeUtils.getSystemTimestamp();
        boolean ret = false;
        Date destDate;
		try {
			destDate = dateFormat.parse(destTime);
		    if (destDate.getTime() < destTimeTmp) {
		         ret = true;
			}else{
				ret = false;
			}
		} catch (ParseException e) {
			MyLog.error(DateHelper.class , e.getMessage());
		}
		
		return ret;
	}
	
	/**
	 * True only when endTime is positive and strictly earlier than the parsed destTime. Both are
	 * in milliseconds.
	 */
	public static boolean isBefore(String destTime, long endTime){
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long destTimeTmp = endTime;
        boolean ret = false;
        Date destDate;
		try {
			destDate = dateFormat.parse(destTime);
		    if (destTimeTmp>0 && destTimeTmp<destDate.getTime()) {
		         ret = true;
			}else{
				ret = false;
			}
		} catch (ParseException e) {
			MyLog.error(DateHelper.class , e.getMessage());
		}
		
		return ret;
	}
	
	public static boolean isBeforeNowBySeriveTime( String destTime){
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Like isBeforeNow, but the reference is the device clock plus the stored TIMESTAMP_GAP
        // value.
        long destTimeTmp = new Date().getTime()+PreferencesUtils.getValue(PreferencesUtils.TIMESTAMP_GAP, Long.class);
        boolean ret = false;
        Date destDate;
		try {
			destDate = dateFormat.parse(destTime);
		    if (destDate.getTime() < destTimeTmp) {
		         ret = true;
			}else{
				ret = false;
			}
		} catch (ParseException e) {
			MyLog.error(DateHelper.class , e.getMessage());
		}
		
		return ret;
	}
	
	public static Boolean isTheSameDay(long now, long a) {
		
		
		// Compares "yyyyMMdd" strings in the default zone. format(Object) accepts the Long a
		// directly as epoch milliseconds.
		return (shortFormat.format(new Date(now)).equals(shortFormat.format(a)));
	}
    
	
	/**
	 * Returns milliseconds until the next occurrence of an HH:mm:ss time after the time of day of
	 * now. Both sides are parsed on the same base day, so their dates cancel out. An equal or
	 * earlier time rolls over to tomorrow. For example, now 23:00:00 and "01:30:00" give 5,400,000
	 * + 86,400,000 - 82,800,000 = 9,000,000 ms. Parse failures return 0.
	 */
	public static long paresTimeFromTime(long now,String time){
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

		long reusltTime=0;
 		String destTime=dateFormat.format(new Date(now));
		try {
			long destTimeL = dateFormat.parse(time).getTime();
			long nowTimeL = dateFormat.parse(destTime).getTime();
			if(destTimeL>nowTimeL){//时间大的倒计时
		    	reusltTime=destTimeL-nowTimeL;
			}else{
				reusltTime=destTimeL+1000*60*60*24-nowTimeL;
			}
			
		} catch (Exception e) {
			reusltTime=0;
		}
		
	return reusltTime;
	}
	
	public static long computeMinTimeDelayFromNow(long now,List<String> dateTimeStringList){
		
		// 0 is both the result for "no candidate" and the sentinel that the first positive value
		// replaces.
		long minitus=0;
		if(dateTimeStringList==null||dateTimeStringList.isEmpty()){
			return minitus;
		}
		
		for(int i=0;i<dateTimeStringList.size();i++){
			/** 剩余时间不大于0的跳过 **/
			long remainTime=paresTimeFromTime(now, dateTimeStringList.get(i));
			if (remainTime <= 0)
				continue;
			
			if(minitus==0){
				minitus=remainTime;
			}else if(remainTime<minitus){
				minitus=remainTime;
			}
		}
		
		
		return minitus;
	}
	
	public static CharSequence getOrderTime(String orderTime) {
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		// Seconds string to "yyyy-MM-dd HH:mm:ss". Non-numeric input throws NumberFormatException.
		Long l = Long.parseLong(orderTime)*1000;
		return  dateFormat.format(new Date(l));
	}
	
	public static boolean isToday(long destTime) {
		// Uses System.currentTimeMillis and the default zone. Year and day-of-year must both
		// match.
		Calendar now = Calendar.getInstance();
		now.setTime(new Date(System.currentTimeMillis()));
		Calendar dest = Calendar.getInstance();
		dest.setTime(new Date(destTime)); 
		if (dest.get(Calendar.YEAR) - now.get(Calendar.YEAR) == 0 &&
				(dest.get(Calendar.DAY_OF_YEAR)-now.get(Calendar.DAY_OF_YEAR)==0)){
			return true;
		} else {
			return false;
		}
	}
	
	public static int getCurrentTimePeriod(){
		
		long currentTime = TimeUtils.getSystemTimestamp();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getDefault());
		calendar.setTimeInMillis(currentTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 9 to 20 map to TIME_DAY, 21 to 23 to TIME_NIGHT, and 0 to 8 to TIME_MORNING.
        if(hour>=9&&hour<21){
			return TIME_DAY;
		}else if(hour>=21&&hour<24){
			return TIME_NIGHT;
		}
		return TIME_MORNING;
	}
	
	public static int getCurrentTimePeriod1(){
		
		long currentTime = TimeUtils.getSystemTimestamp();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getDefault());
		calendar.setTimeInMillis(currentTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 10 to 19 map to TIME_DAY, 20 to 23 to TIME_NIGHT, and 0 to 9 to TIME_MORNING.
        if(hour>=10&&hour<20){
			return TIME_DAY;
		}else if(hour>=20&&hour<24){
			return TIME_NIGHT;
		}
		return TIME_MORNING;
	}
	
	public static int getCurrentTimeDayOrNight(){
		
		long currentTime = TimeUtils.getSystemTimestamp();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getDefault());
		calendar.setTimeInMillis(currentTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 8 to 19 give TIME_IN_DAY and every other hour gives TIME_IN_NIGHT.
        if(hour>=8&&hour<20){
			return TIME_IN_DAY;
		}else if(hour>=8&&hour<20){
			return TIME_IN_DAY;
		}
		return TIME_IN_NIGHT;
	}
	
	/**
	 * Initialised in textual order after the methods above, but it is only read when isTheSameDay
	 * runs, after class initialisation.
	 */
	public static SimpleDateFormat shortFormat = new SimpleDateFormat("yyyyMMdd"); 
	
	/**
	 * Returns seconds elapsed since a "yyyy-MM-dd HH:mm" start, negative if the start is in the
	 * future. Empty input or a parse failure returns 0.
	 */
	public static long getLiveDuration(String liveBeginTime){
		
		if (TextUtils.isEmpty(liveBeginTime)) {
			return 0;
		}
		long duration = 0;
		long liveBeginTimeMilliseconds = 0;
		try {
			liveBeginTimeMilliseconds = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(liveBeginTime).getTime();
			duration = (TimeUtils.getSystemTimestamp() - liveBeginTimeMilliseconds)/1000;
		} catch (ParseException e) {
			MyLog.error(DateHelper.class , e.getMessage());
		}
		return duration;
		
	}
	
public static long getLiveDuration2(String liveBeginTime){
		if (TextUtils.isEmpty(liveBeginTime)) {
			return 0;
		}
		long duration = 0;
		long liveBeginTimeMilliseconds = 0;
		// Here the start is a second timestamp string, and the result is again in seconds.
		liveBeginTimeMilliseconds = StringHelper.stringToLong(liveBeginTime)*1000;
		duration = (TimeUtils.getSystemTimestamp() - liveBeginTimeMilliseconds)/1000;
		return duration;
		
	}
	
	public static long getVirtualOrderTime(String generateTime) {
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		long returnTime = 0;
		try {
			// Returns epoch milliseconds, or 0 on any exception, including null input.
			long orderGenerateTimeTmps = dateFormat.parse(generateTime).getTime();
			returnTime = orderGenerateTimeTmps;
		} catch (Exception e) {
			MyLog.error(DateHelper.class, "sdf parse error",  e);
		}
		return returnTime;
	}

	/**
	 * 距离结束还有多长时间
	 * 
	 * @param currentTime
	 * @param endTime
	 * @return 返回-1代表还未开始，返回0代表已结束，其他返回结果是距离结束的毫秒数
	 */
	public static long getTimeLeaving(String currentTime, String endTime) {
		long currentMilliseconds = 0;
		long endMilliseconds = 0;
		try {
			// Both values are compared with the clock in seconds, so they are second timestamps
			// despite the variable names. Non-numeric input returns -1, the same as "not started".
			currentMilliseconds = Long.valueOf(currentTime);
			endMilliseconds = Long.valueOf(endTime);
		} catch (NumberFormatException e) {
			return -1;
		}

		long now = TimeUtils.getSystemTimestamp() / 1000;

		if (now < currentMilliseconds)// 秒杀还没开始
		{
			return -1;
		} else if (now >= endMilliseconds)// 秒杀已结束
		{
			return 0;
		} else// 秒杀中，返回剩余毫秒数
		{
			// For example, start 100, end 160 and now 130 give (160 - 130) * 1000 = 30,000 ms.
			return (endMilliseconds - now) * 1000;
		}
	}
	
	/**
	 * 获取结束时间距当前时间的剩余时间
	 * @param endTime
	 * @return
	 */
	public static long getRestTimeFromNowToEndTime(String endTime) {
		long now = TimeUtils.getSystemTimestamp();
		long theEndTime = 0;
		try {
			theEndTime = Long.parseLong(endTime);
		} catch (Exception e) {
			MyLog.error(
					DateHelper.class,"getRestTimeFromNowToEndTime", e);
			return 0;
		}
		// endTime is in seconds and the result is in milliseconds, negative once the end has
		// passed. A parse failure returns 0.
		return theEndTime * 1000 - now;
	}


	/**
	 * 时间戳（秒）转化为月日，可附带时分
	 * 
	 * @param time 时间戳
	 * @return 月日 或 月日 时分
	 */
	public static String parseTimeToDateFormat(String time, boolean isAppendTime) {
		if (!SDKUtils.isNull(time)) {

			// Non-numeric input throws NumberFormatException. isAppendTime picks the
			// month-day-time formatter instead of the month-day one.
			long l = Long.parseLong(time) * 1000;
			if(isAppendTime){
				return YMD_FORMATTER2.format(new Date(l));
			}
			return YMD_FORMATTER.format(new Date(l));
		}
		return "";
	}
	
	
}
