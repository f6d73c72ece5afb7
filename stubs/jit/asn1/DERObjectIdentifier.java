// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class DERObjectIdentifier extends DERObject {
    public DERObjectIdentifier(String id) {
        super(new ASN1ObjectIdentifier(id));
    }
    public String getId() {
        return ((ASN1ObjectIdentifier)bc).getId();
    }
}
