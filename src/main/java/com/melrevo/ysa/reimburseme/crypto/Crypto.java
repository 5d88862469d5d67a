/*
 * Static helpers for password-based AES encryption using the JCA. getSecretKey stretches a
 * passphrase and a hex salt into a 256-bit AES key, generateSalt and generateIv supply random
 * inputs, and encrypt and decrypt run AES in CBC mode with PKCS5 padding. Decryption needs the
 * same key and the same IV that were used to encrypt. Anyone storing ciphertext therefore has to
 * keep the salt, to rebuild the key, and the IV. getHash hashes text plus salt with SHA-512, and
 * every failure is wrapped in CryptoException.
 */
package com.melrevo.ysa.reimburseme.crypto;

import com.melrevo.ysa.reimburseme.util.Log;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    private final static String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    private final static String RANDOM_ALGORITHM = "SHA1PRNG";
    private final static String SECRET_KEY_ALGORITHM = "AES";
    /**
     * Provider name passed to every Cipher, SecretKeyFactory and MessageDigest lookup here. If no
     * provider with this name is installed, those calls throw, and the error surfaces as
     * CryptoException.
     */
    public final static String PROVIDER = "BC";
    private final static String HASH_ALGORITHM = "SHA-512";
    private final static String PBE_ALGORITHM = "PBEWithSHA256And256BitAES-CBC-BC";

    private final static boolean mDebug = false;

    public final static int PBE_ITERATION_COUNT = 1000;
    /**
     * Salt and IV sizes are counted in bytes before any hex conversion. 16 bytes matches the AES
     * block size that a CBC IV requires.
     */
    public final static int SALT_LENGTH = 100;
    public final static int IV_LENGTH = 16;
    public final static String TAG = "Crypto";


    public static byte[] encrypt(SecretKey key, byte[] cleartext, byte[] mIv) throws CryptoException {
        try{

            Log.v(TAG, "Setting Up Encryption Specficiations", mDebug);
            // The IV must be exactly 16 bytes for AES-CBC. Any other length makes init throw, and
            // that error is rewrapped below.
            IvParameterSpec iv = new IvParameterSpec(mIv);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, PROVIDER);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            Log.v(TAG, "Encrypting Data", mDebug);
            // PKCS5 padding rounds the output up to the next 16-byte block. For example, 20 bytes
            // of cleartext give 32 bytes of ciphertext, and 32 bytes give 48.
            byte []cipherText = cipher.doFinal(cleartext);

            Log.v(TAG, "Data Encrypted Successfully, Returning", mDebug);
            return cipherText;

        } catch(Exception e) {

            Log.v(TAG, "Data Not Encrypted Successfully, Throwing", mDebug);
            throw new CryptoException("Unable to encrypt", e);

        }
    }


    public static byte[] decrypt(SecretKey key, byte[] ciphertext, byte[] mIv) throws CryptoException {
        try {

            Log.v(TAG, "Setting Up Dencryption Specification", mDebug);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, PROVIDER);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(mIv));

            Log.v(TAG, "Decrypting Data", mDebug);
            // A wrong key usually fails here as a bad-padding error. Unlike in encrypt, that
            // message is appended to the CryptoException text.
            byte[] clearText = cipher.doFinal(ciphertext);

            Log.v(TAG, "Data Decrypted Successfully, Returning", mDebug);

            return clearText;


        } catch(Exception e) {
            Log.v(TAG, "Data Not Decrypted Successfully, Throwing", mDebug);
            throw new CryptoException("Unable to decrypt - " + e.getMessage(), e);
        }
    }


    public static SecretKey getSecretKey(String mPem, String mSalt) throws CryptoException {

        try{

            Log.v(TAG, "Generating Random Secret Key", mDebug);
            // The salt string is hex-decoded before use, so output from generateSalt can be passed
            // straight in. PBE_ITERATION_COUNT and the 256-bit length together fix the derived
            // key.
            PBEKeySpec pbeKey = new PBEKeySpec(mPem.toCharArray(), HexEncoder.toByte(mSalt), PBE_ITERATION_COUNT, 256);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(PBE_ALGORITHM, PROVIDER);
            SecretKey sk = skf.generateSecret(pbeKey);
            byte[] skeyBytes = sk.getEncoded();
            // Only the raw derived bytes are kept and rewrapped as a plain AES key, so Cipher
            // accepts the key for AES/CBC rather than treating it as a PBE key.
            SecretKeySpec skey = new SecretKeySpec(skeyBytes, SECRET_KEY_ALGORITHM);

            Log.v(TAG, "Secret Key Generated Successfully, Returning", mDebug);
            return skey;

        } catch(Exception e) {
            Log.v(TAG, "Secret Key Not Generated Successfully, Throwing", mDebug);
            throw new CryptoException("Unable to get secret key", e);
        }
    }


    /** Returns a hash of the string.
     * @param data string to hash
     * @param mSalt salt for the string
     * @return hash value
     * @throws CryptoException thrown if hash cannot be generated
     */
    public static String getHash(String data, String mSalt)
            throws CryptoException {
        try{

            Log.v(TAG, "Generating Hash", mDebug);
            MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM, PROVIDER);
            // The salt is appended to the data as text before UTF-8 encoding. As a result,
            // getHash("ab","c") and getHash("a","bc") return the same hex digest.
            String source = data + mSalt;
            byte[] ahash = md.digest(source.getBytes("UTF-8"));

            Log.v(TAG, "Hash Generated Successfully, Returning", mDebug);
            return HexEncoder.toHex(ahash);

        }catch(Exception e){

            Log.v(TAG, "Hash Not Generated Successfully, Throwing", mDebug);
            throw new CryptoException("Unable to get hash", e);

        }
    }


    /** Returns random salt bytes as a hex string.
     * @return salt string
     * @throws CryptoException thrown if salt cannot be generated
     */
    public static String generateSalt() throws CryptoException {
        try{

            Log.v(TAG, "Generating Salt", mDebug);
            SecureRandom random = SecureRandom.getInstance(RANDOM_ALGORITHM);
            byte[] values = new byte[SALT_LENGTH];
            random.nextBytes(values);
            String vals =  HexEncoder.toHex(values);

            Log.v(TAG, "Salt Generated Successfully, Returning", mDebug);
            return vals;

        }catch(Exception e){

            Log.v(TAG, "Salt Not Genereated Successfully, Throwing", mDebug);
            throw new CryptoException("Unable to generate salt", e);

        }
    }


    public static byte[] generateIv() throws CryptoException {
        try{

            SecureRandom random = SecureRandom.getInstance(RANDOM_ALGORITHM);
            byte[] values = new byte[IV_LENGTH];
            random.nextBytes(values);

            Log.v(TAG, "IVGenerated Successfully, Returning", mDebug);
            return values;

        }catch(Exception e){

            Log.v(TAG, "IV Not Generated Successfully, Throwing", mDebug);
            throw new CryptoException("Unable to generate IV", e);

        }
    }

}
