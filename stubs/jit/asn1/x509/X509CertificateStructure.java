// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.Certificate;

import jit.asn1.DERObject;

public class X509CertificateStructure extends DERObject {
    private X509CertificateStructure(ASN1Encodable o) {
        super(o);
    }
    public static X509CertificateStructure getInstance(Object o) {
        return new X509CertificateStructure(Certificate.getInstance(((DERObject)o).bc));
    }
}
