// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1parser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;

import jit.asn1.DERObject;

public class Parser {
    //size字节: 先是value的十进制数字, 其余填pad
    public static byte[] writeLength(int value, int size, byte pad) {
        byte[] b = new byte[size];
        Arrays.fill(b, pad);
        byte[] digits = Integer.toString(value).getBytes();
        System.arraycopy(digits, 0, b, 0, digits.length);
        return b;
    }
    //读回writeLength写的数字
    public static int getLength(byte[] b, byte pad) {
        StringBuilder digits = new StringBuilder();
        for (byte x : b)
            if (x != pad)
                digits.append((char)x);
        return Integer.parseInt(digits.toString());
    }
    public static byte[] writeDERObj2Bytes(DERObject obj) throws IOException {
        return obj.bc.getEncoded(ASN1Encoding.DER);
    }
    public static DERObject writeBytes2DERObj(byte[] der) throws IOException {
        return DERObject.of(ASN1Primitive.fromByteArray(der));
    }
    //只留下Base64字符(去掉换行、空格与缓冲区中未填的0字节)
    public static byte[] convertBase64(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1).replaceAll("[^A-Za-z0-9+/=]", "").getBytes(StandardCharsets.ISO_8859_1);
    }
}
