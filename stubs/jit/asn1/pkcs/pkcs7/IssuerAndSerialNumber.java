// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x500.X500Name;

import jit.asn1.DERObject;
import jit.asn1.x509.X509Name;
import jit.math.BigInteger;

//equals比较颁发者与序列号
public class IssuerAndSerialNumber extends DERObject {
    IssuerAndSerialNumber(ASN1Encodable o) {
        super(o);
    }
    public IssuerAndSerialNumber(X509Name issuer, BigInteger serialNumber) {
        super(new org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber(X500Name.getInstance(issuer.bc), serialNumber));
    }
}
