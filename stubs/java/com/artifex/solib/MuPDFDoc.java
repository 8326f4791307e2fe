// Stand-in for the document engine's PDF document (com.artifex.solib.MuPDFDoc): page objects and
// the text strings of the page streams (Flate streams inflated); /Encrypt marks it password protected.
package com.artifex.solib;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the PDF by regex, counting page objects and putting every Tj and TJ string on the first
 * page, where MuPDF parses the object tree and keeps text per page.
 */
public class MuPDFDoc extends ArDkDoc {
    protected MuPDFDoc(String path, ConfigOptions options) {
        super(path, options);
    }

    @Override
    protected void parse() {
        String raw = new String(data, StandardCharsets.ISO_8859_1);
        encrypted = raw.contains("/Encrypt");
        int count = 0;
        Matcher m = Pattern.compile("/Type\\s*/Page(?!s)").matcher(raw);
        while (m.find()) count++;
        StringBuilder text = new StringBuilder();
        Matcher s = Pattern.compile("stream\\r?\\n").matcher(raw);
        int from = 0;
        while (s.find(from)) {
            int start = s.end(), end = raw.indexOf("endstream", start);
            if (end < 0) break;
            String dict = raw.substring(Math.max(0, s.start() - 200), s.start());
            String body = raw.substring(start, end);
            if (dict.contains("/FlateDecode"))
                body = new String(inflate(body.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.ISO_8859_1);
            Matcher t = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*(Tj|'|\")|\\[([^\\]]*)\\]\\s*TJ").matcher(body);
            while (t.find()) {
                String str = t.group(1) != null ? t.group(1) : t.group(3).replaceAll("\\)[^(]*\\(", "").replaceAll("^[^(]*\\(|\\)[^)]*$", "");
                text.append(str.replaceAll("\\\\(.)", "$1")).append('\n');
            }
            from = end;
        }
        String all = text.toString();
        for (int i = 0; i < Math.max(count, 1); i++) pages.add(i == 0 ? all : "");
        if (count == 0 && all.isEmpty()) pages.clear();
    }
}
