/*
 * Masks bytes by XOR with a seed byte and an IV byte chosen from the byte's position, either while
 * writing to the wrapped stream or on arrays in memory.
 */
package com.zenratec.util.cipher;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XorOutputStream extends FilterOutputStream {
	int pos = 0;

	byte[] seed;
	int moduloLenSeed;
	byte[] iv;
	int moduloLenIv;

	public XorOutputStream(OutputStream stream, byte[] seed, byte[] iv) {
		super(stream);
		this.seed = seed;
		// Indices wrap at length minus one, e.g. a 5-byte seed gives index pos % 4.
		this.moduloLenSeed = seed.length - 1;
		this.iv = iv;
		this.moduloLenIv = iv.length - 1;
	}

	@Override
	public void write(int oneByte) throws IOException {
		int seedIndex = pos % moduloLenSeed;
		int ivIndex = pos % moduloLenIv;

		oneByte ^= seed[seedIndex] ^ iv[ivIndex];

		pos++;
		super.write(oneByte);
	}

	// XORs the byte b as if it were at stream position oneByte
	public byte write(int oneByte, byte b) {
		int seedIndex = oneByte % moduloLenSeed;
		int ivIndex = oneByte % moduloLenIv;
		return (byte) (b ^ seed[seedIndex] ^ iv[ivIndex]);
	}


	/**
	 * Masks in place from position 0, ignoring and not advancing pos.
	 */
	public byte[] writeByteArray(byte[] bs) {
		for (int i = 0; i < bs.length; i++) {
			bs[i] = write(i, bs[i]);
		}
		return bs;
	}

}
