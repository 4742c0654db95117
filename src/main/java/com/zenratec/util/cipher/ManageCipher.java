package com.zenratec.util.cipher;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ciphers the SDK's own files: their names become MD5 hex, their content goes through AES/CTR
 * with a key derived from a key name and a random IV that starts each file. CTR makes encrypt and
 * decrypt the same operation, so a stream opened in either mode reads what the other wrote.
 */
public class ManageCipher {

    private static ManageCipher INSTANCE;
    /**
     * The AES block size, the length of CipherUtils.getIv.
     */
    private static final int IV_LENGTH = 16;

    public static synchronized ManageCipher getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ManageCipher();
        }
        return INSTANCE;
    }

    /**
     * The same name always gives the same file name.
     */
    public String encryptFileName(String fileName) {
        return CipherUtils.toMd5(fileName);
    }

    /**
     * One database file per company key.
     */
    public String encryptAdtagDbName(String companyKey) {
        return CipherUtils.toMd5(companyKey) + ".db";
    }

    /**
     * Reads first the IV that getOutputStream wrote at the start of the file.
     *
     * @param cipherMode {@link javax.crypto.Cipher#ENCRYPT_MODE} or {@link javax.crypto.Cipher#DECRYPT_MODE}
     * @param keyIndex   with keyName, selects the key
     */
    public InputStream getInputStream(int cipherMode, InputStream inputStream, int keyIndex, String keyName) throws Exception {
        final byte[] key = getKey(keyIndex, keyName);
        final byte[] iv = new byte[IV_LENGTH];
        new DataInputStream(inputStream).readFully(iv);
        return CipherUtils.getInputStream(cipherMode, CipherUtils.AES_CTR_NO_PADDING, key, iv, inputStream, 0);
    }

    /**
     * Each stream writes its own random IV first, so no two files share a keystream.
     *
     * @see #getInputStream(int, InputStream, int, String)
     */
    public OutputStream getOutputStream(int cipherMode, OutputStream outputStream, int keyIndex, String keyName) throws Exception {
        final byte[] key = getKey(keyIndex, keyName);
        final byte[] iv = CipherUtils.getIv();
        outputStream.write(iv);
        return CipherUtils.getOutputStream(cipherMode, CipherUtils.AES_CTR_NO_PADDING, key, iv, outputStream);
    }

    /**
     * 16 bytes, an AES-128 key.
     */
    private byte[] getKey(int keyIndex, String keyName) {
        return new MD5().digest(CipherUtils.getName(keyName + keyIndex).getBytes());
    }
}
