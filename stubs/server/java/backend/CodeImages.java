// Stand-in for the barcode picture services the code-making screen calls and that cannot be
// reached here: b.wwei.cn (/html/image.php: code=BCGupce UPC-E, code=BCGgs1128 GS1-128, drawn
// with zxing) and https barcode.tec-it.com (/barcode.ashx: code=RSS14 and code=RSSExpanded, the
// GS1 DataBar kinds, drawn with okapibarcode). Each answer is the PNG of the code asked for:
// b.wwei.cn draws `thickness` x `scale` pixels high and `scale` pixels a module, barcode.tec-it.com
// four pixels a module at dpi=120. Content the code cannot hold gets the services' error picture,
// 100 pixels high, which the app tells from a code by its height.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import uk.org.okapibarcode.backend.DataBar14;
import uk.org.okapibarcode.backend.DataBarExpanded;
import uk.org.okapibarcode.backend.HumanReadableLocation;
import uk.org.okapibarcode.backend.Symbol;
import uk.org.okapibarcode.graphics.Color;
import uk.org.okapibarcode.output.Java2DRenderer;

final class CodeImages {
    private static final int BLACK = 0xFF000000, WHITE = 0xFFFFFFFF, ERROR = 0xFFFFCDD2;

    private CodeImages() {
    }

    static boolean serves(String host, String path) {
        return host.equals("b.wwei.cn") && path.equals("/html/image.php")
                || host.equals("barcode.tec-it.com") && path.equals("/barcode.ashx");
    }

    static byte[] render(String host, String rawQuery) throws Exception {
        Map<String, String> q = params(rawQuery);
        BufferedImage image;
        try {
            image = host.equals("b.wwei.cn") ? linear(q) : dataBar(q);
        } catch (Exception e) {
            image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 300, 100, filled(300 * 100, ERROR), 0, 300);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * UPC-E, or GS1-128 as Code 128 with the GS1 hint ("(01)123(21)ab" is FNC1 01123 FNC1 21ab);
     * 10 quiet modules a side.
     */
    private static BufferedImage linear(Map<String, String> q) throws Exception {
        String code = q.getOrDefault("code", "");
        String text = q.getOrDefault("text", "");
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 20);
        BarcodeFormat format;
        if (code.equals("BCGupce")) {
            format = BarcodeFormat.UPC_E;
        } else if (code.equals("BCGgs1128")) {
            format = BarcodeFormat.CODE_128;
            hints.put(EncodeHintType.GS1_FORMAT, true);
            text = text.replaceFirst("^\\(", "").replace('(', '\u00f1').replace(")", "");
        } else {
            throw new IllegalArgumentException("unknown code " + code);
        }
        BitMatrix row = new MultiFormatWriter().encode(text, format, 0, 1, hints);
        int scale = Integer.parseInt(q.getOrDefault("scale", "1"));
        int height = Integer.parseInt(q.getOrDefault("thickness", "30")) * scale;
        BufferedImage image = new BufferedImage(row.getWidth() * scale, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            image.setRGB(x, 0, 1, height, filled(height, row.get(x / scale, 0) ? BLACK : WHITE), 0, 1);
        }
        return image;
    }

    /** GS1 DataBar: RSS14 takes the GTIN's 13 digits, RSSExpanded "(AI)data..." in one row. */
    private static BufferedImage dataBar(Map<String, String> q) {
        String code = q.getOrDefault("code", "");
        Symbol symbol;
        String data = q.getOrDefault("data", "");
        if (code.equals("RSS14")) {
            symbol = new DataBar14();
        } else if (code.equals("RSSExpanded")) {
            DataBarExpanded expanded = new DataBarExpanded();
            expanded.setStacked(false);
            symbol = expanded;
            data = data.replace('(', '[').replace(')', ']');
        } else {
            throw new IllegalArgumentException("unknown code " + code);
        }
        symbol.setHumanReadableLocation(HumanReadableLocation.NONE);
        symbol.setContent(data);
        int magnification = Math.max(1, Integer.parseInt(q.getOrDefault("dpi", "96")) / 30);
        BufferedImage image = new BufferedImage(symbol.getWidth() * magnification,
                symbol.getHeight() * magnification, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        new Java2DRenderer(g, magnification, Color.WHITE, Color.BLACK).render(symbol);
        g.dispose();
        return image;
    }

    private static int[] filled(int n, int color) {
        int[] pixels = new int[n];
        java.util.Arrays.fill(pixels, color);
        return pixels;
    }

    private static Map<String, String> params(String rawQuery) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
