/*
 * Builds the two values a request carries: an HMAC-SHA256 signature and an AES-encrypted JSON
 * payload, both keyed from ConfigManager.signKey. One shared instance serves all callers. Each
 * call creates its own Mac or Cipher, so the SecureRandom is the only state the calls share.
 * Checked crypto exceptions come out as IllegalStateException, so callers need no try block.
 */
package app.base.core.crypto;

import app.base.core.util.ConfigManager;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Request signing (HmacSHA256, hex) and payload encryption (AES/CBC, Base64 of IV + ciphertext). */
public final class SignCrypto {
    private static final SignCrypto INSTANCE = new SignCrypto();
    private final SecureRandom random = new SecureRandom();

    public static SignCrypto getInstance() { return INSTANCE; }

    private static byte[] key() { return ConfigManager.INSTANCE.getSignKey().getBytes(StandardCharsets.UTF_8); }

    /**
     * The MAC covers ts followed directly by value with no separator, so sign("abc", "123") hashes
     * "123abc", and sign("bc", "123a") gives the same signature.
     */
    public String sign(String value, String ts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key(), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            // Each of the 32 MAC bytes becomes two lowercase hex digits, and a negative byte such
            // as 0xAB prints as "ab", so the result is always 64 characters.
            for (byte b : mac.doFinal((ts + value).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String ts, String value, String deviceId, String sign, String extra) {
        // These keys are what the reader of the decrypted JSON sees; deviceId goes under "device".
        JsonObject plain = new JsonObject();
        plain.addProperty("ts", ts);
        plain.addProperty("value", value);
        plain.addProperty("device", deviceId);
        plain.addProperty("sign", sign);
        plain.addProperty("extra", extra);
        try {
            // A fresh random IV on each call makes equal inputs encrypt to different outputs.
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            // The AES key is the first 16 bytes of the SHA-256 of the sign key, so this is
            // AES-128, and the key text never goes to the cipher directly.
            byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key()), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            byte[] ct = cipher.doFinal(plain.toString().getBytes(StandardCharsets.UTF_8));
            // Output is the IV followed by the ciphertext. For example, a 40-byte JSON pads to 48
            // bytes of ciphertext, giving 64 bytes and 88 Base64 characters. A reader must split
            // off the first 16 bytes as the IV.
            byte[] out = Arrays.copyOf(iv, 16 + ct.length);
            System.arraycopy(ct, 0, out, 16, ct.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
