// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.jcrypto;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;

public class Session {
    //512: MD2, 528: MD5, 544: SHA-1
    public byte[] digest(Mechanism mechanism, byte[] data) throws Exception {
        String alg = switch (mechanism.getMechanismType()) {
            case 512 -> "MD2";
            case 528 -> "MD5";
            case 544 -> "SHA-1";
            default -> throw new Exception("Session(digest):not support mechanism:" + mechanism.getMechanismType());
        };
        return MessageDigest.getInstance(alg).digest(data);
    }
    //1: RSA PKCS#1 v1.5, 用公钥解密时得到签名的DigestInfo
    public byte[] decrypt(Mechanism mechanism, JKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key.key);
        return cipher.doFinal(data);
    }
    //1027: SHA-1的ECDSA, 签名为等长的r||s
    public boolean verifySign(Mechanism mechanism, JKey key, byte[] data, byte[] signature) throws Exception {
        int half = signature.length / 2;
        ASN1Encodable r = new ASN1Integer(new BigInteger(1, Arrays.copyOf(signature, half)));
        ASN1Encodable s = new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(signature, half, signature.length)));
        Signature verifier = Signature.getInstance("SHA1withECDSA");
        verifier.initVerify((PublicKey)key.key);
        verifier.update(data);
        return verifier.verify(new DERSequence(new ASN1Encodable[]{r, s}).getEncoded());
    }
}
