// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;

import jit.asn1.DEREncodable;
import jit.asn1.DERObject;
import jit.asn1.DERObjectIdentifier;

public class AlgorithmIdentifier extends DERObject {
    public AlgorithmIdentifier(ASN1Encodable o) {
        super(o);
    }
    //参数为null时编码为ASN.1 NULL, 与PKCS#1的DigestInfo一致
    public AlgorithmIdentifier(DERObjectIdentifier objectId, DEREncodable parameters) {
        super(new org.bouncycastle.asn1.x509.AlgorithmIdentifier((ASN1ObjectIdentifier)objectId.bc,
            parameters == null ? DERNull.INSTANCE : parameters.getDERObject().bc));
    }
    public DERObjectIdentifier getObjectId() {
        return (DERObjectIdentifier)of(((ASN1Sequence)bc).getObjectAt(0));
    }
}
