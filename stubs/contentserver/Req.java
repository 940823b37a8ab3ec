/*
 * Stand-in for the app's content server (not available): one incoming request. The app sends its
 * values in three ways (query string for GETs, HTTP headers for most POSTs, form fields for the
 * login forms and a few POSTs, multipart for uploads); p(name) looks them up in that order, so a
 * handler does not need to know which one a call uses. Header names are matched case-insensitively
 * and may contain underscores (session_token, device_id...).
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Req {
    static final class Part {
        String name;
        String fileName;
        String contentType = "application/octet-stream";
        byte[] data = new byte[0];

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final HttpExchange ex;
    final String rawQuery;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> form = new HashMap<>();
    final Map<String, Part> parts = new HashMap<>();

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.rawQuery = ex.getRequestURI().getRawQuery();
        parseUrlEncoded(rawQuery, query);
        byte[] body = readAll(ex.getRequestBody());
        String type = header("Content-Type").toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/form-data")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                // The boundary is taken from the original header, since its case matters.
                String original = header("Content-Type");
                String boundary = original.substring(b + 9).split(";")[0].trim();
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                parseMultipart(body, boundary);
            }
        }
    }

    /** The value of a parameter from the query, the form body, a text part or a header; null if absent. */
    String p(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        Part part = parts.get(name);
        if (part != null && part.fileName == null) {
            return part.text();
        }
        return header(name).isEmpty() ? ex.getRequestHeaders().getFirst(name) : header(name);
    }

    String s(String name) {
        String v = p(name);
        return v == null ? "" : v.trim();
    }

    long l(String name, long def) {
        try {
            return Long.parseLong(s(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int i(String name, int def) {
        return (int) l(name, def);
    }

    /** Pages count from 1; a missing or smaller value means the first page. */
    int page() {
        return Math.max(1, i("page", 1));
    }

    int num(int def) {
        int n = i("num", def);
        return n <= 0 ? def : Math.min(n, 500);
    }

    /** A header value; the server reads header bytes as ISO-8859-1, so UTF-8 text is decoded again. */
    String header(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        if (v == null) {
            return "";
        }
        byte[] raw = v.getBytes(StandardCharsets.ISO_8859_1);
        CharsetDecoder utf8 = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            return utf8.decode(ByteBuffer.wrap(raw)).toString();
        } catch (CharacterCodingException e) {
            return v;
        }
    }

    String remoteAddress() {
        return ex.getRemoteAddress() == null ? "" : ex.getRemoteAddress().getAddress().getHostAddress();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sep = 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                sep = 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                Part part = new Part();
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                for (String line : headers.split("\r?\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attribute(line, "name");
                        part.fileName = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(13).trim();
                    }
                }
                int dataStart = headerEnd + sep;
                part.data = new byte[Math.max(0, end - dataStart)];
                System.arraycopy(body, dataStart, part.data, 0, part.data.length);
                if (part.name != null) {
                    parts.put(part.name, part);
                }
            }
            pos = next;
        }
    }

    private static String attribute(String line, String name) {
        String lower = line.toLowerCase(Locale.ROOT);
        int i = -1;
        int from = 0;
        while ((i = lower.indexOf(name + "=", from)) >= 0) {
            // "name=" must not be the tail of "filename=".
            if (i == 0 || lower.charAt(i - 1) == ' ' || lower.charAt(i - 1) == ';') {
                break;
            }
            from = i + 1;
        }
        if (i < 0) {
            return null;
        }
        int v = i + name.length() + 1;
        if (v < line.length() && line.charAt(v) == '"') {
            int close = line.indexOf('"', v + 1);
            return close < 0 ? line.substring(v + 1) : line.substring(v + 1, close);
        }
        int semi = line.indexOf(';', v);
        return (semi < 0 ? line.substring(v) : line.substring(v, semi)).trim();
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
