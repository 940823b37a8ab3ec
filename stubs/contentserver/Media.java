/*
 * Stand-in for the app's content server (not available): the small media files it serves, made in
 * code at start-up instead of shipped: a short silent WAV (16-bit mono PCM) for every song and
 * video stream and download, a plain PNG (one colour per picture path, with a lighter band) for
 * every cover, avatar and photo, and LRC lyric files built from the song's lyric lines.
 */
package contentserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {
    private Media() {
    }

    /** A WAV file holding the given number of seconds of silence. */
    static byte[] silentWav(int seconds, int sampleRate) {
        int dataBytes = seconds * sampleRate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataBytes).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataBytes);
        b.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        b.putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2);
        b.putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
        return b.array();
    }

    /** A size x size RGB PNG in a colour taken from the seed, with a lighter band across the middle. */
    static byte[] png(String seed, int size) {
        int h = seed.hashCode();
        int r = 64 + (h & 0x7f), g = 64 + ((h >>> 8) & 0x7f), bl = 64 + ((h >>> 16) & 0x7f);
        byte[] raw = new byte[size * (size * 3 + 1)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0;
            boolean band = y >= size * 2 / 5 && y < size * 3 / 5;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (band ? Math.min(255, r + 60) : r);
                raw[i++] = (byte) (band ? Math.min(255, g + 60) : g);
                raw[i++] = (byte) (band ? Math.min(255, bl + 60) : bl);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13);
            ihdr.putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(d, "IHDR", ihdr.array());
            chunk(d, "IDAT", z.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** An LRC file: title/artist tags, then one timed line every few seconds. */
    static String lrc(String title, String artist, List<String> lines) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ti:").append(title).append("]\n[ar:").append(artist).append("]\n");
        int seconds = 0;
        for (String line : lines) {
            sb.append(String.format("[%02d:%02d.00]", seconds / 60, seconds % 60)).append(line).append('\n');
            seconds += 4;
        }
        return sb.toString();
    }
}
