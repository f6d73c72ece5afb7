// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1.x509;

import jit.asn1.DERObject;

public class DigestInfo extends DERObject {
    public DigestInfo(AlgorithmIdentifier algId, byte[] digest) {
        super(new org.bouncycastle.asn1.x509.DigestInfo(org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(algId.bc), digest));
    }
}
