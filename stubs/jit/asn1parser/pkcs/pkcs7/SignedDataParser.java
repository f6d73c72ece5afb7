// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.asn1parser.pkcs.pkcs7;

import jit.asn1.pkcs.pkcs7.ContentInfo;
import jit.asn1.pkcs.pkcs7.SignedData;
import jit.jcrypto.Session;

public class SignedDataParser {
    public SignedDataParser(Session session) {
    }
    public SignedData getSignedDataFromContentInfo(ContentInfo contentInfo) throws Exception {
        if (!contentInfo.getContentType().getId().equals("1.2.840.113549.1.7.2"))
            throw new Exception("SignedDataParser(getSignedDataFromContentInfo):the content type is not signedData.");
        return SignedData.getInstance(contentInfo.getContent());
    }
}
