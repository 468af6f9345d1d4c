package host;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's Android keystore (the "AndroidKeyStore" provider), which Robolectric's host lacks: a
 * JCA provider whose key store keeps the secret keys its key generator makes under the alias the
 * KeyGenParameterSpec names, in memory for the life of the process. The keys are plain AES keys that the JDK's own
 * ciphers use, so what the app seals with a keystore key it can open again in the same process.
 */
public final class AndroidKeyStoreStandIn extends Provider {
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "stand-in for the Android keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Registers the provider once in this JVM. */
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, (SecretKey) key);
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            KEYS.put(alias, new SecretKeySpec(key, "AES"));
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("certificates are not kept");
        }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public void engineLoad(KeyStore.LoadStoreParameter param) { }
    }

    /** Makes an AES key of the spec's size and keeps it under the spec's keystore alias. */
    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        private int bits = 256;
        private SecureRandom random = new SecureRandom();

        @Override protected void engineInit(SecureRandom random) { this.random = random; }
        @Override protected void engineInit(int keySize, SecureRandom random) { this.bits = keySize; this.random = random; }
        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            try {
                // android.security.keystore.KeyGenParameterSpec, read by name: it belongs to the Android host
                Method getAlias = spec.getClass().getMethod("getKeystoreAlias");
                Method getSize = spec.getClass().getMethod("getKeySize");
                alias = (String) getAlias.invoke(spec);
                int size = (Integer) getSize.invoke(spec);
                if (size > 0) bits = size;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a keystore key spec: " + spec, e);
            }
            if (random != null) this.random = random;
        }
        @Override protected SecretKey engineGenerateKey() {
            byte[] raw = new byte[bits / 8];
            random.nextBytes(raw);
            SecretKey key = new SecretKeySpec(raw, "AES");
            if (alias != null) KEYS.put(alias, key);
            return key;
        }
    }
}
