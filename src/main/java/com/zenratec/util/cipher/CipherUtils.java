/*
 * Static JCE helpers: an MD5 hex digest of a suffixed id, a Cipher built from a transformation
 * string, stream wrappers over that Cipher, AES/CBC/PKCS5Padding string encryption and decryption
 * with Base64 key and IV, and random key and IV generation. encrypt returns Base64 text, but
 * decrypt expects raw ciphertext bytes, so callers must Base64-decode encrypt's output first.
 */
package com.zenratec.util.cipher;

import android.util.Base64;

import com.zenratec.util.ByteUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {

	static final public String AES_CFB_NO_PADDING = "AES/CFB/NoPadding";
	static final public String AES                = "AES";
	static final public String AES_CTR_NO_PADDING = "AES/CTR/NoPadding";


	/**
	 * Appends the fixed suffix from getName to the id and digests its bytes in the platform
	 * default charset. The digest is returned through ByteUtils.asHex.
	 */
	public static String toMd5(String adv_id){
		MessageDigest m = new MD5();
		m.update((getName(adv_id)).getBytes());
		return ByteUtils.asHex(m.digest());
	}

	public static String getName(String adwUid){
		return adwUid + "jdfjkdshfaaa";
	}


	/**
	 * The key algorithm is the segment before the first slash: "AES/CTR/NoPadding" gives "AES",
	 * and plain "AES" stays "AES". A null iv initialises the cipher with no parameter spec.
	 */
	public static  Cipher getCipher(int mode, String transformation, byte[] rawKey, byte[] iv) throws Exception {
		String algorithm = transformation.split("/")[0];
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, algorithm);
		Cipher cipher = Cipher.getInstance(transformation);

		IvParameterSpec ivSpec;
		if(iv == null){
			ivSpec = null;
		}
		else{
			ivSpec = new IvParameterSpec(iv);
		}
		cipher.init(mode, skeySpec, ivSpec);
		return cipher;
	}


	/**
	 * Wraps input so bytes read through it pass through the cipher that getCipher configures for
	 * the given mode.
	 */
	public static InputStream getInputStream(int mode, String transformation, byte[] rawKey, byte[] iv, InputStream input, long sizeOfRawInputStream) throws Exception{

		Cipher cipher = getCipher(mode, transformation, rawKey, iv);

		InputStream cipherInputStream = new CipherInputStream(input, cipher);

		return cipherInputStream;

	}

	public static OutputStream getOutputStream(int mode, String transformation, byte[] rawKey, byte[] iv, OutputStream output) throws Exception{

		Cipher cipher = getCipher(mode, transformation, rawKey, iv);

		OutputStream cipherOutputStream = new CipherOutputStream(output, cipher);

		return cipherOutputStream;

	}

	/**
	 * Key and IV are Base64-decoded first. AES needs a 16, 24 or 32-byte key and CBC a 16-byte IV,
	 * otherwise init throws. A 5-byte input pads to one 16-byte block, which encodes to 24 Base64
	 * characters plus the line break that Base64.DEFAULT appends.
	 */
	public static String encrypt(String keyBase64, String ivBase64, String input) throws java.io.UnsupportedEncodingException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		IvParameterSpec ivParameterSpec = new IvParameterSpec(Base64.decode(ivBase64, Base64.DEFAULT));
		byte[] keyArray = Base64.decode(keyBase64, Base64.DEFAULT);
		SecretKeySpec secretKeySpec = new SecretKeySpec(keyArray, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

		return Base64.encodeToString(cipher.doFinal(input.getBytes()), Base64.DEFAULT);

	}

	public static String decrypt(String keyBase64, String ivBase64, byte[] encrypted) throws java.io.UnsupportedEncodingException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		IvParameterSpec ivParameterSpec = new IvParameterSpec(Base64.decode(ivBase64, Base64.DEFAULT));
		byte[] keyArray = Base64.decode(keyBase64, Base64.DEFAULT);
		SecretKeySpec secretKeySpec = new SecretKeySpec(keyArray, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		// Decodes with the platform default charset, so it matches the getBytes call in encrypt
		// only when both run under the same default.
		return new String(decrypted);
	}

	/**
	 * keySize is in bits (128, 192 or 256 for AES). A non-null seed is added with setSeed before
	 * generateKey.
	 */
	public static byte[] getRawKey(byte[] seed, int keySize) throws Exception {
		byte[] raw = null;
		KeyGenerator kgen = KeyGenerator.getInstance(AES);
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		if (seed != null) {

			sr.setSeed(seed);
		}
		kgen.init(keySize, sr);
		SecretKey skey = kgen.generateKey();
		raw = skey.getEncoded();
		return raw;
	}
	public static byte[] getIv() throws NoSuchAlgorithmException{
		// 16 bytes is the AES block size, which is the IV length CBC needs.
		return getRandomByte(16);
	}
	/**
	 * keyLength is in bytes, unlike getRawKey's bits: 32 gives a 256-bit key encoded as 44 Base64
	 * characters.
	 */
	public static String getRandomKey(int keyLength) throws NoSuchAlgorithmException{
		byte[] key = getRandomByte(keyLength);
		return Base64.encodeToString(key,Base64.DEFAULT);
	}

	public static byte[] getRandomByte(int value) throws NoSuchAlgorithmException{
		byte[] randomBytes = new byte[value];
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");          // SecureRandom Random number generator that implements the SHA-1 algorithm.
		sr.nextBytes(randomBytes);
		return randomBytes;
	}
}
