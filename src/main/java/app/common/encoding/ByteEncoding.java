package app.common.encoding;

/**
 * Text forms of raw bytes.
 */
public final class ByteEncoding {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteEncoding() {
    }

    /**
     * Two lowercase hex digits per byte, no separators: {0x0A, 0xFF} becomes "0aff". Null gives null.
     */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(out);
    }
}
