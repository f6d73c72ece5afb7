// TSA服务器的替身(stand-in): 按ixritia.ClientSocket与pritarex.TSASession的协议应答时间戳请求,
// 用BouncyCastle生成自签名证书与PKCS#7 SignedData. 用法: TSAServer [端口, 默认49155] [EC]
package tsaserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaX509v1CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class TSAServer implements Runnable {
    private final ServerSocket server;
    private final KeyPair keyPair;
    private final Certificate cert;
    private final boolean ec;

    //生成密钥对(RSA或EC P-256)与自签名证书, 在回环地址上监听port(0为任一空闲端口)
    public TSAServer(int port, boolean ec) throws Exception {
        this.ec = ec;
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ec ? "EC" : "RSA");
        generator.initialize(ec ? 256 : 2048);
        keyPair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=TSA");
        long now = System.currentTimeMillis();
        cert = new JcaX509v1CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 365L * 86400000), name, keyPair.getPublic())
            .build(new JcaContentSignerBuilder(ec ? "SHA256withECDSA" : "SHA256withRSA").build(keyPair.getPrivate())).toASN1Structure();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }
    public int getPort() {
        return server.getLocalPort();
    }
    public void close() throws IOException {
        server.close();
    }
    //每个连接应答一个请求, 直到关闭; 包头为64字节, 存放十进制的包体长度, 其余填0
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[64];
                in.readFully(head);
                byte[] request = new byte[Integer.parseInt(new String(head).replace("\0", ""))];
                in.readFully(request);
                byte[] answer = answer(request);
                byte[] length = Integer.toString(answer.length).getBytes();
                OutputStream out = socket.getOutputStream();
                out.write(length);
                out.write(new byte[64 - length.length]);
                out.write(answer);
            } catch (Exception ex) {
                if (!server.isClosed())
                    System.out.println("TSAServer: " + ex);
            }
        }
    }
    //请求: [16字节类型1020][16字节预留][Base64(ContentInfo data: OCTET STRING摘要)]
    private byte[] answer(byte[] request) throws Exception {
        ContentInfo req = ContentInfo.getInstance(Base64.getDecoder().decode(Arrays.copyOfRange(request, 32, request.length)));
        ASN1OctetString stamped = ASN1OctetString.getInstance(req.getContent());
        //认证属性: contentType, signingTime, messageDigest (也是DER SET的顺序)
        ASN1EncodableVector attrs = new ASN1EncodableVector();
        attrs.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(PKCSObjectIdentifiers.data)));
        attrs.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(new Time(new Date()))));
        attrs.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest,
            new DERSet(new DEROctetString(MessageDigest.getInstance("SHA-1").digest(stamped.getOctets())))));
        DERSet authAttrs = new DERSet(attrs);
        Signature signature = Signature.getInstance(ec ? "SHA1withECDSA" : "SHA1withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(authAttrs.getEncoded(ASN1Encoding.DER));
        AlgorithmIdentifier sha1 = new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);
        SignerInfo signer = new SignerInfo(new ASN1Integer(1), new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber().getValue()), sha1, authAttrs,
            new AlgorithmIdentifier(ec ? X9ObjectIdentifiers.ecdsa_with_SHA1 : PKCSObjectIdentifiers.sha1WithRSAEncryption),
            new DEROctetString(signature.sign()), null);
        SignedData signedData = new SignedData(new ASN1Integer(1), new DERSet(sha1), new ContentInfo(PKCSObjectIdentifiers.data, stamped),
            new DERSet(cert), null, new DERSet(signer));
        byte[] data = Base64.getEncoder().encode(new ContentInfo(PKCSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER));
        //应答: [类型1020][预留][状态字段][长度字段][数据], 字段为4字节类型加16字节内容
        String head = String.format("%-16d%-16d%-4d%-16d%-4d%-16d", 1020, 0, 1, 0, 2, data.length);
        return org.bouncycastle.util.Arrays.concatenate(head.getBytes(), data);
    }
    public static void main(String[] args) throws Exception {
        int port = 49155;
        boolean ec = false;
        for (String arg : args) {
            if (arg.equalsIgnoreCase("EC"))
                ec = true;
            else
                port = Integer.parseInt(arg);
        }
        TSAServer server = new TSAServer(port, ec);
        System.out.println("TSA server (" + (ec ? "EC" : "RSA") + ") listening on 127.0.0.1:" + server.getPort());
        server.run();
    }
}
