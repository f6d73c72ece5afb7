// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1.x509;

import org.bouncycastle.asn1.ASN1Encodable;

import jit.asn1.DERObject;

public class SubjectPublicKeyInfo extends DERObject {
    public SubjectPublicKeyInfo(ASN1Encodable o) {
        super(o);
    }
}
