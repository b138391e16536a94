/*
 * Locates and splits the APK Signing Block of a zip-based APK. findSigningBlock finds the End of
 * Central Directory record and takes the central directory offset from it. It then checks the
 * block's footer and both of its size fields, since the block sits just before that offset.
 * parseIdValues walks the block's length-prefixed ID-value entries. Every read goes through read,
 * which returns little-endian buffers, the byte order the format uses.
 */
package lib.channel.apk.signing.block;

import com.galderel.kkw.sdk.walle.SignatureNotFoundException;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

//APK 签名块(APK Signing Block,v2 签名方案)的查找与解析,紧挨在中央目录之前:
//uint64 大小 | 若干 (uint64 长度, uint32 ID, 值) | uint64 大小 | "APK Sig Block 42"
public final class SigningBlockUtil {
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final int EOCD_SIZE = 22, EOCD_SIG = 0x06054b50;

    public static final class Pair<A, B> {
        public final A first;
        public final B second;

        Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }
    }

    //返回 (整个签名块, 它在文件中的偏移)
    public static Pair<ByteBuffer, Long> findSigningBlock(FileChannel fc) throws IOException, SignatureNotFoundException {
        long size = fc.size();
        // The record is 22 bytes plus a comment of at most 0xffff bytes, so this tail must contain
        // it; smaller files are read whole.
        ByteBuffer tail = read(fc, Math.max(0, size - EOCD_SIZE - 0xffff), (int) Math.min(size, EOCD_SIZE + 0xffff));
        int eocd = tail.capacity() - EOCD_SIZE;
        // Scans backward from the last possible start. A candidate counts only if its signature
        // matches and its comment-length field at offset 20 equals exactly the bytes after it,
        // which rejects signature bytes that appear inside a comment.
        while (eocd >= 0 && (tail.getInt(eocd) != EOCD_SIG || (tail.getShort(eocd + 20) & 0xffff) != tail.capacity() - EOCD_SIZE - eocd))
            eocd--;
        if (eocd < 0) throw new IOException("not a zip: no End of Central Directory");
        // Unsigned 32-bit offset; at least 32 bytes are needed for a block's minimal framing, and
        // it may not lie past the record.
        long cdOffset = tail.getInt(eocd + 16) & 0xffffffffL;
        if (cdOffset < 32 || cdOffset > size - tail.capacity() + eocd) throw new SignatureNotFoundException("no room for a signing block");
        // The 24 bytes before the central directory are the trailing 8-byte size followed by the
        // 16-byte magic.
        ByteBuffer footer = read(fc, cdOffset - 24, 24);
        if (!Arrays.equals(Arrays.copyOfRange(footer.array(), 8, 24), MAGIC)) throw new SignatureNotFoundException("no signing block magic");
        long blockSize = footer.getLong(0);
        // The size excludes the leading 8-byte size field itself, so the whole block, blockSize +
        // 8, must fit in an int-sized buffer and start at or after offset 0.
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || cdOffset - blockSize - 8 < 0)
            throw new SignatureNotFoundException("bad signing block size " + blockSize);
        // E.g. cdOffset 4096 and blockSize 1000 give offset 3088 and a 1008-byte read.
        long offset = cdOffset - blockSize - 8;
        ByteBuffer block = read(fc, offset, (int) blockSize + 8);
        if (block.getLong(0) != blockSize) throw new SignatureNotFoundException("signing block sizes differ");
        return new Pair<>(block, offset);
    }

    //解析签名块中的 ID-值 对;值为共享签名块内容的切片
    public static Map<Integer, ByteBuffer> parseIdValues(ByteBuffer block) throws SignatureNotFoundException {
        // Entries lie between the leading 8-byte size and the trailing 24 bytes of size and magic;
        // slice() makes them start at position 0.
        ByteBuffer pairs = ((ByteBuffer) block.duplicate().position(8).limit(block.capacity() - 24)).slice().order(ByteOrder.LITTLE_ENDIAN);
        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        while (pairs.remaining() >= 8) {
            long len = pairs.getLong();
            // len counts the 4-byte ID plus the value, so it must be at least 4 and fit in what
            // remains.
            if (len < 4 || len > pairs.remaining()) throw new SignatureNotFoundException("bad id-value length " + len);
            int id = pairs.getInt();
            // E.g. len 12 leaves an 8-byte value after the ID; a repeated ID replaces the earlier
            // value but keeps its first place in iteration order.
            int end = pairs.position() + (int) len - 4;
            result.put(id, ((ByteBuffer) pairs.duplicate().limit(end)).slice());
            pairs.position(end);
        }
        return result;
    }

    private static ByteBuffer read(FileChannel fc, long position, int length) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        // Positional reads leave the channel position untouched; the loop repeats until the buffer
        // is full and throws EOFException if the file ends first.
        while (buf.hasRemaining())
            if (fc.read(buf, position + buf.position()) < 0) throw new EOFException();
        buf.flip();
        return buf;
    }
}
