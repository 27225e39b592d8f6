// Stand-in for the device's "AndroidKeyStore" JCA provider on the JVM: RSA key pairs generated from a KeyPairGeneratorSpec and kept in memory by alias.
package standin;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * A provider named "AndroidKeyStore" with a KeyStore of that type and an RSA KeyPairGenerator.
 * The generator takes {@code android.security.KeyPairGeneratorSpec} (alias, key size, subject, serial number,
 * dates) and stores the new pair under the spec's alias; the key store reads it back with containsAlias,
 * getCertificate (whose public key is the pair's) and getKey. Keys live as long as the JVM.
 * The AES and RSA ciphers themselves come from the providers already present (under Robolectric Conscrypt and
 * BouncyCastle both serve "AES/CBC/PKCS7Padding" and "RSA/ECB/PKCS1Padding").
 */
public final class AndroidKeyStoreStandIn extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private static final Map<String, Entry> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<String, Entry>());

    /** Registers the provider once per JVM; call it before the app first opens its key store. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    @SuppressWarnings("deprecation")
    private AndroidKeyStoreStandIn() {
        super(NAME, 1.0, "In-memory stand-in for the Android key store");
        putService(new Service(this, "KeyStore", NAME, InMemoryKeyStore.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new InMemoryKeyStore();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", RsaGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new RsaGenerator();
            }
        });
    }

    private static final class Entry {
        final KeyPair keyPair;
        final Certificate certificate;
        final Date created = new Date();

        Entry(KeyPair keyPair, Certificate certificate) {
            this.keyPair = keyPair;
            this.certificate = certificate;
        }
    }

    /** A self-signed certificate reduced to what callers read: the subject's public key. */
    static final class KeyCertificate extends Certificate {
        private final PublicKey publicKey;
        private final X500Principal subject;
        private final BigInteger serialNumber;

        KeyCertificate(PublicKey publicKey, X500Principal subject, BigInteger serialNumber) {
            super("X.509");
            this.publicKey = publicKey;
            this.subject = subject;
            this.serialNumber = serialNumber;
        }

        @Override
        public byte[] getEncoded() throws CertificateEncodingException {
            throw new CertificateEncodingException("the stand-in certificate has no encoding");
        }

        @Override
        public void verify(PublicKey key) throws InvalidKeyException, SignatureException {
            // Self-signed: only its own key verifies it.
            if (!publicKey.equals(key)) {
                throw new SignatureException("not signed by this key");
            }
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws InvalidKeyException, SignatureException {
            verify(key);
        }

        @Override
        public String toString() {
            return "Certificate[subject=" + subject + ", serial=" + serialNumber + ", key=" + publicKey.getAlgorithm() + "]";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    public static final class InMemoryKeyStore extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.keyPair.getPrivate();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : new Certificate[]{entry.certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.certificate;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.created;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("keys enter the stand-in key store through its KeyPairGenerator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys enter the stand-in key store through its KeyPairGenerator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("keys enter the stand-in key store through its KeyPairGenerator");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (ENTRIES) {
                return Collections.enumeration(new ArrayList<>(ENTRIES.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (ENTRIES) {
                for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) {
                    if (e.getValue().certificate.equals(cert)) {
                        return e.getKey();
                    }
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the Android key store is not written to a stream");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Like the device's key store: load(null) opens it, there is nothing to read.
            if (stream != null) {
                throw new IllegalArgumentException("the Android key store takes no stream");
            }
        }
    }

    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private static final int DEFAULT_KEY_SIZE = 2048;

        private String alias;
        private int keySize = DEFAULT_KEY_SIZE;
        private X500Principal subject;
        private BigInteger serialNumber;
        private SecureRandom random;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            this.keySize = keysize;
            this.random = random;
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // The spec is read by its getters: under Robolectric each sandbox has its own copy of the android
            // classes, while this provider stays registered once for the JVM.
            if (params == null || !params.getClass().getName().equals("android.security.KeyPairGeneratorSpec")) {
                throw new InvalidAlgorithmParameterException("expected android.security.KeyPairGeneratorSpec, got " + params);
            }
            try {
                this.alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                this.keySize = size > 0 ? size : DEFAULT_KEY_SIZE;
                this.subject = (X500Principal) params.getClass().getMethod("getSubjectDN").invoke(params);
                this.serialNumber = (BigInteger) params.getClass().getMethod("getSerialNumber").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
            if (alias == null) {
                throw new InvalidAlgorithmParameterException("the spec has no alias");
            }
            this.random = random;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) {
                throw new IllegalStateException("initialize the generator with a KeyPairGeneratorSpec first");
            }
            KeyPair keyPair;
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
                if (random != null) {
                    rsa.initialize(keySize, random);
                } else {
                    rsa.initialize(keySize);
                }
                keyPair = rsa.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            ENTRIES.put(alias, new Entry(keyPair, new KeyCertificate(keyPair.getPublic(), subject, serialNumber)));
            return keyPair;
        }
    }
}
