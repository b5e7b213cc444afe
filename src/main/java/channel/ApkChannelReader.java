/*
 * Finds the channel data without unpacking the APK. It locates the ZIP end-of-central-directory
 * record, reads the central directory offset from it, and checks that the 24 bytes right before
 * that offset are a signing-block footer. It then walks the block's id-value pairs until it
 * reaches the channel id. The value is parsed as JSON and flattened into a string map, and
 * readChannelInfo wraps that map and lifts out its "channel" entry. Every failure, including I/O
 * errors, bad lengths and malformed JSON, comes back as null rather than as an exception.
 */
package channel;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel key-value pairs a packaging step writes into the APK signing block (a JSON
 * object under block id 0x71777777). An APK without that block, or a file that is no APK, gives
 * null.
 */
public class ApkChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /**
     * Holds the map that readChannelMap returned, not a copy, so extras also contains the
     * "channel" key.
     */
    public static class ChannelInfo {
        private final String channel;
        private final Map<String, String> extras;

        ChannelInfo(String channel, Map<String, String> extras) {
            this.channel = channel;
            this.extras = extras;
        }

        public String getChannel() {
            return channel;
        }

        public Map<String, String> getExtras() {
            return extras;
        }
    }

    public static ChannelInfo readChannelInfo(File apk) {
        Map<String, String> map = readChannelMap(apk);
        if (map == null) return null;
        // channel is null when the JSON has no "channel" key, but the ChannelInfo itself is still
        // returned.
        return new ChannelInfo(map.get("channel"), map);
    }

    public static Map<String, String> readChannelMap(File apk) {
        if (apk == null || !apk.isFile()) return null;
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // 22 bytes is the size of an end-of-central-directory record with an empty comment, so
            // a shorter file cannot hold one.
            if (length < 22) return null;
            // End of central directory: the last record starting with 0x06054b50.
            int tail = (int) Math.min(length, 22 + 0xFFFF);
            // The record is 22 bytes followed by a comment of at most 0xFFFF bytes, so it lies
            // within the last 22 + 0xFFFF bytes. A 1,000-byte file is read whole.
            ByteBuffer end = read(file, length - tail, tail);
            int eocd = -1;
            // Scans backwards from the last position where a whole record fits, so the match
            // nearest the end wins.
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) return null;
            // Offset 16 of the record holds the central directory's start as an unsigned 32-bit
            // value; the mask keeps offsets above 2 GiB positive.
            long centralDir = end.getInt(eocd + 16) & 0xFFFFFFFFL;
            // A signing block needs at least its 8-byte leading size and the 24-byte footer before
            // the central directory.
            if (centralDir < 32) return null;
            // Footer layout: an 8-byte block size, then the 16-byte magic, ending right where the
            // central directory begins.
            ByteBuffer footer = read(file, centralDir - 24, 24);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            // The stored size counts everything after the leading 8-byte size field. For example,
            // a central directory at 10,000 with size 1,000 puts the block start at 8,992.
            long blockStart = centralDir - blockSize - 8;
            if (blockStart < 0 || blockSize > Integer.MAX_VALUE) return null;
            // Skips the leading size field and leaves out the 24-byte footer, so only the id-value
            // pairs remain.
            ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                // Each pair is an 8-byte length covering the 4-byte id and the value, then the id,
                // then the value bytes.
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                // A length that would read past the block, or one shorter than the id, stops the
                // walk with null.
                if (valueLength < 0 || valueLength > pairs.remaining()) return null;
                byte[] value = new byte[valueLength];
                pairs.get(value);
                // Pairs with other ids are read and skipped. The first pair with the channel id
                // decides the result, even when its JSON fails to parse.
                if (id == CHANNEL_BLOCK_ID) {
                    JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
                    Map<String, String> map = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // optString stores non-string JSON values, such as numbers, in their
                        // string form.
                        map.put(key, json.optString(key, null));
                    }
                    return map;
                }
            }
            // The block was walked to its end without meeting the channel id.
            return null;
        } catch (Exception e) {
            // Also catches the JSONException thrown for a channel value that is not a JSON object,
            // and the errors from negative or oversized lengths.
            return null;
        }
    }

    /**
     * Reads exactly size bytes; readFully throws if the file ends first, which the caller turns
     * into null. The buffer is little-endian because ZIP and the signing block store their
     * integers that way.
     */
    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws java.io.IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
