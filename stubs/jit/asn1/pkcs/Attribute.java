// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1.pkcs;

import jit.asn1.ASN1Set;
import jit.asn1.DERObject;

public class Attribute {
    private final org.bouncycastle.asn1.pkcs.Attribute attr;

    private Attribute(org.bouncycastle.asn1.pkcs.Attribute attr) {
        this.attr = attr;
    }
    public static Attribute getInstance(Object o) {
        return new Attribute(org.bouncycastle.asn1.pkcs.Attribute.getInstance(((DERObject)o).bc));
    }
    public ASN1Set getAttrValues() {
        return (ASN1Set)DERObject.of(attr.getAttrValues());
    }
}
