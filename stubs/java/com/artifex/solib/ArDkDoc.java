// Stand-in for the document engine's document (com.artifex.solib.ArDkDoc). Nothing is rendered:
// the document is the real file's bytes, split into pages of derived text (PDF text strings,
// the XML text of zip-based parts, or plain-text lines; other files: one page with name and size).
package com.artifex.solib;

import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArDkDoc {
    public static final String[] TYPES = {"pdf", "doc", "docx", "odt", "rtf", "xls", "xlsx", "ods", "csv",
            "ppt", "pptx", "odp", "txt"};

    protected final String path;
    protected final ConfigOptions options;
    protected byte[] data;
    protected final List<String> pages = new ArrayList<>();
    /** per page: slide transition type and direction (presentations), else null */
    protected final List<String[]> transitions = new ArrayList<>();
    /** per page: shape effects {filter, parameter, "in"|"out"}, e.g. {"wipe", "down", "in"} */
    protected final List<List<String[]>> effects = new ArrayList<>();
    protected boolean modified, loaded, encrypted;
    protected volatile boolean searchCancelled;
    protected int updates;

    protected ArDkDoc(String path, ConfigOptions options) {
        this.path = path;
        this.options = options;
    }

    /** the document class for a path: MuPDFDoc for PDF */
    public static ArDkDoc create(String path, ConfigOptions options) {
        return typeOf(path).equals("pdf") ? new MuPDFDoc(path, options) : new ArDkDoc(path, options);
    }

    public static String typeOf(String path) {
        String e = FileUtils.getExtension(path).toLowerCase();
        for (String t : TYPES) if (t.equals(e)) return t;
        return "";
    }

    /** reads the file; returns 0 or a load error code (1 unsupported, 2 empty, 4 unreadable, 4096 password) */
    public int load() {
        if (typeOf(path).isEmpty()) return 1;
        try {
            data = FileUtils.readBytes(path);
        } catch (IOException e) {
            return 4;
        }
        if (data.length == 0) return 2;
        try {
            parse();
        } catch (IOException | RuntimeException e) {
            return 4;
        }
        if (pages.isEmpty()) pages.add(new File(path).getName() + " (" + data.length + " bytes)");
        while (transitions.size() < pages.size()) transitions.add(null);
        loaded = true;
        return encrypted ? 4096 : 0;
    }

    protected void parse() throws IOException {
        String t = typeOf(path);
        if (t.equals("txt") || t.equals("csv") || t.equals("rtf")) {
            String[] lines = new String(data, StandardCharsets.UTF_8).split("\r?\n", -1);
            for (int i = 0; i < lines.length; i += 50) {
                StringBuilder sb = new StringBuilder();
                for (int j = i; j < Math.min(lines.length, i + 50); j++) sb.append(lines[j]).append('\n');
                pages.add(sb.toString());
            }
        } else if (data.length > 1 && data[0] == 'P' && data[1] == 'K') {
            parseZip();
        }
    }

    private void parseZip() throws IOException {
        Map<String, String> parts = new TreeMap<>();
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null)
                if (e.getName().endsWith(".xml")) parts.put(e.getName(), new String(FileUtils.readAll(zin), StandardCharsets.UTF_8));
        }
        Pattern num = Pattern.compile("(\\d+)\\.xml$");
        Map<Integer, String> ordered = new TreeMap<>();
        for (Map.Entry<String, String> p : parts.entrySet()) {
            String n = p.getKey();
            if (n.startsWith("ppt/slides/slide") || n.startsWith("xl/worksheets/sheet")) {
                Matcher m = num.matcher(n);
                if (m.find()) ordered.put(Integer.parseInt(m.group(1)), p.getValue());
            }
        }
        if (!ordered.isEmpty()) {
            for (String xml : ordered.values()) {
                pages.add(xmlText(xml));
                transitions.add(transitionOf(xml));
                effects.add(effectsOf(xml));
            }
            String shared = parts.get("xl/sharedStrings.xml");
            if (shared != null && pages.size() > 0) pages.set(0, pages.get(0) + "\n" + xmlText(shared));
            return;
        }
        String body = parts.containsKey("word/document.xml") ? parts.get("word/document.xml") : parts.get("content.xml");
        if (body != null) pages.add(xmlText(body));
    }

    static String xmlText(String xml) {
        String s = xml.replaceAll("</(w:p|a:p|text:p|row)>", "\n").replaceAll("<[^>]*>", " ");
        s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
        return s.replaceAll("[ \\t]+", " ").replaceAll(" ?\n ?", "\n").trim();
    }

    /** the slide's transition element: {type, dir}, e.g. {"blinds", "vert"} */
    static String[] transitionOf(String xml) {
        Matcher m = Pattern.compile("<p:transition\\b[^>]*?(/>|>(.*?)</p:transition>)", Pattern.DOTALL).matcher(xml);
        if (!m.find()) return null;
        if (m.group(2) == null) return new String[] {"cut", null};
        Matcher c = Pattern.compile("<(?:\\w+:)?(\\w+)\\b([^>]*)>").matcher(m.group(2));
        while (c.find()) {
            if (c.group(1).equals("sndAc") || c.group(1).equals("extLst")) continue;
            Matcher d = Pattern.compile("\\bdir=\"([^\"]*)\"").matcher(c.group(2));
            return new String[] {c.group(1), d.find() ? d.group(1) : null};
        }
        return new String[] {"cut", null};
    }

    static List<String[]> effectsOf(String xml) {
        List<String[]> list = new ArrayList<>();
        Matcher m = Pattern.compile("<p:animEffect\\b([^>]*)>").matcher(xml);
        while (m.find()) {
            Matcher f = Pattern.compile("filter=\"(\\w+)(?:\\(([^)]*)\\))?\"").matcher(m.group(1));
            if (!f.find()) continue;
            list.add(new String[] {f.group(1), f.group(2), m.group(1).contains("transition=\"out\"") ? "out" : "in"});
        }
        return list;
    }

    // ---- members the project calls

    /** page count (0 = nothing loaded) */
    public int i() { return loaded ? pages.size() : 0; }

    /** auto-save possible: loaded and saving allowed */
    public boolean c() { return loaded && options.l(); }

    public void p(String path, SODocSaveListener listener) { saveTo(path, listener); }

    public void saveTo(String target, SODocSaveListener listener) {
        int status = 1;
        if (loaded && options.l()) {
            try {
                FileUtils.writeBytes(target, data);
                modified = false;
                status = 0;
            } catch (IOException e) {
                status = 1;
            }
        }
        post(listener, status);
    }

    /** export as a PDF with one page per document page and the derived text */
    public void q(String target, boolean unused, SODocSaveListener listener) {
        int status = 1;
        if (loaded && options.l()) {
            try {
                FileUtils.writeBytes(target, toPdf());
                status = 0;
            } catch (IOException e) {
                status = 1;
            }
        }
        post(listener, status);
    }

    private static void post(SODocSaveListener l, int status) {
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onComplete(status, status == 0 ? 0 : 1));
    }

    public byte[] toPdf() {
        int n = Math.max(1, pages.size());
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < n; i++) {
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            StringBuilder s = new StringBuilder("BT /F1 11 Tf 14 TL 50 750 Td\n");
            String text = i < pages.size() ? pages.get(i) : "";
            int lines = 0;
            for (String line : text.split("\n")) {
                if (++lines > 50) break;
                StringBuilder esc = new StringBuilder();
                for (char ch : line.toCharArray()) {
                    if (ch == '(' || ch == ')' || ch == '\\') esc.append('\\');
                    esc.append(ch < 32 || ch > 126 ? '?' : ch);
                }
                s.append('(').append(esc).append(") Tj T*\n");
            }
            s.append("ET");
            objs.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    public boolean getHasBeenModified() { return modified; }

    public void update(boolean show) { updates++; }

    public void cancelSearch() { searchCancelled = true; }

    // ---- used by the stand-in's own views

    public String getPath() { return path; }
    public byte[] getBytes() { return data == null ? new byte[0] : data.clone(); }
    public String getPageText(int page) { return page >= 0 && page < pages.size() ? pages.get(page) : ""; }
    public String[] getTransition(int page) { return page >= 0 && page < transitions.size() ? transitions.get(page) : null; }
    public boolean isEncrypted() { return encrypted; }
    public List<String[]> getEffects(int page) { return page >= 0 && page < effects.size() ? effects.get(page) : new ArrayList<>(); }

    /** a plain-text document takes new text as an edit */
    public void setText(String text) {
        data = text.getBytes(StandardCharsets.UTF_8);
        pages.clear();
        try { parse(); } catch (IOException ignored) { }
        if (pages.isEmpty()) pages.add("");
        modified = true;
    }

    /** an edit: a line added at the end (plain-text documents keep it in their bytes) */
    public void appendText(String line) {
        String t = typeOf(path);
        if (t.equals("txt") || t.equals("csv")) {
            setText(new String(data, StandardCharsets.UTF_8) + (data.length > 0 && data[data.length - 1] != '\n' ? "\n" : "") + line + "\n");
            return;
        }
        int last = pages.size() - 1;
        if (last >= 0) pages.set(last, pages.get(last) + "\n" + line);
        modified = true;
    }

    /** search from a page onwards; the first matching page or -1 (also when cancelled) */
    /** one operation on a document at a time: a search holds the document */
    public synchronized int search(String text, int fromPage) {
        searchCancelled = false;
        String needle = text.toLowerCase();
        for (int i = Math.max(0, fromPage); i < pages.size() && !searchCancelled; i++)
            if (pages.get(i).toLowerCase().contains(needle)) return i;
        return -1;
    }

    static byte[] inflate(byte[] in) {
        Inflater inf = new Inflater();
        inf.setInput(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inf.finished()) {
                int n = inf.inflate(buf);
                if (n == 0 && (inf.needsInput() || inf.needsDictionary())) break;
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            return new byte[0];
        } finally {
            inf.end();
        }
        return out.toByteArray();
    }
}
