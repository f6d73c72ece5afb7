// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import jit.asn1.DEREncodable;
import jit.asn1.DERObject;
import jit.asn1.DERObjectIdentifier;

public class ContentInfo extends DERObject {
    private final org.bouncycastle.asn1.pkcs.ContentInfo info;

    private ContentInfo(org.bouncycastle.asn1.pkcs.ContentInfo info) {
        super(info);
        this.info = info;
    }
    public ContentInfo(DERObjectIdentifier contentType, DEREncodable content) {
        this(new org.bouncycastle.asn1.pkcs.ContentInfo((ASN1ObjectIdentifier)contentType.bc, content.getDERObject().bc));
    }
    public static ContentInfo getInstance(Object o) {
        return new ContentInfo(org.bouncycastle.asn1.pkcs.ContentInfo.getInstance(((DERObject)o).bc));
    }
    public DERObjectIdentifier getContentType() {
        return (DERObjectIdentifier)of(info.getContentType());
    }
    public DEREncodable getContent() {
        return of(info.getContent());
    }
}
