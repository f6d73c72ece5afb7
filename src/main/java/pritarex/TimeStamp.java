/*
 * Holds the local signing time and the Base64 content hash that parserTimeStamp extracts from a
 * reply. Both are set once in the constructor.
 */
package pritarex;

//时间戳类
public class TimeStamp {
    //时间类
    private TsaTime tsaTime;
    //原文HASH值
    private String stampStr;
    public TimeStamp(TsaTime _tsaTime,String _stampStr) {
        tsaTime = _tsaTime;
        stampStr = _stampStr;
    }
    //返回时间类
    public TsaTime getTsaTime() {
        return tsaTime;
    }
    //返回原文HASH值
    public String getStampStr() {
        return stampStr;
    }
}
