// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1.pkcs.pkcs7;

import jit.asn1.ASN1Set;
import jit.asn1.DERObject;

public class SignedData {
    private final org.bouncycastle.asn1.pkcs.SignedData data;

    private SignedData(org.bouncycastle.asn1.pkcs.SignedData data) {
        this.data = data;
    }
    public static SignedData getInstance(Object o) {
        return new SignedData(org.bouncycastle.asn1.pkcs.SignedData.getInstance(((DERObject)o).bc));
    }
    public ContentInfo getContentInfo() {
        return ContentInfo.getInstance(new DERObject(data.getContentInfo()));
    }
    //没有证书时为null
    public ASN1Set getCertificates() {
        return data.getCertificates() == null ? null : (ASN1Set)DERObject.of(data.getCertificates());
    }
    public ASN1Set getSignerInfos() {
        return (ASN1Set)DERObject.of(data.getSignerInfos());
    }
}
