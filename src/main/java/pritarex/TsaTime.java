/*
 * Stores a calendar time split into fields plus a whole-hour GMT offset. The values are either
 * supplied directly or derived from a Time whose string is parsed by position.
 */
package pritarex;

import java.util.Calendar;
import java.util.TimeZone;

//时间類
public class TsaTime {
    //时间
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * The offset is in whole hours, truncated toward zero. For example, a +5:30 zone gives 5 and a
     * -3:30 zone gives -3.
     */
    private int diffGMT;//格林尼治时间差
    //构造函数
    public TsaTime(int _year,int _month,int _day,int _hour,int _minute,int _second,int _diffGMT) {
        year = _year;
        month = _month;
        day = _day;
        hour = _hour;
        minute = _minute;
        second = _second;
        diffGMT = _diffGMT;
    }

    public TsaTime(Time time){
        //解析time
        this.parserTime(time);
    }
    //返回小时
    public int getHour() {
        return hour;
    }
    //返回日期
    public int getDay() {
        return day;
    }
    //返回格林尼治时间差
    public int getDiffGMT() {
        return diffGMT;
    }
    //返回分钟
    public int getMinute() {
        return minute;
    }
     //返回秒
    public int getSecond() {
        return second;
    }
    //返回月份
    public int getMonth() {
        return month;
    }
    //返回年份
    public int getYear() {
        return year;
    }
    
    private void parserTime(Time time){
        //解析认证时间 得到签名时间
        String timeStr = time.getTime();
        //得到时间链的详细信息
        year = Integer.parseInt(timeStr.substring(0,4));
        month = Integer.parseInt(timeStr.substring(4,6));
        day = Integer.parseInt(timeStr.substring(6,8));
        hour = Integer.parseInt(timeStr.substring(8,10));
        minute = Integer.parseInt(timeStr.substring(10,12));
        second = Integer.parseInt(timeStr.substring(12,14));

        //计算时区(该本地时间的时差, 含夏令时)
        TimeZone localTimeZone = TimeZone.getDefault();
        // The fields are read as a local time in the default zone, not as GMT.
        Calendar calendar = Calendar.getInstance(localTimeZone);
        calendar.set(year, month-1, day, hour, minute, second);
        // The zone and daylight offsets in effect at that local time are added. For example,
        // 3600000 plus 3600000 ms gives a diffGMT of 2.
        int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        diffGMT = offset / (60 * 60 * 1000);
    }
}
