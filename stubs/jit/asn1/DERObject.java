// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

//ASN.1值
public class DERObject implements DEREncodable {
    public final ASN1Primitive bc;

    public DERObject(ASN1Encodable o) {
        bc = o.toASN1Primitive();
    }
    public DERObject getDERObject() {
        return this;
    }
    //工具包交回的元素以其jit类型返回
    public static DERObject of(ASN1Encodable o) {
        ASN1Primitive p = o.toASN1Primitive();
        if (p instanceof org.bouncycastle.asn1.ASN1OctetString)
            return new DEROctetString(((org.bouncycastle.asn1.ASN1OctetString)p).getOctets());
        if (p instanceof org.bouncycastle.asn1.ASN1Set)
            return new ASN1Set(p);
        if (p instanceof ASN1ObjectIdentifier)
            return new DERObjectIdentifier(((ASN1ObjectIdentifier)p).getId());
        return new DERObject(p);
    }
    //按值比较
    public boolean equals(Object o) {
        return o instanceof DERObject && bc.equals(((DERObject)o).bc);
    }
    public int hashCode() {
        return bc.hashCode();
    }
}
