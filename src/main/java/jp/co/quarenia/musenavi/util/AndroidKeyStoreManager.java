/*
 * Keeps one RSA key pair in the platform key store under a fixed alias, creating it on first use,
 * and encrypts byte arrays with it. It also encrypts files in app-private storage with AES-CBC.
 * One instance is kept, and getInstance swaps in the latest context, which key generation and the
 * file methods use. encrypt and decrypt get their keys through getPublicKey and getPrivateKey,
 * which generate the pair when the alias is absent. The file methods instead build an AES key from
 * a hex string read through PreferenceUtil, write a random IV ahead of the ciphertext and read the
 * first 16 bytes back as the IV.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * AndroidKeyStore暗号化・復号化
 */
public class AndroidKeyStoreManager {
    // 鍵ストア情報系定義
    private static final String KEY_STORE_ALGORITHM = "RSA";
    /**
     * Both the generator and the store use this provider, so generated keys land in the store this
     * class reads. The constructor uses the same name as a literal.
     */
    private static final String KEY_PROVIDER = "AndroidKeyStore";
    /**
     * Every lookup and the generated pair use this one alias, so the class manages a single pair.
     */
    private static final String KEY_STORE_ALIAS = "musenavi_guide_alias";
    /**
     * With PKCS#1 v1.5 padding, each encrypt call takes at most the modulus size minus 11 bytes
     * (245 bytes for a 2048-bit key); larger input makes doFinal throw.
     */
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    private Context mContext;
    private KeyStore mKeyStore;

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static AndroidKeyStoreManager sInstance;

    private AndroidKeyStoreManager(Context context) {
        this.mContext = context;
        // load(null) opens the platform store. Any failure becomes an unchecked exception, so
        // getInstance either returns a working manager or throws.
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            mKeyStore.load(null);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("I/O Exception");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Security Exception");
        }
    }

    /**
     * AndroidKeyStoreManagerを取得します
     * @param context アプリケーションコンテキスト
     * @return AndroidKeyStoreManager
     */
    public static AndroidKeyStoreManager getInstance(@NonNull Context context) {
        // Later calls keep the same key store but replace the context, so key generation and file
        // access use the most recent caller's context.
        if (sInstance == null) {
            sInstance = new AndroidKeyStoreManager(context);
        } else {
            sInstance.mContext = context;
        }
        return sInstance;
    }

    /**
     * publicKeyを取得します
     * @return PublicKey
     */
    public PublicKey getPublicKey() {
        try {
            // If the alias exists, the public key comes from its certificate. Otherwise a new pair
            // is generated, so the first call to either getter creates the keys.
            if (mKeyStore.containsAlias(KEY_STORE_ALIAS)) {
                return mKeyStore.getCertificate(KEY_STORE_ALIAS).getPublicKey();
            }
            return createKeyPair().getPublic();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable Public Key.");
        }
    }

    /**
     * privateKeyを取得します
     * @return PrivateKey
     */
    public PrivateKey getPrivateKey() {
        try {
            if (mKeyStore.containsAlias(KEY_STORE_ALIAS)) {
                return (PrivateKey) mKeyStore.getKey(KEY_STORE_ALIAS, null);
            }
            return createKeyPair().getPrivate();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable Private Key.");
        }
    }

    /**
     * 公開鍵ペアを生成します
     * @return 鍵ペア
     */
    private KeyPair createKeyPair() {
        KeyPair keyPair = null;
        try {
            // Generating through the key store provider stores the pair under the spec's alias,
            // which is why the getters find it on later calls.
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KEY_STORE_ALGORITHM, KEY_PROVIDER);

            keyPairGenerator.initialize(createKeyPairGeneratorSpec());
            keyPair = keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return keyPair;
    }

    /**
     * KeyPairGeneratorSpecを生成します
     * @return KeyPairGeneratorSpec
     */
    private KeyPairGeneratorSpec createKeyPairGeneratorSpec() {
        // The certificate is valid from now until 100 years later. Its subject is CN= followed by
        // the alias, and its serial number is fixed.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 100);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(mContext)
                .setAlias(KEY_STORE_ALIAS)
                .setSubject(new X500Principal(String.format("CN=%s", KEY_STORE_ALIAS)))
                .setSerialNumber(BigInteger.valueOf(100000))
                .setStartDate(startDate.getTime())
                .setEndDate(endDate.getTime())
                .build();
        return spec;
    }

    /**
     * バイト配列を暗号化します
     * @param input 暗号化するバイト配列
     * @return 暗号化したバイト配列
     */
    public byte[] encrypt(byte[] input) {
        try {
            // A new Cipher is made on each call, so no cipher state carries over between calls.
            Cipher input_cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            input_cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            return input_cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Encryption failed.");
        }
    }

    /**
     * バイト配列を復号化します
     * @param input 暗号化済みバイト配列
     * @return 復号化したバイト配列
     */
    public byte[] decrypt(byte[] input) {
        try {
            Cipher output_cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            output_cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
            // The input must be a single RSA block made by encrypt with this same pair; otherwise
            // doFinal fails and a RuntimeException is thrown.
            return output_cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Decryption failed.");
        }
    }


    /**
     * ファイルを暗号化します
     * @param path 保存ファイルパス
     * @param data 暗号化して保存するデータ
     */
    public void encryptFile(String path, byte[] data) throws Exception {

        CipherOutputStream cipheros = null;

        try {
            Cipher input_cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            // The AES key is rebuilt from the hex string on each call. Its byte length (16, 24 or
            // 32) selects AES-128, -192 or -256.
            SecretKeySpec skeySpec = new SecretKeySpec(HexUtil.str2Byte(PreferenceUtil.getDBKey(mContext)), "AES");
            // No IV is given, so the cipher creates a random one, which getIV returns below.
            input_cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            // Mode 0 is MODE_PRIVATE: the file is replaced, not appended to.
            FileOutputStream file = mContext.openFileOutput(path, 0);
            // 先頭にIVを書き込む
            file.write(input_cipher.getIV());

            // The IV was written to the plain file stream before this wrap, so it is stored
            // unencrypted as the file's first 16 bytes, where decryptFile expects it.
            cipheros = new CipherOutputStream(file, input_cipher);

            // 256バイトずつ書き込む
            int index=0;
            // Copies the data in chunks of up to 256 bytes: 600 bytes give 256, 256 and 88, and
            // exactly 512 bytes give 256 then 256. Empty data skips the loop.
            while(index < data.length) {
                byte[] buff;
                if(index+256 < data.length) {
                    buff = new byte[256];
                } else {
                    buff = new byte[data.length - index];
                }
                for(int i=0;i < buff.length;i++) {
                    buff[i] = data[index];
                    index++;
                }
                cipheros.write(buff);
                cipheros.flush();
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (cipheros != null) {
                // Closing finishes the cipher, writes the last padded block and closes the file
                // stream. With PKCS7 padding, the ciphertext after the IV is a whole number of
                // 16-byte blocks.
                cipheros.close();
            }
        }
    }

    /**
     * ファイル読み込んで複合化
     * @param path ファイルパス
     * @return 複合化したバイナリ
     */
    public byte[] decryptFile(String path) throws Exception {

        CipherInputStream cipheris = null;

        try {
            FileInputStream file = mContext.openFileInput(path);
            Cipher output_cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            SecretKeySpec skeySpec = new SecretKeySpec(HexUtil.str2Byte(PreferenceUtil.getDBKey(mContext)), "AES");

            // 16 bytes is the AES block size and the IV length that encryptFile wrote at the
            // front.
            byte[] iv = new byte[16];
            file.read(iv);

            IvParameterSpec ivspec = new IvParameterSpec(iv);

            output_cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);

            // The file stream now sits past the IV, so the cipher reads only ciphertext.
            cipheris = new CipherInputStream(file, output_cipher);

            ByteArrayOutputStream bout = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];

            // Reads to the end in 1024-byte pieces and gathers the whole plaintext in memory.
            while (true) {
                int len = cipheris.read(buffer);
                if (len < 0) break;
                bout.write(buffer, 0, len);
            }
            return bout.toByteArray();

        } catch (Exception e) {
            throw e;
        } finally {
            if (cipheris != null) {
                // Closing the cipher stream also closes the file stream it wraps.
                cipheris.close();
            }
        }
    }

}
