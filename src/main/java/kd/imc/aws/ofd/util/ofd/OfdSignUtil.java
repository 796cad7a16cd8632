/*
 * Verifies the electronic seals in an OFD package. It finds the signatures list through the root
 * entry, then checks each Signature in turn: digest algorithm, the SM3 digest of each referenced
 * file, certificate and algorithm from the SES_Signature structure, the signed data hash against
 * the Signature.xml bytes, the SM2 signature over TBS_Sign, and optionally certificate validity
 * and issuer key identifier. Certificate details and the overall result share one map; any
 * exception leaves the result false.
 */
package kd.imc.aws.ofd.util.ofd;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.util.CompressHelper;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.dom4j.Element;

/**
 * 描述：OFD电子签章验签
 */
public class OfdSignUtil {
    private static Log LOGGER = LogFactory.getLog(OfdSignUtil.class);

    /**
     * 所有签章都验签通过时返回true；tax为true时签章证书还须由税局颁发
     */
    public static boolean verifySign(byte[] data, boolean tax) {
        // Boolean.TRUE.equals treats an absent result as false; certificate validity dates are not
        // checked on this path.
        return Boolean.TRUE.equals(verifySignAndGetCerInfo(data, tax, false).get("result"));
    }

    /**
     * 验签并返回证书信息：result（是否验签通过）、subject、issuer、serialNumber、notBefore、notAfter
     *
     * @param checkValidity 为true时签章证书还须在有效期内
     */
    public static Map<String, Object> verifySignAndGetCerInfo(byte[] data, boolean tax, boolean checkValidity) {
        Map<String, Object> resultMap = new HashMap<>();
        // Preset to false so early returns and caught exceptions both report failure.
        resultMap.put("result", false);
        try {
            Map<String, byte[]> ofdFileMap = CompressHelper.decompress(data);
            //OFD.xml -> DocBody/Signatures -> Signatures.xml
            String signaturesLoc = OfdReadUtil.getTextByPath(ofdFileMap.get(OfdConstants.NOTE_ROOT), OfdConstants.NOTE_SIGNATURE_ROOT);
            if (signaturesLoc == null) {
                LOGGER.info("OFD文件没有签章");
                return resultMap;
            }
            // Resolved against the root entry's directory; an absolute location only loses its
            // leading '/'.
            String signaturesPath = OfdReadUtil.getDirPath(signaturesLoc, OfdConstants.NOTE_ROOT);
            // A missing Signatures file gives a null root element, whose elements call throws; the
            // catch below then leaves result false.
            List<Element> signatureList = OfdReadUtil.getElementByByte(ofdFileMap.get(signaturesPath)).elements(OfdConstants.NOTE_SIGNATURE);
            // An empty signature list counts as failure, not as vacuous success.
            boolean result = !signatureList.isEmpty();
            for (Element signatureEle : signatureList) {
                String baseLoc = OfdReadUtil.getDirPath(signatureEle.attributeValue(OfdConstants.NOTE_ATTRIBUTE_BASE_LOC), signaturesPath);
                // Because of the short-circuit, signatures after the first failure are not
                // verified, and the certificate details in resultMap are those of the last
                // signature actually checked.
                result = result && verifySignature(ofdFileMap, baseLoc, tax, checkValidity, resultMap);
            }
            resultMap.put("result", result);
        } catch (Exception e) {
            LOGGER.error("OFD验签出现异常", e);
        }
        return resultMap;
    }

    /**
     * 验一个签章：Signature.xml的各引用文件摘要、SES_Signature的原文摘要和签名值
     */
    private static boolean verifySignature(Map<String, byte[]> ofdFileMap, String signaturePath, boolean tax,
                                           boolean checkValidity, Map<String, Object> resultMap) throws Exception {
        byte[] signatureXml = ofdFileMap.get(signaturePath);
        Element signatureEle = OfdReadUtil.getElementByByte(signatureXml);
        Element referencesEle = OfdReadUtil.getChildByPath(signatureEle, OfdConstants.NOTE_SIGNATURE_SIGNED_INFO + "/" + OfdConstants.NOTE_SIGNATURE_REFERENCES);
        String checkMethod = referencesEle.attributeValue(OfdConstants.NOTE_SIGNATURE_CHECK_METHOD);
        // Either of two SM3 identifiers is accepted, the first compared ignoring case and the
        // second exactly; a missing CheckMethod matches neither.
        if (!OfdConstants.IDENTIFIES_SM3.equalsIgnoreCase(checkMethod) && !OfdConstants.ALGORITHM_IDENTIFIES_SM3.equals(checkMethod)) {
            LOGGER.info("不支持的摘要算法：" + checkMethod);
            return false;
        }
        for (Element referenceEle : referencesEle.elements(OfdConstants.NOTE_SIGNATURE_REFERENCE)) {
            byte[] fileByte = ofdFileMap.get(OfdReadUtil.getDirPath(referenceEle.attributeValue(OfdConstants.NOTE_SIGNATURE_FILE_REF), signaturePath));
            // Each referenced file is hashed and compared as Base64 text with its CheckValue; a
            // reference whose file is absent from the package fails the seal.
            if (fileByte == null || !Base64.toBase64String(sm3(fileByte)).equals(referenceEle.elementTextTrim(OfdConstants.NOTE_SIGNATURE_CHECK_VALUE))) {
                LOGGER.info("签章引用文件摘要不符：" + referenceEle.attributeValue(OfdConstants.NOTE_SIGNATURE_FILE_REF));
                return false;
            }
        }

        //SES_Signature：2014版为(TBS_Sign, signature)，证书、签名算法为TBS_Sign的第6、7项；
        //2020版为(TBS_Sign, cert, signatureAlgID, signature, timeStamp)
        String signedValuePath = OfdReadUtil.getDirPath(signatureEle.elementTextTrim(OfdConstants.NOTE_SIGNATURE_SIGNED_VALUE), signaturePath);
        // The SignedValue entry is parsed as a DER sequence.
        ASN1Sequence sesSignature = ASN1Sequence.getInstance(ofdFileMap.get(signedValuePath));
        ASN1Sequence tbsSign = ASN1Sequence.getInstance(sesSignature.getObjectAt(0));
        // The layout is chosen by element count alone: exactly two elements means 2014, so the
        // certificate is tbsSign[5], the algorithm tbsSign[6] and the signature sesSignature[1];
        // otherwise the certificate is sesSignature[1], the algorithm [2] and the signature [3].
        boolean v2014 = sesSignature.size() == 2;
        ASN1Sequence certSeq = v2014 ? tbsSign : sesSignature;
        int certIndex = v2014 ? 5 : 1;
        // The certificate is carried inside an OCTET STRING, whose contents are then parsed as an
        // X.509 certificate.
        Certificate cert = Certificate.getInstance(ASN1OctetString.getInstance(certSeq.getObjectAt(certIndex)).getOctets());
        String algorithm = ASN1ObjectIdentifier.getInstance(certSeq.getObjectAt(certIndex + 1)).getId();
        byte[] signature = ASN1BitString.getInstance(sesSignature.getObjectAt(v2014 ? 1 : 3)).getOctets();
        //TBS_Sign：(version, eseal, timeInfo, dataHash, propertyInfo, ...)
        byte[] dataHash = ASN1BitString.getInstance(tbsSign.getObjectAt(3)).getOctets();

        // Details are recorded before the algorithm, hash and signature checks, so they are
        // present even when a later check fails.
        resultMap.put("subject", cert.getSubject().toString());
        resultMap.put("issuer", cert.getIssuer().toString());
        // BigInteger.toString(16) gives lowercase hex without leading zeros.
        resultMap.put("serialNumber", cert.getSerialNumber().getValue().toString(16));
        resultMap.put("notBefore", cert.getStartDate().getDate());
        resultMap.put("notAfter", cert.getEndDate().getDate());

        if (!OfdConstants.ALGORITHM_IDENTIFIES_SM2_SM3.equals(algorithm) && !OfdConstants.ALGORITHM_IDENTIFIES_SM2.equals(algorithm)) {
            LOGGER.info("不支持的签名算法：" + algorithm);
            return false;
        }
        // The hash covers the raw Signature.xml bytes as stored, so any byte change to that file
        // fails here.
        if (!Arrays.areEqual(dataHash, sm3(signatureXml))) {
            LOGGER.info("签章原文摘要不符：" + signaturePath);
            return false;
        }
        //SM2Signer默认用户ID为1234567812345678
        SM2Signer signer = new SM2Signer();
        signer.init(false, PublicKeyFactory.createKey(cert.getSubjectPublicKeyInfo()));
        // TBS_Sign is re-encoded as DER before signing input is fed, so the signature must have
        // been made over that encoding.
        byte[] tbsByte = tbsSign.getEncoded(ASN1Encoding.DER);
        signer.update(tbsByte, 0, tbsByte.length);
        // SM2Signer by default expects the signature as a DER sequence of r and s.
        if (!signer.verifySignature(signature)) {
            LOGGER.info("签名值验证失败：" + signaturePath);
            return false;
        }
        Date now = new Date();
        // The validity window is compared with the current clock only when requested and only
        // after the cryptographic checks pass.
        if (checkValidity && (now.before(cert.getStartDate().getDate()) || now.after(cert.getEndDate().getDate()))) {
            LOGGER.info("签章证书不在有效期内");
            return false;
        }
        if (tax) {
            //颁发方证书标识（授权密钥标识符）须为税局证书ID
            AuthorityKeyIdentifier aki = AuthorityKeyIdentifier.getInstance(Extensions.getExtensionParsedValue(
                    cert.getTBSCertificate().getExtensions(), new ASN1ObjectIdentifier(OfdConstants.ISSUED_IDENTIFIES)));
            // If the certificate has no extension with that OID, getExtensionParsedValue yields
            // null and getInstance returns null, so the seal fails; the hex comparison ignores
            // case.
            return aki != null && aki.getKeyIdentifier() != null
                    && OfdConstants.TAX_CERT_ID.equalsIgnoreCase(Hex.toHexString(aki.getKeyIdentifier()));
        }
        return true;
    }

    /**
     * A fresh SM3Digest per call keeps no state between calls; the output is the full 32-byte
     * digest.
     */
    private static byte[] sm3(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

}
