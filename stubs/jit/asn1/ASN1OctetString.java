// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

public class ASN1OctetString extends DERObject {
    ASN1OctetString(ASN1Encodable o) {
        super(o);
    }
    public byte[] getOctets() {
        return ((org.bouncycastle.asn1.ASN1OctetString)bc).getOctets();
    }
    public static ASN1OctetString getInstance(Object o) {
        return (ASN1OctetString)of(org.bouncycastle.asn1.ASN1OctetString.getInstance(((DERObject)o).bc));
    }
}
