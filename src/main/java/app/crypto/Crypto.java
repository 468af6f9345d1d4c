/*
 * Wraps a shared Tink Aead in static helpers that turn bytes or UTF-8 text into Base64 ciphertext
 * and back. Every helper reads the static cipher and key, so both must be assigned before the
 * first call. Until then the resulting NullPointerException is caught, logged and turned into a
 * null return, the same result as a failed decryption.
 */
package app.crypto;

import android.util.Base64;

import com.mivaren.apis.util.TLDiag;

import com.google.crypto.tink.Aead;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Crypto {
   public static Aead cipher;
   /**
    * Passed as the associated data of each Aead call, so a ciphertext only decrypts with the same
    * key bytes it was encrypted with.
    */
   public static byte[] key;
   public static final AtomicBoolean initialized = new AtomicBoolean(false);

   public static byte[] decryptToBytes(String encoded) {
      byte[] plain;
      try {
         // Flag 0 is Base64.DEFAULT, the same flag the encoders below use.
         byte[] data = Base64.decode(encoded, 0);
         plain = cipher.decrypt(data, key);
         // A null plaintext is routed into the shared catch block, so callers see a single null
         // failure path.
         if(plain == null) {
            throw new NullPointerException();
         }
      } catch (GeneralSecurityException | NullPointerException e) {
         TLDiag.d("Security", "decrypt error: " + e.toString());
         plain = null;
      }

      return plain;
   }

   public static String decryptToString(String encoded) {
      String plain;
      try {
         byte[] data = Base64.decode(encoded, 0);
         byte[] decrypted = cipher.decrypt(data, key);
         plain = new String(decrypted, StandardCharsets.UTF_8);
      } catch (GeneralSecurityException | NullPointerException e) {
         TLDiag.d("Security", "decrypt error: " + e.toString());
         plain = null;
      }

      return plain;
   }

   public static String encryptToBase64(byte[] data) {
      String encoded;
      try {
         encoded = Base64.encodeToString(cipher.encrypt(data, key), 0);
      } catch (GeneralSecurityException | NullPointerException e) {
         TLDiag.d("Security", "encrypt error: " + e.toString());
         encoded = null;
      }

      return encoded;
   }

   public static String encryptString(String text) {
      String encoded;
      try {
         byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
         encoded = Base64.encodeToString(cipher.encrypt(bytes, key), 0);
      } catch (GeneralSecurityException | NullPointerException e) {
         TLDiag.d("Security", "encrypt error: " + e.toString());
         encoded = null;
      }

      return encoded;
   }
}
