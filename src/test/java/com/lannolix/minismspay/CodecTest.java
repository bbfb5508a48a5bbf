/*
 * Tests the encoding, hashing and cipher helpers on their own, with no payment flow. Each test
 * calls static helpers and checks their output against the JDK's own Base64, MessageDigest-style
 * hex or Cipher results, or against fixed expected strings. The NumberTo60 test also captures
 * System.out to check what its main method prints.
 */
package com.lannolix.minismspay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unicom.smspurchase.Base64;
import com.unicom.smspurchase.NumberTo60;
import com.unicom.smspurchase.PurSecurityIF;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

	@Test
	public void bothBase64CodecsUseTheDotAlphabetAndReadEachOther() {
		// The three prefixes cover inputs of one, two and three bytes, so both padding lengths and
		// the unpadded case are tested. Each begins with 0xFB, whose top six bits are 62 and map
		// to '+' in the standard alphabet. The UTF-8 text adds a longer sample.
		byte[][] samples = { { (byte) 0xFB }, { (byte) 0xFB, (byte) 0xEF },
				{ (byte) 0xFB, (byte) 0xEF, (byte) 0xFF }, "支付成功!".getBytes(StandardCharsets.UTF_8) };
		for (byte[] data : samples) {
			// The expected text is the JDK encoding with '+' replaced by '.', so both codecs must
			// use '.' where the standard alphabet has '+'.
			String expected = java.util.Base64.getEncoder().encodeToString(data).replace('+', '.');
			assertEquals(expected, Base64.encode(data));
			assertEquals(expected, B64.encode(data));
			// Decoding each codec's output with the other codec shows the two are interchangeable
			// in both directions.
			assertArrayEquals(data, Base64.decode(B64.encode(data)));
			assertArrayEquals(data, B64.decode(Base64.encode(data)));
		}
		assertEquals("abc", PurSecurityIF.base64decode(Base64.encode("abc".getBytes())));
	}

	@Test
	public void hexHelpers() {
		// Hex is expected in lowercase, two digits per byte, and hexStringToBytes is expected to
		// turn the text back into the same bytes.
		assertEquals("0aff", PurSecurityIF.byte2HexString(new byte[] { 0x0A, (byte) 0xFF }));
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, PurSecurityIF.hexStringToBytes("0aff"));
		// An empty string is expected to give null rather than an empty array.
		assertNull(PurSecurityIF.hexStringToBytes(""));
	}

	@Test
	public void aesRoundTripsAndEncryptDataWantsA16CharacterKey() throws Exception {
		String key = "0123456789abcdef";
		assertEquals("支付成功!", AES.decrypt(key, AES.encrypt(key, "支付成功!")));

		// encryptData is expected to return null for a null key and for a key of 10 characters;
		// only the 16-character key yields output.
		assertNull(AES.encryptData(null, "data"));
		assertNull(AES.encryptData("0123456789", "data"));
		String hex = AES.encryptData(key, "data");
		Cipher cipher = Cipher.getInstance("AES");
		// The hex is decrypted with the platform's default "AES" transformation and the key's raw
		// 16 bytes, so encryptData must produce exactly that cipher's output. The next assertion
		// requires the hex to be lowercase.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
		assertEquals("data", new String(cipher.doFinal(PurSecurityIF.hexStringToBytes(hex))));
		assertEquals(hex.toLowerCase(), hex);
	}

	@Test
	public void digests() throws Exception {
		// These are the well-known SHA-1 and SHA-256 digests of "abc", so sha1 and encryptSHA must
		// give lowercase hex of those standard hashes.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", ResourceTool.sha1("abc"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				ResourceTool.encryptSHA("abc".getBytes()));
	}

	@Test
	public void numberTo60HasAFixedWidth() {
		// 125 = 2 × 60 + 5, so the digits are 0, 2 and 5, padded to width 3; parseToLong reverses
		// the conversion.
		assertEquals("025", NumberTo60.parseToString("125", 3));
		assertEquals(125, NumberTo60.parseToLong("025"));
		// 216000 is 60 cubed and needs a fourth digit, so a width of 3 keeps only the three low
		// digits, all zero.
		assertEquals("000", NumberTo60.parseToString("216000", 3));
		// 59, the largest single digit, is written as 'X'.
		assertEquals("00X", NumberTo60.parseToString("59", 3));
		// getNext of 124 must equal the value parsed from "025", which is 125.
		assertEquals(new NumberTo60("025"), new NumberTo60(124L).getNext());
		assertFalse(new NumberTo60(125L).equals(new NumberTo60(126L)));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a failure in main still
		// leaves the real stream in place.
		System.setOut(new PrintStream(printed));
		try {
			NumberTo60.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().trim().matches("[0-9]{3}"));
	}
}
