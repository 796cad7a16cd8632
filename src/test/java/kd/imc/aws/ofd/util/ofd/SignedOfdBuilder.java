/*
 * Produces an in-memory OFD package as an ordered map from entry path to bytes, carrying one SM2
 * seal signature over the document and page content. signedFiles writes the XML entries first. It
 * then puts SM3 digests of Document.xml and Content.xml into Signature.xml, and then hashes
 * Signature.xml itself into the signed structure, so each hash depends on the exact bytes written
 * before it. A fresh key pair signs both the certificate and the seal-signature content, and that
 * certificate carries the caller's authority key identifier. The helpers add the XML prolog, build
 * DER sequences and compute SM2 signatures and SM3 digests.
 */
package kd.imc.aws.ofd.util.ofd;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/** Builds a small OFD package with one SM2 seal signature (2014 or 2020 SES_Signature layout). */
final class SignedOfdBuilder {
    /**
     * Starts with a space so it can follow an element name directly, as in "<ofd:OFD" + NS.
     */
    private static final String NS = " xmlns:ofd=\"http://www.ofdspec.org/2016\"";
    /**
     * Shared by key generation and every SM2 signature; because SM2 signing draws randomness, two
     * calls give different SignedValue.dat bytes even for the same input.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Entry name to bytes, signed by a certificate whose authority key identifier is akiHex. */
    static Map<String, byte[]> signedFiles(String akiHex, boolean v2020) throws Exception {
        // Insertion order is kept, so the package lists OFD.xml first and SignedValue.dat last.
        Map<String, byte[]> files = new LinkedHashMap<>();
        // The DocRoot and Signatures paths here must match the map keys written below, or a reader
        // following them finds no entry.
        put(files, "OFD.xml", "<ofd:OFD" + NS + " Version=\"1.0\" DocType=\"OFD\"><ofd:DocBody><ofd:DocInfo><ofd:DocID>1</ofd:DocID></ofd:DocInfo>"
                + "<ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot><ofd:Signatures>Doc_0/Signs/Signatures.xml</ofd:Signatures></ofd:DocBody></ofd:OFD>");
        // The page's BaseLoc is relative to Doc_0, so it resolves to the
        // "Doc_0/Pages/Page_0/Content.xml" key written next.
        put(files, "Doc_0/Document.xml", "<ofd:Document" + NS + "><ofd:CommonData><ofd:MaxUnitID>2</ofd:MaxUnitID><ofd:PageArea><ofd:PhysicalBox>0 0 210 140</ofd:PhysicalBox></ofd:PageArea></ofd:CommonData>"
                + "<ofd:Pages><ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/></ofd:Pages></ofd:Document>");
        put(files, "Doc_0/Pages/Page_0/Content.xml", "<ofd:Page" + NS + "><ofd:Content><ofd:Layer ID=\"2\"><ofd:TextObject ID=\"3\" Boundary=\"10 10 100 10\" Font=\"4\" Size=\"5\">"
                + "<ofd:TextCode X=\"0\" Y=\"5\">Invoice 12345</ofd:TextCode></ofd:TextObject></ofd:Layer></ofd:Content></ofd:Page>");
        // BaseLoc is relative to the Signs folder and resolves to the
        // "Doc_0/Signs/Sign_0/Signature.xml" key.
        put(files, "Doc_0/Signs/Signatures.xml", "<ofd:Signatures" + NS + "><ofd:MaxSignId>1</ofd:MaxSignId><ofd:Signature ID=\"1\" BaseLoc=\"Sign_0/Signature.xml\"/></ofd:Signatures>");
        // The check values are digests of the stored bytes, XML prolog included. Changing either
        // referenced entry after this loop would make its check value stale.
        StringBuilder refs = new StringBuilder();
        for (String name : new String[]{"Doc_0/Document.xml", "Doc_0/Pages/Page_0/Content.xml"}) {
            // The leading "/" makes each FileRef a package-absolute path, for example
            // "/Doc_0/Document.xml".
            refs.append("<ofd:Reference FileRef=\"/").append(name).append("\"><ofd:CheckValue>")
                    .append(Base64.toBase64String(sm3(files.get(name)))).append("</ofd:CheckValue></ofd:Reference>");
        }
        // Must be written after refs is complete and before dataHash reads it below.
        put(files, "Doc_0/Signs/Sign_0/Signature.xml", "<ofd:Signature" + NS + "><ofd:SignedInfo><ofd:SignatureMethod>1.2.156.10197.1.501</ofd:SignatureMethod>"
                + "<ofd:References CheckMethod=\"1.2.156.10197.1.401\">" + refs + "</ofd:References>"
                + "<ofd:StampAnnot ID=\"1\" PageRef=\"1\" Boundary=\"150 10 40 40\"/></ofd:SignedInfo><ofd:SignedValue>SignedValue.dat</ofd:SignedValue></ofd:Signature>");

        // A new key pair is generated on every call and nothing is kept between calls.
        ECNamedDomainParameters domain = new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, GMNamedCurves.getByName("sm2p256v1"));
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, RANDOM));
        AsymmetricCipherKeyPair key = generator.generateKeyPair();
        // One identifier serves the certificate's inner signature field, its outer algorithm field
        // and the seal-signature algorithm below.
        AlgorithmIdentifier sm2Sm3 = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
        V3TBSCertificateGenerator tbsCert = new V3TBSCertificateGenerator();
        tbsCert.setSerialNumber(new ASN1Integer(BigInteger.valueOf(20240101)));
        tbsCert.setSignature(sm2Sm3);
        tbsCert.setIssuer(new X500Name("CN=Test CA"));
        tbsCert.setSubject(new X500Name("CN=Test Seller"));
        // One day in milliseconds is 86400000, so validity runs from a day before now to 365 days
        // after, which covers the moment the test runs.
        tbsCert.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
        tbsCert.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L * 365)));
        tbsCert.setSubjectPublicKeyInfo(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(key.getPublic()));
        // Besides the random key and the current time, akiHex is the only input that varies the
        // certificate; the extension is marked non-critical.
        tbsCert.setExtensions(new Extensions(new Extension(Extension.authorityKeyIdentifier, false,
                new AuthorityKeyIdentifier(Hex.decode(akiHex)).getEncoded())));
        TBSCertificate tbs = tbsCert.generateTBSCertificate();
        // The certificate is assembled by hand as SEQUENCE {tbs, algorithm, signature}. It is
        // signed with the subject's own private key, even though the issuer name differs from the
        // subject.
        byte[] cert = new DERSequence(new ASN1Encodable[]{tbs, sm2Sm3, new DERBitString(sign(key, tbs.getEncoded()))}).getEncoded();

        // SES_Seal whose picture sits at [0][3] as (type, data, width, height)
        DERSequence seal = seq(seq(seq(new DERIA5String("ES"), new ASN1Integer(4), new DERIA5String("1")), new DERIA5String("seal-1"), seq(),
                seq(new DERIA5String("png"), new DEROctetString(new byte[0]), new ASN1Integer(40), new ASN1Integer(40))));
        // This digest covers Signature.xml exactly as stored by put.
        DERBitString dataHash = new DERBitString(sm3(files.get("Doc_0/Signs/Sign_0/Signature.xml")));
        // Names the signed entry by its package-absolute path, which is the map key with a leading
        // slash.
        DERIA5String property = new DERIA5String("/Doc_0/Signs/Sign_0/Signature.xml");
        DEROctetString certOctets = new DEROctetString(cert);
        // With v2020 the signed content has five fields: version 4, the seal, the current time as
        // GeneralizedTime, the digest and the path. Otherwise it has seven fields: version 1, the
        // seal, a fixed ASCII timestamp wrapped in a bit string, the digest, the path, the
        // certificate and the algorithm.
        DERSequence toSign = v2020
                ? seq(new ASN1Integer(4), seal, new DERGeneralizedTime(new Date()), dataHash, property)
                : seq(new ASN1Integer(1), seal, new DERBitString("20240101120000Z".getBytes(StandardCharsets.US_ASCII)), dataHash, property, certOctets, GMObjectIdentifiers.sm2sign_with_sm3);
        // The signature covers toSign's DER encoding. The certificate is therefore covered in the
        // non-2020 layout but not in the 2020 one.
        DERBitString signature = new DERBitString(sign(key, toSign.getEncoded()));
        // The 2020 layout wraps {toSign, certificate, algorithm, signature}, while the other wraps
        // {toSign, signature}, because its certificate already sits inside toSign.
        files.put("Doc_0/Signs/Sign_0/SignedValue.dat", (v2020 ? seq(toSign, certOctets, GMObjectIdentifiers.sm2sign_with_sm3, signature) : seq(toSign, signature)).getEncoded());
        return files;
    }

    private static void put(Map<String, byte[]> files, String name, String xml) {
        // Every XML entry gets the same declaration and UTF-8 encoding, and these exact bytes are
        // what the SM3 check values and dataHash are computed over.
        files.put(name, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private static DERSequence seq(ASN1Encodable... items) {
        return new DERSequence(items);
    }

    private static byte[] sign(AsymmetricCipherKeyPair key, byte[] data) throws Exception {
        // A new signer per call, fed the raw encoding; SM2Signer applies its own digest
        // internally.
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(key.getPrivate(), RANDOM));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    private static byte[] sm3(byte[] data) throws Exception {
        // Passing the provider instance directly avoids needing Bouncy Castle registered as a
        // global security provider.
        return MessageDigest.getInstance("SM3", new BouncyCastleProvider()).digest(data);
    }
}
