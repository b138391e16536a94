/*
 * Reads one entry from an APK's signing block by integer id and returns its bytes, or those bytes
 * decoded as UTF-8 text. get opens the file read-only, has SigningBlockUtil locate the block and
 * split it into an id-to-buffer map, then copies out the requested entry. Every failure ends in
 * null rather than an exception.
 */
package com.galderel.kkw.sdk.walle;

import lib.channel.apk.signing.block.SigningBlockUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class PayloadReader
{

    /**
     * Returns null when the file cannot be read, the block is missing or unparsable, or the id is
     * absent. The returned array is a fresh copy of just the entry's bytes.
     */
    public static byte[] get(File apk, int id)
    {
        RandomAccessFile randomAccessFile = null;
        try
        {
            randomAccessFile = new RandomAccessFile(apk, "r");

            FileChannel fc = null;
            Map<Integer, ByteBuffer> results = null;

            try
            {
                fc = randomAccessFile.getChannel();
                // An IOException from here is swallowed and leaves results null, which the check
                // below turns into a null return.
                results = SigningBlockUtil.parseIdValues(SigningBlockUtil.findSigningBlock(fc).first);
            }
            catch (IOException ignore)
            {
            }
            finally
            {
                if (fc != null)
                {
                    try
                    {
                        fc.close();
                    }
                    catch (IOException ignored) {}
                }
            }
            if (results == null)
                return null;
            ByteBuffer value = results.get(id);
            if (value == null)
                return null;
            int arrayOffset = value.arrayOffset();
            byte[] array = value.array();
            // Copies the bytes between position and limit, measured from the start of the backing
            // array. For example, arrayOffset 8, position 4 and limit 20 copy array indices 12 to
            // 27.
            return Arrays.copyOfRange(array, arrayOffset + value.position(), arrayOffset + value.limit());
        }
        catch (IOException ignore)
        {
            return null;
        }
        catch (SignatureNotFoundException ignore)
        {
            return null;
        }
        finally
        {
            if (randomAccessFile != null)
            {
                try
                {
                    randomAccessFile.close();
                }
                catch (IOException ignored) {}
            }
        }
    }

    /**
     * Returns null when get finds nothing or the UTF-8 charset is unavailable.
     */
    public static String getString(File apk, int id)
    {
        byte[] bytes = get(apk, id);
        if (bytes == null)
            return null;
        try
        {
            return new String(bytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
