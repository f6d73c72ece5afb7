// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1.pkcs.pkcs7;

import jit.asn1.ASN1OctetString;
import jit.asn1.ASN1Set;
import jit.asn1.DERObject;
import jit.asn1.x509.AlgorithmIdentifier;

public class SignerInfo {
    private final org.bouncycastle.asn1.pkcs.SignerInfo info;

    private SignerInfo(org.bouncycastle.asn1.pkcs.SignerInfo info) {
        this.info = info;
    }
    public static SignerInfo getInstance(Object o) {
        return new SignerInfo(org.bouncycastle.asn1.pkcs.SignerInfo.getInstance(((DERObject)o).bc));
    }
    public IssuerAndSerialNumber getIssuerAndSerialNumber() {
        return new IssuerAndSerialNumber(info.getIssuerAndSerialNumber());
    }
    public AlgorithmIdentifier getDigestAlgorithm() {
        return new AlgorithmIdentifier(info.getDigestAlgorithm());
    }
    public ASN1Set getAuthenticatedAttributes() {
        return (ASN1Set)DERObject.of(info.getAuthenticatedAttributes());
    }
    public AlgorithmIdentifier getDigestEncryptionAlgorithm() {
        return new AlgorithmIdentifier(info.getDigestEncryptionAlgorithm());
    }
    public ASN1OctetString getEncryptedDigest() {
        return (ASN1OctetString)DERObject.of(info.getEncryptedDigest());
    }
}
