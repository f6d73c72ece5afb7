// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1.pkcs;

import jit.asn1.DERObjectIdentifier;

public interface PKCSObjectIdentifiers {
    DERObjectIdentifier data = new DERObjectIdentifier("1.2.840.113549.1.7.1");
    DERObjectIdentifier id_ct_TSTInfo = new DERObjectIdentifier("1.2.840.113549.1.9.16.1.4");
    DERObjectIdentifier md2 = new DERObjectIdentifier("1.2.840.113549.2.2");
    DERObjectIdentifier md5 = new DERObjectIdentifier("1.2.840.113549.2.5");
    DERObjectIdentifier sha1 = new DERObjectIdentifier("1.3.14.3.2.26");
    DERObjectIdentifier md2WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.2");
    DERObjectIdentifier md5WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.4");
    DERObjectIdentifier sha1WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.5");
    //ecdsa-with-SHA1
    DERObjectIdentifier sha1WithECEncryption = new DERObjectIdentifier("1.2.840.10045.4.1");
}
