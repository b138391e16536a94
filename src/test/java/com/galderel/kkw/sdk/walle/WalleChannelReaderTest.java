/*
 * Builds small zip files with a hand-made APK signing block and checks that the channel readers
 * find the ids stored in it, or nothing when the block is absent or malformed. block writes the
 * id-value pairs and the size and magic fields in little-endian order. apk writes a real zip and
 * inserts that block just before its central directory, then patches the end record so the
 * directory offset stays right. The tests point the application's sourceDir at these files or hand
 * them to PayloadReader directly.
 */
package com.galderel.kkw.sdk.walle;

import static org.junit.Assert.*;

import android.app.Application;
import com.galderel.kkw.sdk.comm.SmGameSdk;
import com.galderel.kkw.sdk.config.AppConfig;
import com.gartavia.vasdolly.helper.ChannelReaderUtil;
import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalleChannelReaderTest {
    static final int AD_ID = -2012129795;

    /** Signing block: the id-value pairs, then size and magic; headerDelta skews the leading size field. */
    static byte[] block(String magic, long headerDelta, int id1, String v1, int id2, String v2) {
        byte[] a = v1.getBytes(StandardCharsets.UTF_8), b = v2.getBytes(StandardCharsets.UTF_8);
        // Each pair is an 8-byte length, a 4-byte id and the value; the trailing 24 bytes are the
        // 8-byte size and the 16-byte magic. For v1 "x" and v2 "ad": 8+4+1+8+4+2+24 = 51, and the
        // buffer is 59 bytes with the leading size field.
        long size = 8 + 4 + a.length + 8 + 4 + b.length + 24;
        ByteBuffer buf = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        buf.putLong(size + headerDelta).putLong(4 + a.length).putInt(id1).put(a).putLong(4 + b.length).putInt(id2).put(b);
        // The trailing size is always exact, so a nonzero headerDelta makes the two size fields
        // differ.
        return buf.putLong(size).put(magic.getBytes(StandardCharsets.US_ASCII)).array();
    }

    /** A real zip with a comment, the block inserted before its central directory and the EOCD's offset moved. */
    static File apk(byte[] block) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setComment("c");
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {1, 2, 3});
        }
        ByteBuffer z = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The end record is 22 bytes plus the 1-byte comment "c", so it starts 23 bytes before the
        // end; offset 16 within it holds the central directory's start.
        int eocd = z.capacity() - 22 - 1, cd = z.getInt(eocd + 16);
        // The central directory moves forward by the block's length once the block is written
        // before it.
        z.putInt(eocd + 16, cd + block.length);
        File f = File.createTempFile("walle", ".apk");
        f.deleteOnExit();
        try (OutputStream o = new FileOutputStream(f)) {
            o.write(z.array(), 0, cd);
            o.write(block);
            o.write(z.array(), cd, z.capacity() - cd);
        }
        return f;
    }

    @Test
    public void channelAndExtrasFromTheApkSigningBlock() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File apk = apk(block("APK Sig Block 42", 0, ChannelReader.CHANNEL_BLOCK_ID, "{\"channel\":\"vivo\",\"aid\":\"77\"}", AD_ID, "ad123"));
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("vivo", SmGameSdk.getInstance().getChannelId());
        assertEquals("77", WalleChannelReader.get(app, "aid"));
        assertEquals("ad123", ChannelReaderUtil.getChannel(app, AD_ID));

        // An empty block leaves a plain zip with no signing block, so the channel id falls back to
        // AppConfig.sChannelId.
        app.getApplicationInfo().sourceDir = apk(new byte[0]).getPath();
        AppConfig.sChannelId = "def";
        assertEquals("def", SmGameSdk.getInstance().getChannelId());
        assertNull(WalleChannelReader.get(app, "aid"));
    }

    @Test
    public void blockWithoutMagicOrWithUnequalSizesGivesNoValues() throws IOException {
        assertNull(PayloadReader.getString(apk(new byte[0]), AD_ID));
        assertNull(PayloadReader.getString(apk(block("APK Sig Block 41", 0, 1, "x", AD_ID, "ad")), AD_ID));
        // A headerDelta of 8 makes the leading size 59 against a trailing 51 for these values,
        // which must be rejected like a wrong magic.
        assertNull(PayloadReader.getString(apk(block("APK Sig Block 42", 8, 1, "x", AD_ID, "ad")), AD_ID));
    }
}
