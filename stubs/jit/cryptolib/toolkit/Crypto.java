// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.cryptolib.toolkit;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.util.BigIntegers;

public class Crypto {
    public static boolean isEqualArray(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
    //DER编码的ECDSA签名转为等长的r||s
    public static byte[] decodeECCSignature(byte[] der) {
        ASN1Sequence seq = ASN1Sequence.getInstance(der);
        BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getPositiveValue();
        BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getPositiveValue();
        int len = (Math.max(r.bitLength(), s.bitLength()) + 7) / 8;
        return org.bouncycastle.util.Arrays.concatenate(BigIntegers.asUnsignedByteArray(len, r), BigIntegers.asUnsignedByteArray(len, s));
    }
}
