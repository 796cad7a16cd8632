/*
 * Checks signature verification on OFD zips built by SignedOfdBuilder, in both the older and the
 * 2020 layout. A sound file passes verifySign and verifySignTax, and verifySignAndGetCerInfo
 * reports the certificate's subject and issuer. A certificate from another issuer fails only the
 * tax check. Each single edit listed in brokenFiles, and input that is not a zip, makes verifySign
 * return false.
 */
package kd.imc.aws.ofd.util.ofd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

class OfdSignUtilTest {
    /**
     * These are the zip entry names of the first signature that the edits in brokenFiles change.
     */
    private static final String SIGN_XML = "Doc_0/Signs/Sign_0/Signature.xml";
    private static final String SIGNED_VALUE = "Doc_0/Signs/Sign_0/SignedValue.dat";

    @ParameterizedTest(name = "2020 layout: {0}")
    @ValueSource(booleans = {false, true})
    void signedOfdVerifiesForBothJobs(boolean v2020) throws Exception {
        byte[] ofd = OfdTestFiles.zip(SignedOfdBuilder.signedFiles(OfdConstants.TAX_CERT_ID, v2020));
        assertTrue(OfdUtil.verifySign(ofd));
        assertTrue(OfdUtil.verifySignTax(ofd));
        Map<String, Object> info = OfdSignUtil.verifySignAndGetCerInfo(ofd, true, true);
        assertEquals(true, info.get("result"));
        assertEquals("CN=Test Seller", info.get("subject"));
        assertEquals("CN=Test CA", info.get("issuer"));
    }

    @Test
    void certificateFromAnotherIssuerFailsOnlyTheTaxForm() throws Exception {
        // CZJ_CERT_ID leaves the signature itself valid but is expected to be rejected by the
        // tax-specific check.
        byte[] ofd = OfdTestFiles.zip(SignedOfdBuilder.signedFiles(OfdConstants.CZJ_CERT_ID, false));
        assertTrue(OfdUtil.verifySign(ofd));
        assertFalse(OfdUtil.verifySignTax(ofd));
    }

    static Stream<Arguments> brokenFiles() {
        return Stream.of(
                Arguments.of("changed page", (Consumer<Map<String, byte[]>>) f -> replace(f, "Doc_0/Pages/Page_0/Content.xml", "12345", "12346")),
                Arguments.of("changed Signature.xml", (Consumer<Map<String, byte[]>>) f -> replace(f, SIGN_XML, "Boundary=\"150", "Boundary=\"151")),
                Arguments.of("changed signature bits", (Consumer<Map<String, byte[]>>) f -> f.get(SIGNED_VALUE)[f.get(SIGNED_VALUE).length - 1] ^= 1),
                Arguments.of("missing referenced file", (Consumer<Map<String, byte[]>>) f -> f.remove("Doc_0/Document.xml")),
                Arguments.of("no Signatures in OFD.xml", (Consumer<Map<String, byte[]>>) f -> replace(f, "OFD.xml", "<ofd:Signatures>Doc_0/Signs/Signatures.xml</ofd:Signatures>", "")),
                Arguments.of("empty signature list", (Consumer<Map<String, byte[]>>) f -> replace(f, "Doc_0/Signs/Signatures.xml", "<ofd:Signature ID=\"1\" BaseLoc=\"Sign_0/Signature.xml\"/>", "")),
                Arguments.of("unsupported check method", (Consumer<Map<String, byte[]>>) f -> replace(f, SIGN_XML, "1.2.156.10197.1.401", "MD5")));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("brokenFiles")
    void brokenSignatureGivesFalse(String name, Consumer<Map<String, byte[]>> change) throws Exception {
        for (boolean v2020 : new boolean[]{false, true}) {
            // A fresh map is built per layout because the edit changes the map itself and must not
            // carry into the next run.
            Map<String, byte[]> files = SignedOfdBuilder.signedFiles(OfdConstants.TAX_CERT_ID, v2020);
            change.accept(files);
            assertFalse(OfdUtil.verifySign(OfdTestFiles.zip(files)), name);
        }
    }

    @Test
    void notAnOfdGivesFalse() {
        assertFalse(OfdUtil.verifySign("not a zip".getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Asserting that the text is present first makes an edit that matches nothing fail the test,
     * rather than leave the file unchanged and pass by chance.
     */
    private static void replace(Map<String, byte[]> files, String name, String from, String to) {
        String xml = new String(files.get(name), StandardCharsets.UTF_8);
        assertTrue(xml.contains(from), from);
        files.put(name, xml.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }
}
