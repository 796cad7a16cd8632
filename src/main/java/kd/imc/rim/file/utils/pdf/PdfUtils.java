package kd.imc.rim.file.utils.pdf;

public class PdfUtils {

    /**
     * 毫米换算为pdf的点(px)：mm × 72 / 25.4
     */
    public static float getPxByMm(float mm) {
        return mm * 72 / 25.4F;
    }
}
