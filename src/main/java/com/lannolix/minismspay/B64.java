/*
 * Converts between bytes and a Base64 text whose last two symbols are '.' and '/', which AES uses
 * for its ciphertext. encode packs each three bytes into four symbols and pads the tail with '='.
 * decode reads groups of four symbols back through decodeChar and stops writing at the first '='
 * in a group.
 */
package com.lannolix.minismspay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// BASE64编码，解码

public final class B64 {
	private B64 ()
	{}
	
    /**
     * The index is the 6-bit value, and '.' stands at 62 where standard Base64 has '+', so input
     * that contains '+' makes decodeChar throw.
     */
    private final static char[] alphabet 
  = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789./".toCharArray();

    private static int decodeChar(char c) {
        if (c>='A' && c<='Z') 
	        return c-'A';
        if (c>='a' && c<='z') 
	        return c-'a'+26;
        if (c>='0' && c<='9') 
	        return c-'0'+26+26;
        switch(c) {
            case '.':
	            return 62;
            case '/':
	            return 63;
            case '=':
	            // Padding decodes as zero so the group can still be assembled; decodeTo then drops
	            // the bytes it would give.
	            return 0;
            default:
	            throw new RuntimeException("unexpected code: " + c);
        }
    }  // decodeChar

    protected static byte[] decode(String s) {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    try {
	        decodeTo(s, bos);
    	} catch (IOException e) {
	        throw new RuntimeException();
	    }
        byte[] decodedBytes = bos.toByteArray();
	    try { 
	        bos.close(); 
        } catch (IOException ex) {
	        System.err.println("Error while decoding BASE64: "+ex.toString());
	    }
        return decodedBytes;
    }

    private static void decodeTo(String s, OutputStream os) 
    throws IOException {
        int i = 0;

        int len = s.length();

        while(true) {
	        while(i<len && s.charAt(i)<=' ') i++;
    	    if (i == len)
	        break;
	        int tri = (decodeChar(s.charAt(i)) << 18) + 
	              (decodeChar(s.charAt(i+1)) << 12) +
	              (decodeChar(s.charAt(i+2)) << 6) +
	              (decodeChar(s.charAt(i+3)));
	        os.write((tri >> 16) & 255);
	        // A '=' in third place means the group held one byte, so only the top byte is written;
	        // a '=' in fourth place means it held two.
	        if (s.charAt(i+2) == '=') break;
    	    os.write((tri >> 8) & 255);
	        if (s.charAt(i+3) == '=') break;
	        os.write((tri) & 255);
	    
    	    i += 4;
	    }
    }  // decodeTo

    protected static String encode(byte[] octetString) {
        int bit24 = 0;
        int bit6;
        StringBuffer sb = new StringBuffer((octetString.length*3)/2);

        // end is the last index where a full triple can start, and after the loop i is end+1 when
        // two bytes remain and end+2 when one remains. For 5 bytes end is 2, the loop runs once
        // and i is 3, the two-byte case; for 0 bytes end is -3, neither case matches, and the
        // result is empty.
        final int end=octetString.length-3;
        int i;
        int linePos = 0;
        
        for(i=0; i<=end; i+=3) {
            bit24 = ((octetString[i]&0xff)<<16) |
                        ((octetString[i+1]&0xff)<<8) |
                        (octetString[i+2]&0xff);

            bit6 = (bit24>>18)&0x3f;
            sb.append(alphabet[bit6]);
            bit6 = (bit24>>12)&0x3f;
            sb.append(alphabet[bit6]);
            bit6 = (bit24>>6)&0x3f;
            sb.append(alphabet[bit6]);
            bit6 = (bit24)&0x3f;
            sb.append(alphabet[bit6]);
            
            if (linePos++ >= 14) 
                linePos = 0;
        }
        // 剩余两个字节
        if (i == end+1) {
            bit24 = ((octetString[i]&0xff)<<16) | ((octetString[i+1]&0xff)<<8);

            bit6 = (bit24>>18)&0x3f;
            sb.append(alphabet[bit6]);
            bit6 = (bit24>>12)&0x3f;
            sb.append(alphabet[bit6]);
            bit6 = (bit24>>6)&0x3f;
            sb.append(alphabet[bit6]);
            sb.append("=");
        // 剩余一个字节
        } else if (i == end+2) {
            bit24 = ((octetString[i]&0xff)<<16) ;
            bit6 = (bit24>>18)&0x3f;
            sb.append(alphabet[bit6]);
            bit6 = (bit24>>12)&0x3f;
            sb.append(alphabet[bit6]);
            sb.append("==");
        }
        return sb.toString();
    }  // encode
}
