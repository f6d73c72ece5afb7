/*
 * Turns a DER-encoded ASN.1 UTCTime or GeneralizedTime into one string that starts with a
 * four-digit year and then month, day, hour, minute and second, or builds that string from numeric
 * fields. getTime returns the string as stored, so any trailing zone or fraction text from the DER
 * content is kept.
 */
package pritarex;

import jit.asn1.DERObject;
import jit.asn1parser.Parser;

//时间类
public class Time {
    //时间串, 以yyyyMMddHHmmss开头
    private String time;

    private Time(String _time) {
        time = _time;
    }
    //构造函数
    public Time(int year,int month,int day,int hour,int minute,int second) {
        time = String.format("%04d%02d%02d%02d%02d%02d",year,month,day,hour,minute,second);
    }
    //由UTCTime或GeneralizedTime生成
    public static Time getInstance(Object obj) throws Exception {
        byte[] der = Parser.writeDERObj2Bytes((DERObject)obj);
        // The content is read from offset 2 with der[1] as its length, so the time must use a
        // one-byte DER length. For "991231235958Z" the year 99 is not below 50, which gives
        // "19991231235958Z".
        String str = new String(der,2,der[1]);
        //UTCTime: 两位年份, 50以下为20xx年
        if(der[0]==0x17)
            return new Time((Integer.parseInt(str.substring(0,2))<50?"20":"19")+str);
        if(der[0]==0x18)
            return new Time(str);
        throw new Exception("Time(getInstance):the time is neither UTCTime nor GeneralizedTime.");
    }
    //返回时间串
    public String getTime() {
        return time;
    }
}
