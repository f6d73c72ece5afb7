// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1;

public interface DEREncodable {
    DERObject getDERObject();
}
