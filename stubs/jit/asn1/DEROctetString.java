// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1;

public class DEROctetString extends ASN1OctetString {
    public DEROctetString(byte[] octets) {
        super(new org.bouncycastle.asn1.DEROctetString(octets));
    }
}
