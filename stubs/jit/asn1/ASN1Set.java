// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

public class ASN1Set extends DERObject {
    ASN1Set(ASN1Encodable o) {
        super(o);
    }
    public DERObject getObjectAt(int index) {
        return of(((org.bouncycastle.asn1.ASN1Set)bc).getObjectAt(index));
    }
}
