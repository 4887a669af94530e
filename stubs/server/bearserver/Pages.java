/*
 * Part of the stand-in for the app's server (not the real server): the plain pages, pictures and media files whose
 * addresses the stand-in hands out (GET, no token), and the PNG drawing the captcha shares.
 */
package bearserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Set;
import javax.imageio.ImageIO;

final class Pages {

    /** The tables whose items the detail addresses hand out as pages. */
    private static final Set<String> PAGES = Set.of("active", "notice", "message", "law", "meeting");

    private Pages() {
    }

    /** /page/{table}/{id}.html, /img/{name}.png and /media/{name}; anything else is 404. */
    static void serve(BearServer s, HttpExchange ex, String path) throws IOException {
        String[] part = path.split("/");
        if (part.length == 4 && part[1].equals("page") && PAGES.contains(part[2]) && part[3].endsWith(".html")) {
            JsonObject x = s.find(part[2], "id", part[3].substring(0, part[3].length() - 5));
            if (x != null) {
                String title = BearServer.s(x, "title"), body = BearServer.s(x, "content");
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                        + title + "</title></head><body><h3>" + title + "</h3><p>" + BearServer.s(x, "time") + BearServer.s(x, "createTime") + "</p>"
                        + (body.isEmpty() ? "<p>" + title + "</p>" : body) + "</body></html>";
                BearServer.send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (part.length == 3 && part[1].equals("img") && part[2].endsWith(".png")) {
            BearServer.send(ex, 200, "image/png", png(part[2].substring(0, part[2].length() - 4), 320, 160, false));
            return;
        } else if (part.length == 3 && part[1].equals("media")) {
            BearServer.send(ex, 200, part[2].endsWith(".mp4") ? "video/mp4" : "application/octet-stream",
                    ("stand-in media file " + part[2]).getBytes(StandardCharsets.UTF_8));
            return;
        }
        BearServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Draws the text on a plain picture, or with noise lines and coloured characters for a captcha. */
    static byte[] png(String text, int w, int h, boolean captcha) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Random r = captcha ? new Random() : new Random(text.hashCode());
        g.setColor(captcha ? Color.WHITE : Color.getHSBColor(r.nextFloat(), 0.5f, 0.75f));
        g.fillRect(0, 0, w, h);
        for (int i = 0; captcha && i < 6; i++) {
            g.setColor(new Color(r.nextInt(0xFFFFFF)));
            g.drawLine(r.nextInt(w), r.nextInt(h), r.nextInt(w), r.nextInt(h));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h * 2 / 3, w * 6 / 5 / Math.max(1, text.length()))));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(captcha ? new Color(r.nextInt(0x909090)) : Color.WHITE);
            g.drawString(text.substring(i, i + 1), w / 10 + i * w * 4 / 5 / text.length(), h * 3 / 4);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
