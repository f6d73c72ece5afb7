// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1parser.x509;

import org.bouncycastle.asn1.x509.Certificate;

import jit.asn1.x509.SubjectPublicKeyInfo;
import jit.asn1.x509.X509CertificateStructure;
import jit.asn1.x509.X509Name;
import jit.math.BigInteger;

public class X509Cert {
    private final Certificate cert;

    public X509Cert(X509CertificateStructure certStru) {
        cert = Certificate.getInstance(certStru.bc);
    }
    public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
        return new SubjectPublicKeyInfo(cert.getSubjectPublicKeyInfo());
    }
    public BigInteger getSerialNumber() {
        return new BigInteger(cert.getSerialNumber().getValue().toByteArray());
    }
    public X509Name getIssuer() {
        return new X509Name(cert.getIssuer());
    }
}
