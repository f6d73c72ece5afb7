// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1parser.x509;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

import jit.asn1.x509.SubjectPublicKeyInfo;
import jit.jcrypto.JKey;

public class SPKIParser {
    //RSA公钥的类型为1, ECC公钥为1001
    public JKey getPublicKey(SubjectPublicKeyInfo spki) throws Exception {
        org.bouncycastle.asn1.x509.SubjectPublicKeyInfo info = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(spki.bc);
        boolean rsa = info.getAlgorithm().getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption);
        return new JKey(rsa ? 1 : 1001, KeyFactory.getInstance(rsa ? "RSA" : "EC").generatePublic(new X509EncodedKeySpec(info.getEncoded())));
    }
}
