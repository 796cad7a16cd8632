package kd.imc.aws.ofd.util.ofd;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Builds small OFD files from XML strings for the OFD tests: 210 x 140 mm pages sharing one template
 * (a frame line), a public font (ID 3, an embedded TrueType file; ID 4, 宋体 without a file), a PNG
 * image resource (ID 5) and a draw parameter (ID 6). Each page is given as the XML inside its layer.
 */
public final class OfdTestFiles {

    public static final String NS = "xmlns:ofd=\"http://www.ofdspec.org/2016\"";

    private OfdTestFiles() {
    }

    /** An OFD of the given pages (layer content), without signature or extra files. */
    public static byte[] ofd(String... pageLayers) {
        return ofd("", new LinkedHashMap<>(), pageLayers);
    }

    /**
     * An OFD of the given pages. docBodyExtra is inserted into OFD.xml's DocBody (e.g. a Signatures
     * element); extraFiles are added to the zip as they are. The second page's BaseLoc is absolute
     * ("/Doc_0/…"), as some producers write it.
     */
    public static byte[] ofd(String docBodyExtra, Map<String, byte[]> extraFiles, String... pageLayers) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("OFD.xml", utf8("<ofd:OFD " + NS + " Version=\"1.1\"><ofd:DocBody><ofd:DocInfo><ofd:DocID>t1</ofd:DocID>"
                + "</ofd:DocInfo><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot>" + docBodyExtra + "</ofd:DocBody></ofd:OFD>"));
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < pageLayers.length; i++) {
            String loc = (i == 1 ? "/Doc_0/" : "") + "Pages/Page_" + i + "/Content.xml";
            pages.append("<ofd:Page ID=\"").append(10 + i).append("\" BaseLoc=\"").append(loc).append("\"/>");
            files.put("Doc_0/Pages/Page_" + i + "/Content.xml", utf8("<ofd:Page " + NS + "><ofd:Template TemplateID=\"2\"/>"
                    + "<ofd:Content><ofd:Layer ID=\"" + (30 + i) + "\">" + pageLayers[i] + "</ofd:Layer></ofd:Content></ofd:Page>"));
        }
        files.put("Doc_0/Document.xml", utf8("<ofd:Document " + NS + "><ofd:CommonData><ofd:MaxUnitID>99</ofd:MaxUnitID>"
                + "<ofd:PageArea><ofd:PhysicalBox>0 0 210 140</ofd:PhysicalBox></ofd:PageArea>"
                + "<ofd:PublicRes>PublicRes.xml</ofd:PublicRes><ofd:DocumentRes>DocumentRes.xml</ofd:DocumentRes>"
                + "<ofd:TemplatePage ID=\"2\" BaseLoc=\"Tpls/Tpl_0/Content.xml\"/></ofd:CommonData>"
                + "<ofd:Pages>" + pages + "</ofd:Pages></ofd:Document>"));
        files.put("Doc_0/PublicRes.xml", utf8("<ofd:Res " + NS + " BaseLoc=\"Res\"><ofd:Fonts>"
                + "<ofd:Font ID=\"3\" FontName=\"LiberationSans\" FamilyName=\"LiberationSans\"><ofd:FontFile>font_3.ttf</ofd:FontFile></ofd:Font>"
                + "<ofd:Font ID=\"4\" FontName=\"宋体\" FamilyName=\"宋体\"/></ofd:Fonts></ofd:Res>"));
        files.put("Doc_0/DocumentRes.xml", utf8("<ofd:Res " + NS + " BaseLoc=\"Res\"><ofd:MultiMedias>"
                + "<ofd:MultiMedia ID=\"5\" Type=\"Image\"><ofd:MediaFile>image_5.png</ofd:MediaFile></ofd:MultiMedia></ofd:MultiMedias>"
                + "<ofd:DrawParams><ofd:DrawParam ID=\"6\" LineWidth=\"0.5\"><ofd:StrokeColor Value=\"128 0 0\"/></ofd:DrawParam>"
                + "</ofd:DrawParams></ofd:Res>"));
        files.put("Doc_0/Tpls/Tpl_0/Content.xml", utf8("<ofd:Page " + NS + "><ofd:Content><ofd:Layer ID=\"7\" DrawParam=\"6\">"
                + path(5, 5, 200, 130, "M 0 0 L 200 0 L 200 130 L 0 130 C") + "</ofd:Layer></ofd:Content></ofd:Page>"));
        files.put("Doc_0/Res/font_3.ttf", read("/usr/share/fonts/truetype/liberation/LiberationSans-Regular.ttf"));
        files.put("Doc_0/Res/image_5.png", png(40, 40, Color.BLUE));
        files.putAll(extraFiles);
        return zip(files);
    }

    /** A text object in font 3 (embedded) or 4 (宋体) with its text at the boundary's origin plus (0, size). */
    public static String text(int font, float x, float y, float size, String text) {
        return "<ofd:TextObject ID=\"50\" Boundary=\"" + x + " " + y + " 150 " + size * 1.5f + "\" Font=\"" + font + "\" Size=\"" + size
                + "\"><ofd:FillColor Value=\"0 0 128\"/><ofd:TextCode X=\"0\" Y=\"" + size + "\">" + text + "</ofd:TextCode></ofd:TextObject>";
    }

    /**
     * The OFD with documentExtra inserted into Document.xml after Pages (e.g. Attachments, CustomTags)
     * and files added under Doc_0/.
     */
    public static byte[] withDocument(byte[] ofd, String documentExtra, Map<String, String> docFiles) {
        Map<String, byte[]> files = new LinkedHashMap<>(kd.imc.aws.ofd.util.CompressHelper.decompress(ofd));
        String document = new String(files.get("Doc_0/Document.xml"), java.nio.charset.StandardCharsets.UTF_8);
        files.put("Doc_0/Document.xml", utf8(document.replace("</ofd:Pages>", "</ofd:Pages>" + documentExtra)));
        docFiles.forEach((name, xml) -> files.put("Doc_0/" + name, utf8(xml)));
        return zip(files);
    }

    public static String path(float x, float y, float w, float h, String data) {
        return "<ofd:PathObject ID=\"51\" Boundary=\"" + x + " " + y + " " + w + " " + h + "\">"
                + "<ofd:AbbreviatedData>" + data + "</ofd:AbbreviatedData></ofd:PathObject>";
    }

    /** The PNG resource 5 drawn size mm wide at (x, y). */
    public static String image(float x, float y, float size) {
        return "<ofd:ImageObject ID=\"52\" ResourceID=\"5\" Boundary=\"" + x + " " + y + " " + size + " " + size
                + "\" CTM=\"" + size + " 0 0 " + size + " 0 0\"/>";
    }

    public static byte[] png(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        g.fillOval(2, 2, width - 4, height - 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    public static byte[] zip(Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    public static byte[] utf8(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static byte[] read(String file) {
        try {
            return Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
