/*
 * Initializes device 1 and requests a SHA-1 time stamp for a fixed 64-byte string. It prints the
 * parsed time and content hash, then saves the Base64 reply to response.txt. It then opens a
 * session without a socket, reloads the file, parses it again and verifies it against the Base64
 * hash of the same string. Any exception along the way is printed and ends the run.
 */
package pritarex;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import jit.jcrypto.Mechanism;

//测试类
public class Test {
    public static void main(String args[]){
        //设置系统环境抽象
        int[] IDs = new int[1];
        IDs[0] = 1;
        Object[] params = new Object[1];
        //初始化系统环境
        boolean f = TSAEnv.initEnv(IDs,params);

        //初始化客户端Socket
        TSASession tsaSession = new TSASession();
        byte[] responseData;
        try{
            // The timeout of 1000 is positive, so openSession stores it and each connect applies
            // it.
            System.out.println("连接时间戳服务器...");
            //服务器地址与端口可由系统属性tsa.host、tsa.port设定
            tsaSession.openSession(1,System.getProperty("tsa.host","172.16.8.15"),Integer.getInteger("tsa.port",49155),1000);
            //设置Mechanism (544: SHA1)
            Mechanism digestM = new Mechanism(544);
            //生成data数据
            byte[] data = "1234567890123456789012345678901234567890123456789012345678901234".getBytes();
            System.out.println("请求时间戳...");
            //请求时间戳
            responseData = tsaSession.requestTimeStamp(digestM,data);
            System.out.println("请求时间戳结束.");
            System.out.println("解析时间戳...");
            TimeStamp timeStamp = tsaSession.parserTimeStamp(responseData);
            TsaTime tsaTime = timeStamp.getTsaTime();
            System.out.println(""+tsaTime.getYear()+"年"+tsaTime.getMonth()+"月"+tsaTime.getDay()+"日"+tsaTime.getHour()+"时"+tsaTime.getMinute()+"分"+tsaTime.getSecond()+"秒"+" 格林尼治时间差:"+tsaTime.getDiffGMT());
            System.out.println("时间戳中包含的原文HASH值:"+timeStamp.getStampStr());
            //关闭Socket连接
            tsaSession.closeSession();

            //保存应答消息文件
            FileOutputStream fout = new FileOutputStream("response.txt");
            fout.write(responseData);
            fout.close();

            // A session opened by device alone has no socket, which is enough to parse and verify
            // a stored reply.
            tsaSession = new TSASession();
            tsaSession.openSession(1);

            //读取应答消息文件
            FileInputStream fin = new FileInputStream("response.txt");
            responseData = fin.readAllBytes();
            fin.close();
            //解析时间戳
            TimeStamp timeStamp2 = tsaSession.parserTimeStamp(responseData);

            System.out.println("时间戳解析成功");
            TsaTime tsaTime2 = timeStamp2.getTsaTime();
            System.out.println(""+tsaTime2.getYear()+"年"+tsaTime2.getMonth()+"月"+tsaTime2.getDay()+"日"+tsaTime2.getHour()+"时"+tsaTime2.getMinute()+"分"+tsaTime2.getSecond()+"秒"+" 格林尼治时间差:"+tsaTime2.getDiffGMT());
            System.out.println("时间戳中包含的原文HASH值:"+timeStamp2.getStampStr());
            //设置摘要类型
            digestM = new Mechanism(544);
            //计算原文的HASH值
            byte[] hash = tsaSession.hash(data, digestM);
            // hash() returns Base64 text, which is the form the two-argument verifyTimeStamp
            // decodes.
            System.out.println("原文的HASH值:"+new String(hash));
            //验证时间戳
            f = tsaSession.verifyTimeStamp(responseData,hash);
            // Verification uses the first certificate carried inside the reply itself.
            System.out.println("验证结果:"+f);
        }catch(Exception ex){
         System.out.println(ex.toString());
        }
    }
}
