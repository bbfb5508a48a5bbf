/*
 * Converts between bytes and a Base64-style text form whose last two alphabet symbols are '.' and
 * '/'. encode handles whole 3-byte groups in a loop and then pads the remaining one or two bytes
 * with '='. decode collects bytes in memory through decodeTo, which reads 4-character groups, maps
 * each one back with decodeChar, and stops at the first group that contains padding.
 */
package com.unicom.smspurchase;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64
{
    /**
     * The index is a 6-bit value: 0-25 map to 'A'-'Z', 26-51 to 'a'-'z', 52-61 to digits, 62 to
     * '.' and 63 to '/'. decodeChar must keep the same mapping.
     */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789./"
            .toCharArray();

    /**
     * <p>
     * Encodes data using the base64 algorithm.
     * </p>
     *
     * @param data Data to be encoded
     * @return String containing Base64 data
     */
    public static String encode(final byte[] data)
    {
		/* Determine the length of the data */
        int dataLen = data.length;
        // Only a starting capacity hint; the real output length is 4 characters per 3 input bytes,
        // rounded up.
        StringBuffer b = new StringBuffer(data.length * 3 / 2);
        // Full groups are taken while at least three bytes remain. An empty array gives a limit of
        // -3, so the loop is skipped and the method returns "".
        final int limit = dataLen - 3;
        int dataIndex = 0;
        for (int newlineCount = 0; dataIndex <= limit; )
        {
            {
                final int char1 = (data[dataIndex++] & 0xff) << 16;
                final int char2 = (data[dataIndex++] & 0xff) << 8;
                final int char3 = data[dataIndex++] & 0xff;
				/* Determine the four characters we need to append */
                final int combined = char1 | char2 | char3;
                final byte char4 = (byte) (combined & 0x3f);
                final byte char3_ = (byte) ((combined >> 6) & 0x3f);
                final byte char2_ = (byte) ((combined >> 12) & 0x3f);
                final byte char1_ = (byte) ((combined >> 18) & 0x3f);
                b.append(ALPHABET[char1_]);
                b.append(ALPHABET[char2_]);
                b.append(ALPHABET[char3_]);
                b.append(ALPHABET[char4]);
            }

            if (newlineCount++ >= 14)
            {
                newlineCount = 0;
            }
        }
		/* padding */
        if (dataIndex == data.length - 2)
        {
            // Two leftover bytes give 16 bits, which fill three characters (the last one
            // zero-padded in its low 2 bits) followed by one '='.
            final int char1 = (data[dataIndex++] & 0xff) << 16;
            final int char2 = (data[dataIndex++] & 0xff) << 8;
            final int combined = char1 | char2;
            byte char3 = (byte) ((combined >> 6) & 0x3f);
            byte char2_ = (byte) ((combined >> 12) & 0x3f);
            byte char1_ = (byte) ((combined >> 18) & 0x3f);
            b.append(ALPHABET[char1_]);
            b.append(ALPHABET[char2_]);
            b.append(ALPHABET[char3]);
            b.append("=");
        } else if (dataIndex == data.length - 1)
        {
            // One leftover byte fills two characters (the second zero-padded in its low 4 bits)
            // followed by "==".
            final int combined = (data[dataIndex] & 0xff) << 16;
            byte char2_ = (byte) ((combined >> 12) & 0x3f);
            byte char1_ = (byte) ((combined >> 18) & 0x3f);
            b.append(ALPHABET[char1_]);
            b.append(ALPHABET[char2_]);
            b.append("==");
        }
        return b.toString();
    }

    /**
     * Inverse of ALPHABET. '=' maps to 0 so that a padded group can still be combined
     * arithmetically, and any other character is logged and stops decoding with a
     * RuntimeException.
     */
    private static int decodeChar(char ch)
    {
        if (ch >= 'A' && ch <= 'Z')
        {
            return ch - 'A';
        } else if (ch >= 'a' && ch <= 'z')
        {
            return ch - 'a' + 26;
        } else if (ch >= '0' && ch <= '9')
        {
            return ch - '0' + 26 + 26;
        } else
        {
            switch (ch)
            {
                case '.':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    Log.e("unexpected code: ", ch + "");
                    throw new RuntimeException("unexpected code: " + ch);
            }
        }
    }

    /**
     * Any IOException from decodeTo is rethrown as a RuntimeException without a cause. A failure
     * while closing the stream is only printed, because the bytes have already been copied out.
     */
    public static byte[] decode(String string)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            decodeTo(string, bos);
        } catch (IOException e)
        {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try
        {
            bos.close();
        } catch (IOException ex)
        {
            System.err.println("Error while decoding BASE64: "
                    + ex.toString());
        }
        return decodedBytes;
    }

    /**
     * Expects groups of exactly four symbols. A trailing group shorter than four makes charAt
     * throw StringIndexOutOfBoundsException, and whitespace is skipped only between groups, never
     * inside one.
     */
    private static void decodeTo(String s, OutputStream out) throws IOException
    {
        int index = 0;
        int len = s.length();
        while (true)
        {
            // skip whitespace
            if (index < len && s.charAt(index) <= ' ')
            {
                // Every character up to and including space (control characters, newlines, tabs)
                // is skipped.
                index += 1;
                continue;
            }
            if (index == len)
            {
                return;
            }
            // Example: "TWE=" gives 19<<18 + 22<<12 + 4<<6, that is 0x4D6100, from which 0x4D and
            // 0x61 are written before the '=' check returns.
            int value = (decodeChar(s.charAt(index)) << 18)
                    + (decodeChar(s.charAt(index + 1)) << 12)
                    + (decodeChar(s.charAt(index + 2)) << 6)
                    + (decodeChar(s.charAt(index + 3)));
            out.write((value >> 16) & 0xff);
            // Padding ends decoding entirely, so any characters after a padded group are never
            // read.
            if (s.charAt(index + 2) == '=')
            {
                return;
            }
            out.write((value >> 8) & 0xff);
            if (s.charAt(index + 3) == '=')
            {
                return;
            }
            out.write(value & 0xff);
            // Reached only for a group with no padding, after all three of its bytes have been
            // written.
            index += 4;
        }
    }
}
