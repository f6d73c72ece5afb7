/*
 * Verifies a time-stamp SignedData with a JCrypto session in three checks. First, the content
 * bytes must equal the supplied hash. Second, the first signer's authenticated attributes must
 * carry a valid RSA or ECC signature from the given certificate. Third, the messageDigest
 * attribute must equal the digest of the content bytes. Only MD2, MD5 and SHA-1 digests are
 * accepted. An unknown algorithm or a certificate that is not the signer's raises an exception;
 * the other failed checks return false.
 */
package pritarex;

import jit.asn1.ASN1OctetString;
import jit.asn1.ASN1Set;
import jit.asn1.DERObjectIdentifier;
import jit.asn1.pkcs.Attribute;
import jit.asn1.pkcs.PKCSObjectIdentifiers;
import jit.asn1.pkcs.pkcs7.ContentInfo;
import jit.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import jit.asn1.pkcs.pkcs7.SignedData;
import jit.asn1.pkcs.pkcs7.SignerInfo;
import jit.asn1.x509.AlgorithmIdentifier;
import jit.asn1.x509.DigestInfo;
import jit.asn1.x509.SubjectPublicKeyInfo;
import jit.asn1.x509.X509Name;
import jit.asn1parser.Parser;
import jit.asn1parser.x509.SPKIParser;
import jit.asn1parser.x509.X509Cert;
import jit.cryptolib.toolkit.Crypto;
import jit.jcrypto.JKey;
import jit.jcrypto.Mechanism;
import jit.jcrypto.Session;
import jit.math.BigInteger;

//时间戳签名数据解释器
public class TSASignedDataParser {
    /**
     * Every digest, RSA decrypt and ECC verify operation uses this session, so it must be open
     * before verifyTSSign is called.
     */
    private Session session;

    public TSASignedDataParser(Session _session) {
        session = _session;
    }
    //验证时间戳签名
    public boolean verifyTSSign(SignedData signedData, byte[] hash, X509Cert pubCert) throws Exception {
        //获得 contentInfo
        ContentInfo contentInfo = signedData.getContentInfo();
        //获得加密数据
        byte[] sourceData = null;
        // For data and TSTInfo content the raw octets are compared. Any other content type is
        // compared as its full DER encoding.
        if (contentInfo.getContentType().equals(PKCSObjectIdentifiers.data) ||
            contentInfo.getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo)) {
            sourceData = ((ASN1OctetString)contentInfo.getContent()).getOctets();
        }
        else {
            sourceData = Parser.writeDERObj2Bytes(contentInfo.getContent().getDERObject());
        }
        //比对hash值是否相等
        if (!Crypto.isEqualArray(sourceData, hash))
            return false;
        //获得签名者Info
        ASN1Set aset = signedData.getSignerInfos();
        SignerInfo signerInfo = SignerInfo.getInstance(aset.getObjectAt(0));
        //获得签名者属性表
        ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
        // The signature is checked over the DER encoding of the attribute set as it is held in the
        // SignerInfo, not over the content.
        byte[] signSource = Parser.writeDERObj2Bytes(attributes.getDERObject());
        //验证签名
        if (!verifySignerInfo(signSource, signerInfo, pubCert))
            return false;
        //比对签名的messageDigest属性与内容的摘要值(摘要算法已由verifySignerInfo检查)
        DERObjectIdentifier digestId = signerInfo.getDigestAlgorithm().getObjectId();
        // The mechanism codes match verifySignerInfo: 512 is MD2, 528 MD5 and 544 SHA-1. Any other
        // OID has already thrown there, so the 544 fallback here is reached only for SHA-1.
        Mechanism digestM = new Mechanism(digestId.equals(PKCSObjectIdentifiers.md2) ? 512 : digestId.equals(PKCSObjectIdentifiers.md5) ? 528 : 544);
        // Index 2 is taken as the messageDigest attribute, the same position parserTimeStamp
        // reads.
        ASN1Set digestSet = Attribute.getInstance(attributes.getObjectAt(2)).getAttrValues();
        return Crypto.isEqualArray(ASN1OctetString.getInstance(digestSet.getObjectAt(0)).getOctets(), session.digest(digestM, sourceData));
    }
    //验证签名
    private boolean verifySignerInfo(byte[] data, SignerInfo signerInfo, X509Cert pubCert) throws Exception {
        SubjectPublicKeyInfo spki = pubCert.getSubjectPublicKeyInfo();
        // 得到主体公钥的解析器
        SPKIParser spkiParser = new SPKIParser();
        // 得到证书的公钥
        JKey pubKey = spkiParser.getPublicKey(spki);

        // 验证证书序号与签名证书是否一致
        BigInteger sn = pubCert.getSerialNumber();
        X509Name issuer = pubCert.getIssuer();
        IssuerAndSerialNumber actualIssuerAndSN = new IssuerAndSerialNumber(issuer, sn);
        IssuerAndSerialNumber issuerAndSN = signerInfo.getIssuerAndSerialNumber();
        // The certificate must be the one named by the signer's issuer and serial number. A
        // mismatch throws instead of returning false.
        if (!actualIssuerAndSN.equals(issuerAndSN))
            throw new Exception("SignedDataParser(verifySignerInfo): the IssuerAndSerialNubmer of signer Cert is not suitable.");

        Mechanism cryptoM = null;
        Mechanism digestM = null;
        DERObjectIdentifier digestId = signerInfo.getDigestAlgorithm().getObjectId();
        if (digestId.equals(PKCSObjectIdentifiers.md2)) {
            digestM = new Mechanism(512);
        }
        else if (digestId.equals(PKCSObjectIdentifiers.md5)) {
            digestM = new Mechanism(528);
        }
        else if (digestId.equals(PKCSObjectIdentifiers.sha1)) {
            digestM = new Mechanism(544);
        }
        else {
            throw new Exception("SignedDataParser(verifySignerInfo):not support DigestMessage algorithm:" + digestId.getId());
        }

        DERObjectIdentifier encryptionId = signerInfo.getDigestEncryptionAlgorithm().getObjectId();
        // The three RSA signature OIDs map to mechanism 1 and the EC OID maps to 1027. This choice
        // is independent of the separate digest OID checked above.
        if (encryptionId.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption) ||
            encryptionId.equals(PKCSObjectIdentifiers.md2WithRSAEncryption) ||
            encryptionId.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
            cryptoM = new Mechanism(1);
        }
        else if (encryptionId.equals(PKCSObjectIdentifiers.sha1WithECEncryption)) {
            cryptoM = new Mechanism(1027);
        }
        else {
            throw new Exception("SignedDataParser(verifySignerInfo):not support encryption algorithm:" + encryptionId.getId());
        }

        // The key type picks the path, and it must agree with the chosen mechanism. For example,
        // an RSA key (type 1) paired with sha1WithECEncryption throws.
        byte[] signature = signerInfo.getEncryptedDigest().getOctets();
        // 1: RSA公钥
        if (pubKey.getKeyType() == 1) {
            if (cryptoM.getMechanismType() != 1)
                throw new Exception("SignedDataParser(verifySignerInfo):the Key type is not consistent with the encryption algorithm.");
            // The RSA signature is opened with the public key and must match byte for byte the DER
            // DigestInfo built from data. Both the digest and its algorithm identifier therefore
            // have to agree.
            byte[] decryptedSig = session.decrypt(cryptoM, pubKey, signature);
            DigestInfo dif = generateDigestInfo(digestM, data);
            byte[] b_dif = Parser.writeDERObj2Bytes(dif.getDERObject());
            return Crypto.isEqualArray(decryptedSig, b_dif);
        }
        // 1001: ECC公钥
        else if (pubKey.getKeyType() == 1001) {
            if (cryptoM.getMechanismType() != 1027)
                throw new Exception("SignedDataParser(verifySignerInfo):the Key type is not consistent with the encryption algorithm.");
            // The signature bytes are converted by Crypto.decodeECCSignature, and the session then
            // verifies them over data directly instead of a DigestInfo.
            signature = Crypto.decodeECCSignature(signature);
            return session.verifySign(cryptoM, pubKey, data, signature);
        }
        else
            throw new Exception("SignedDataParser(verifySignerInfo):the priKey type neither RSA nor ECC.");
    }
    //生成摘要信息
    private DigestInfo generateDigestInfo(Mechanism digestM, byte[] data) throws Exception {
        // Each mechanism code maps to its digest OID with null parameters. Any code other than
        // 512, 528 or 544 throws.
        int mType = digestM.getMechanismType();
        AlgorithmIdentifier algId = null;
        if (mType == 512) {
            algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.md2, null);
        }
        else if (mType == 528) {
            algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.md5, null);
        }
        else if (mType == 544) {
            algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1, null);
        }
        else
            throw new Exception("SignedDataParser(generateDigestInfo): Not Support MessageDigest Algorithm:" + digestM.getMechanismType());

        // The digest is computed from data here, so the DigestInfo reflects the attributes
        // actually received.
        byte[] hashcode = session.digest(digestM, data);
        return new DigestInfo(algId, hashcode);
    }

}
