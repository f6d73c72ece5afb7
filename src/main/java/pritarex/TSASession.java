/*
 * Time-stamp client built on one JCrypto session. requestTimeStamp digests the caller's data and
 * sends the digest to the server over a ClientSocket. The digest is wrapped as a PKCS#7 data
 * ContentInfo and Base64-encoded behind two fixed 16-byte header fields. The method returns the
 * Base64 SignedData reply. That reply can be parsed into a TimeStamp, with the signing time
 * shifted to the local zone and the content hash in Base64. It can also be checked through
 * TSASignedDataParser, using either a caller's certificate or the first certificate in the reply.
 * The session, socket and timeout are per-instance state: openSession sets them and closeSession
 * resets them.
 */
package pritarex;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.TimeZone;

import jit.asn1.ASN1OctetString;
import jit.asn1.ASN1Set;
import jit.asn1.DEROctetString;
import jit.asn1.pkcs.Attribute;
import jit.asn1.pkcs.PKCSObjectIdentifiers;
import jit.asn1.pkcs.pkcs7.ContentInfo;
import jit.asn1.pkcs.pkcs7.SignedData;
import jit.asn1.pkcs.pkcs7.SignerInfo;
import jit.asn1.x509.X509CertificateStructure;
import jit.asn1parser.Parser;
import jit.asn1parser.pkcs.pkcs7.SignedDataParser;
import jit.asn1parser.x509.X509Cert;
import jit.jcrypto.Mechanism;
import jit.jcrypto.Session;
import jit.util.encoders.Base64;

import ixritia.ClientSocket;

//时间戳客户端类
public class TSASession {
        /**
         * Null until an openSession overload runs. The digest, parse and verify methods all
         * dereference it.
         */
        private Session session = null;//JCRyto的会话
        /**
         * Only the three- and four-argument openSession overloads create it, so only they make
         * requestTimeStamp usable.
         */
        private ClientSocket socket = null;//客户端SOCKET
        private byte[] hash = null;//原文的摘要值
        /**
         * A value of -1 means no timeout is applied to the socket. Only the four-argument
         * openSession with a positive timeout changes it.
         */
        private int tOut = -1;//socket连接的超时时间
        //数据字节数
        final static int DATA_TYPE_LENGTH = 4;
        //第一部分请求字节数
        final static int REQUEST_TYPE_LENGTH = 16;
        //时间戳请求字节数
        final static int P7_TIMESTAMP_REQUEST = 1020;

        //构造函数
    public TSASession() {
    }
    //打开会话
    public void openSession(int deviceID) throws Exception{
        // TSAEnv.initEnv must have created the shared JCrypto first, or every overload throws
        // here.
        if(TSAEnv.jcrypto==null)
            throw new Exception("TSASession(openSession):SystemEnv must be initialized first.");
        // Clears the earlier session, socket, hash and timeout. This overload therefore leaves no
        // socket, and the instance can only parse, hash and verify.
        closeSession();
        session = TSAEnv.jcrypto.openSession(deviceID);
    }

    public void openSession(int deviceID,String hostIP,int hostPort) throws Exception{
        if(TSAEnv.jcrypto==null)
            throw new Exception("TSASession(openSession):SystemEnv must be initialized first.");
        // Unlike the one-argument overload, this does not call closeSession first, so a timeout
        // kept from an earlier open still applies.
        session = TSAEnv.jcrypto.openSession(deviceID);
        socket = new ClientSocket(hostIP,hostPort);
    }

    public void openSession(int deviceID,String hostIP,int hostPort,int timeout) throws Exception{
        if(TSAEnv.jcrypto==null)
            throw new Exception("TSASession(openSession):SystemEnv must be initialized first.");
        session = TSAEnv.jcrypto.openSession(deviceID);
        socket = new ClientSocket(hostIP,hostPort);
        // A zero or negative timeout leaves tOut unchanged, which is -1 unless an earlier open set
        // it.
        if(timeout>0)
            tOut = timeout;
    }
    //关闭会话
    public void closeSession(){
        session = null;
        hash = null;
        socket = null;
        tOut = -1;
    }
    //申请时间戳
    public byte[] requestTimeStamp(Mechanism digestM,byte[] data) throws Exception{
        //判断Socket连接状态
        if(socket==null)
            throw new Exception("TSASession(requestTimeStamp):the TSASession is not open or Socket is not ready.");
        //查看Socket连接，不成功则再次连接        
        try{
          // Connects and applies the timeout only when one was set. If connecting or setting the
          // timeout throws, the same steps are tried once more, and a second failure propagates to
          // the caller.
          if(tOut==-1)
              socket.connect();
          else{
              socket.connect();
              socket.setTimeOut(tOut);
          }
        }catch(Exception ex){
           //重新Socket连接
          if(tOut==-1)
              socket.connect();
          else{
              socket.connect();
              socket.setTimeOut(tOut);
          }
        }
        //填写数据类型字节数
        byte[] requestType = Parser.writeLength(P7_TIMESTAMP_REQUEST, REQUEST_TYPE_LENGTH, (byte)0x20);
        //填写预留字节数
        byte[] spkmType = Parser.writeLength(0, REQUEST_TYPE_LENGTH, (byte)0x20);
        //摘要原文生成摘要值
        hash = session.digest(digestM, data);
        //对摘要值进行上下文封装
        DEROctetString oct = new DEROctetString(hash);
        // The server receives the digest, not the data itself. The digest is wrapped as PKCS#7
        // data content, DER-encoded and then Base64-encoded.
        ContentInfo contentInfo = new ContentInfo(PKCSObjectIdentifiers.data,oct);
        byte[] requestData = Parser.writeDERObj2Bytes(contentInfo.getDERObject());
        //BASE64编码
        requestData = Base64.encode(requestData);
        //生成申请消息为[数据类型字节数][预留字节数][请求数据]
        byte[] requestMsg= new byte[REQUEST_TYPE_LENGTH*2+requestData.length];
        // The message is a 16-byte type field holding 1020, then a 16-byte reserved field holding
        // 0, both written by Parser.writeLength with fill byte 0x20, then the Base64 body. For
        // example, a 100-byte body gives a 132-byte message.
        System.arraycopy(requestType,0,requestMsg,0,REQUEST_TYPE_LENGTH);
        System.arraycopy(spkmType,0,requestMsg,REQUEST_TYPE_LENGTH,REQUEST_TYPE_LENGTH);
        System.arraycopy(requestData,0,requestMsg,REQUEST_TYPE_LENGTH*2,requestData.length);
        byte[] response;
        // The socket is closed in finally, so it is released even when sending or reading fails.
        // The next request connects again.
        try{
        //发送申请消息
        socket.sendRequest(requestMsg);
        //获得应答消息
        response = socket.getResponse();
        }finally{
        //关闭连接
        socket.close();
        }
        //解析应答数据
        //生成字节流
        ByteArrayInputStream bis = new ByteArrayInputStream(response);
        //创建字节数组
        byte[] responseType = new byte[REQUEST_TYPE_LENGTH];
        //读出DER数据类型长度字节流
        bis.read(responseType);
        //解析数据类型
        int resType = Parser.getLength(responseType, (byte)0x20);
        //查看是否是时间戳的应答数据
        if(resType!=P7_TIMESTAMP_REQUEST)
            throw new Exception("TSASession(requestTimeStamp):the server response type is not rigth.");
        //读出预留部分
        bis.read(responseType);
        //创建数据类型字节数组
        byte[] type = new byte[DATA_TYPE_LENGTH];
        //创建内容字节数组
        byte[] content = new byte[REQUEST_TYPE_LENGTH];
        //读出status数据
        bis.read(type);
        // After the two 16-byte header fields, the reply holds a 4-byte type and a 16-byte content
        // field for the status, then the same pair for the reply data. The status pair is read
        // only to move past it.
        bis.read(content);
        //读出应答信息数据
        bis.read(type);
        // This second content field holds the byte length of the reply data, parsed with the same
        // 0x20 fill rule as the header.
        bis.read(content);
        //解析应答字节数
        int dataLength = Parser.getLength(content,(byte)0x20);
        //创建应答字节数组
        byte[] responseData = new byte[dataLength];
        //读出应答消息
        bis.read(responseData);
        //关闭字节流
        bis.close();
        // A reply whose type field is not 1020 was already rejected above. The bytes returned are
        // still Base64 text, which the parse and verify methods decode.
        return responseData;
    }
    //验证时间戳
    public boolean verifyTimeStamp(byte[] responseData){
        //BASE64解码
        byte[] dat = Parser.convertBase64(responseData);
        dat = Base64.decode(dat);
        // Base64 decoding runs outside the try, so errors from it propagate instead of producing
        // false.
        try{
        //得到ContentInfo
        ContentInfo contentInfo = ContentInfo.getInstance(Parser.writeBytes2DERObj(dat));
        //得到SignedData
        SignedDataParser parser = new SignedDataParser(session);
        SignedData signedData = parser.getSignedDataFromContentInfo(contentInfo);
        //得到Certificates
        ASN1Set set = signedData.getCertificates();
        // A reply without a certificate set fails here. Otherwise only the first certificate in
        // the set is taken as the signer's.
        if(set==null)
            throw new Exception("TSASession(verifyTimeStamp):the server message is not include TSA Certificate.");
        //得到Certificate的结构
        X509CertificateStructure certStru = X509CertificateStructure.getInstance(set.getObjectAt(0));
        //创建验证公钥
        X509Cert cert = new X509Cert(certStru);
        //验证时间戳
        return this.verifyTimeStamp(responseData,cert);
        }catch(Exception ex){
        // Any exception inside the try, such as a malformed reply or a missing certificate, is
        // printed and reported as false instead of being thrown.
        System.out.println(ex.toString());
        return false;
        }
    }
    //验证时间戳
    public boolean verifyTimeStamp(byte[] responseData,X509Cert cert){
        //BASE64解码
        byte[] dat = Parser.convertBase64(responseData);
        dat = Base64.decode(dat);
        try{
        //得到ContentInfo
        ContentInfo contentInfo = ContentInfo.getInstance(Parser.writeBytes2DERObj(dat));
        //得到SignedData
        SignedDataParser parser = new SignedDataParser(session);
        // The expected hash is read from the reply's own content octets, so the hash comparison in
        // verifyTSSign passes by construction. This overload in effect checks the signer
        // certificate, the signature and the messageDigest attribute. If the content is not a
        // DEROctetString, the cast below throws and the method returns false.
        SignedData signedData = parser.getSignedDataFromContentInfo(contentInfo);
        //得到hash值
        //得到contentinfo
        ContentInfo content = signedData.getContentInfo();
        //得到octet
        DEROctetString temp = (DEROctetString)content.getContent();
        //得到数据
        byte[] hash = temp.getOctets();
        //创建时间戳签名解析器
        TSASignedDataParser signParser = new TSASignedDataParser(session);
        //验证时间戳签名
        return signParser.verifyTSSign(signedData,hash,cert);
        }catch(Exception ex){
        System.out.println(ex.toString());
        return false;
        }
    }
    //解析时间戳
    public TimeStamp parserTimeStamp(byte[] responseData) throws Exception{
        //BASE64解析
        byte[] dat = Parser.convertBase64(responseData);
        dat = Base64.decode(dat);
        //得到ContentInfo
        ContentInfo contentInfo = ContentInfo.getInstance(Parser.writeBytes2DERObj(dat));
        //得到SignedData
        SignedDataParser parser = new SignedDataParser(session);
        SignedData signedData = parser.getSignedDataFromContentInfo(contentInfo);
        //得到SignerInfos
        ASN1Set set = signedData.getSignerInfos();
        // Only the first signer is read. Its authenticated attributes are taken by position: index
        // 0 is the content type, 1 the signing time and 2 the message digest.
        SignerInfo signerInfo = SignerInfo.getInstance(set.getObjectAt(0));
        //获得签名者属性表
        set = signerInfo.getAuthenticatedAttributes();
        // 得到认证属性解析器
        Attribute contentTypeAttribute = Attribute.getInstance(set.getObjectAt(0));
        // 得到认证属性解析器
        Attribute signingTimeAttribute = Attribute.getInstance(set.getObjectAt(1));
        // 认证属性
        ASN1Set signset = signingTimeAttribute.getAttrValues();
        Time time = Time.getInstance(signset.getObjectAt(0));
        // 得到认证属性解析器
        Attribute messageDigestAttribute = Attribute.getInstance(set.getObjectAt(2));
        // 认证属性
        set = messageDigestAttribute.getAttrValues();
        ASN1OctetString octet = ASN1OctetString.getInstance(set.getObjectAt(0));
        byte[] hash = octet.getOctets();
        //解析认证时间 得到签名时间
        String timeStr = time.getTime();
        //得到时间链的详细信息
        int year = Integer.parseInt(timeStr.substring(0,4));
        // The signing time is cut from fixed positions of a YYYYMMDDhhmmss string. For example,
        // characters 8 to 13 reading 153045 give 15, 30 and 45.
        int month = Integer.parseInt(timeStr.substring(4,6));
        int day = Integer.parseInt(timeStr.substring(6,8));
        int hour = Integer.parseInt(timeStr.substring(8,10));
        int minute = Integer.parseInt(timeStr.substring(10,12));
        int second = Integer.parseInt(timeStr.substring(12,14));

        //计算时区(签名时刻的时差, 含半小时时区与夏令时)
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // The parsed fields are treated as GMT, so the calendar uses the GMT zone and month is
        // made zero-based.
        calendar.set(year, month-1, day, hour, minute, second);
        TimeZone localTimeZone = TimeZone.getDefault();
        // The default zone's offset is taken at that instant, so daylight saving and half-hour
        // zones are included. For example, GMT+8 gives 28800000 ms, which is 480 minutes, so 15:30
        // GMT becomes 23:30. add rolls the day, month and year over when needed.
        int offset = localTimeZone.getOffset(calendar.getTimeInMillis());
        int minuteOffset = offset / (60 * 1000);
        calendar.add(Calendar.MINUTE, minuteOffset);
        // Reading the fields back after add gives the local wall-clock time, carried across day
        // boundaries.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH)+1;
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        //重构时间
        Time localTime = new Time(year,month,day,hour,minute,second);
        // TsaTime reparses this local time and computes diffGMT from the default zone at that
        // local time. The result is paired with the Base64 of the SignedData content octets.
        TsaTime tsaTime = new TsaTime(localTime);
         //得到contentinfo
        ContentInfo content = signedData.getContentInfo();
        //得到octet
        DEROctetString temp = (DEROctetString)content.getContent();
        //得到数据
        hash = temp.getOctets();
        //把hash值进行base编码
        String stampStr = new String(Base64.encode(hash));
        //生成timestamp对象
        return new TimeStamp(tsaTime,stampStr);
    }
    //生成文件的摘要值
    public byte[] hash(byte[] data,Mechanism mech) throws Exception {
        // The digest is returned Base64-encoded, the form that the hash-taking verifyTimeStamp
        // overloads decode before comparing.
        byte[] hash = session.digest(mech, data);
        return Base64.encode(hash);
    }
    //验证时间戳
    public boolean verifyTimeStamp(byte[] responseData,byte[] hash,X509Cert cert){
        //BASE64解码
        byte[] dat = Parser.convertBase64(responseData);
        dat = Base64.decode(dat);
        // hash must be Base64 text, such as the output of hash(). It is decoded to raw digest
        // bytes before being compared with the signed content.
        byte[] hashdat = Parser.convertBase64(hash);
        hash = Base64.decode(hashdat);
        try{
        //得到ContentInfo
        ContentInfo contentInfo = ContentInfo.getInstance(Parser.writeBytes2DERObj(dat));
        //得到SignedData
        SignedDataParser parser = new SignedDataParser(session);
        SignedData signedData = parser.getSignedDataFromContentInfo(contentInfo);
        //创建时间戳签名解析器
        TSASignedDataParser signParser = new TSASignedDataParser(session);
        //验证时间戳签名
        return signParser.verifyTSSign(signedData,hash,cert);
        }catch(Exception ex){
        System.out.println(ex.toString());
        return false;
        }
    }
    //验证时间戳
    public boolean verifyTimeStamp(byte[] responseData,byte[] hash){
      //BASE64解码
        byte[] dat = Parser.convertBase64(responseData);
        dat = Base64.decode(dat);
        try{
        //得到ContentInfo
        ContentInfo contentInfo = ContentInfo.getInstance(Parser.writeBytes2DERObj(dat));
        //得到SignedData
        SignedDataParser parser = new SignedDataParser(session);
        SignedData signedData = parser.getSignedDataFromContentInfo(contentInfo);
        //得到Certificates
        ASN1Set set = signedData.getCertificates();
        // The certificate is taken from the reply as in the single-argument form. The
        // three-argument overload is then called, which decodes responseData again.
        if(set==null)
            throw new Exception("TSASession(verifyTimeStamp):the server message is not include TSA Certificate.");
        //得到Certificate的结构
        X509CertificateStructure certStru = X509CertificateStructure.getInstance(set.getObjectAt(0));
        //创建验证公钥
        X509Cert cert = new X509Cert(certStru);
        //验证时间戳
        return this.verifyTimeStamp(responseData,hash,cert);
        }catch(Exception ex){
        System.out.println(ex.toString());
        return false;
        }
    }
}
