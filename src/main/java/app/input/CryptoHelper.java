/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, carrying the ciphertext as
 * Base64 text, with the key and IV read from string resources through the replier's activity. Two
 * stores build on that encryption: a private shared-preferences table that gets the key, the IV
 * and the ciphertext as three entries, and a private file named uuid_backup. readUuidBackup
 * reverses the file path. A crypto failure logs the stack trace and yields null, so the store
 * methods write nothing and the reader returns null. Subclasses must implement the abstract scope
 * and node callbacks, which the static helpers here never call.
 */
package app.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import activity.tasks.NativeReplier;
import data.KeyValue;
import jp.co.mellenex.app_base.BaseApplication;
import jp.co.mellenex.prime.Application;
import jp.co.mellenex.prime.R;
import sync.Node;
import sync.Scope;
import sync.Value;

public abstract class CryptoHelper {
    public static final int RESULT_OK = 0;
    
    /**
     * The key and IV bytes come from getBytes() in the platform charset, so the key must encode to
     * 16, 24 or 32 bytes and the IV to exactly 16. Other lengths throw InvalidKeyException or
     * InvalidAlgorithmParameterException, and the method returns null. With Base64.DEFAULT a
     * 5-byte plaintext pads to one 16-byte block, which becomes 24 Base64 characters plus a
     * trailing newline.
     */
    public static String encrypt(String plain, String key, String iv) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes()), Base64.DEFAULT);
        } catch(NoSuchAlgorithmException |
                NoSuchPaddingException |
                InvalidKeyException |
                BadPaddingException |
                InvalidAlgorithmParameterException |
                IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Reverses encrypt only when it gets the same key and IV strings. A wrong key or corrupted
     * ciphertext usually fails the padding check with BadPaddingException, and the result is null.
     * The decoded bytes become a String in the platform charset.
     */
    public static String decrypt(String encrypted, String key, String iv) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)));
        } catch (NoSuchAlgorithmException |
                 NoSuchPaddingException |
                 InvalidKeyException |
                 BadPaddingException |
                 InvalidAlgorithmParameterException |
                 IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Does nothing when encryption returns null. Otherwise it puts all three entries into one
     * editor, so they are applied together.
     */
    public static void storeEncryptedPrefs(BaseApplication application,
                                    NativeReplier instance,String value) {
        final String encryptedValue = encrypt(value,
                instance.activity.getString(R.string.ENCRYPT_KEY), instance.activity.getString(R.string.ENCRYPT_IV));
        if (encryptedValue != null) {
            KeyValue keyPair = new KeyValue();
            keyPair.key = instance.activity.getString(R.string.key_prefsuuid);
            keyPair.value = instance.activity.getString(R.string.ENCRYPT_KEY);
            KeyValue ivPair = new KeyValue();
            ivPair.key = instance.activity.getString(R.string.key_prefsiv);
            ivPair.value = instance.activity.getString(R.string.ENCRYPT_IV);
            KeyValue valuePair = new KeyValue();
            valuePair.key = instance.activity.getString(R.string.key_prefsvalue);
            valuePair.value = encryptedValue;
            KeyValue pairs[] = { keyPair, ivPair, valuePair };
            String tableName = instance.activity.getString(R.string.key_prefstable);
            // Holding the PreferenceUtil class lock makes this edit wait for any other code that
            // locks the same class. apply() saves in the background and does not report failure.
            synchronized (PreferenceUtil.class) {
                SharedPreferences.Editor editor = application.getSharedPreferences(tableName, Context.MODE_PRIVATE).edit();
                for (KeyValue pair : pairs) {
                    editor.putString(pair.key, pair.value);
                }
                editor.apply();
            }
        }
    }

    /**
     * Replaces the uuid_backup file with the Base64 text. A failed encryption leaves any existing
     * file untouched. IOException is rethrown to the caller.
     */
    public static void writeUuidBackup(BaseApplication application,
                                NativeReplier instance, String value) throws IOException {
        // Encrypting first means a failure returns before openFileOutput, because opening in
        // MODE_PRIVATE would truncate the old file.
        final String encryptedValue = encrypt(value,
                instance.activity.getString(R.string.ENCRYPT_KEY), instance.activity.getString(R.string.ENCRYPT_IV));
        
        if (encryptedValue != null) {
            try (FileOutputStream outputStream
                         = application.openFileOutput("uuid_backup", Context.MODE_PRIVATE)) {
                outputStream.write(encryptedValue.getBytes());
            } catch (IOException e) {
                // sneakyThrow always throws, so this throw statement is never reached. It only
                // tells the compiler that the block ends here.
                throw CryptoHelper.<RuntimeException>sneakyThrow(e);
            }
        }
    }
    
    /**
     * Returns null when the file does not exist or decryption fails. Any other IOException,
     * including one from closing the reader, is rethrown unchecked.
     */
    public static String readUuidBackup(Application application, NativeReplier instance) {
        try {
            Context context = instance.activity;
            try (BufferedReader bufferedReader
                         = new BufferedReader(new InputStreamReader(
                                 application.openFileInput("uuid_backup")))) {
                StringBuilder ret = new StringBuilder();
                for(;;){
                    // Reads one char at a time until end of stream, so the whole file, newlines
                    // included, ends up in the string given to decrypt.
                    int ch = bufferedReader.read();
                    if(ch == -1)break;
                    
                    ret.append((char)ch);
                }
                
                return decrypt(ret.toString(),
                        context.getString(R.string.ENCRYPT_KEY), context.getString(R.string.ENCRYPT_IV));
            } catch (FileNotFoundException e) {
                return null;
            }
        } catch (IOException e) {
            throw CryptoHelper.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * No static helper in this class calls these callbacks. Each concrete subclass supplies them.
     */
    public abstract boolean onEvaluate(Scope scope, Object arg1, Object arg2);

    public abstract boolean onCompare(Scope scope, Value arg1, Value arg2);

    public abstract boolean onSelect(Scope scope, Node arg1, Node arg2);

    public abstract void onTransfer(Node src, Node dst);

    public abstract void onThreadBind(Node node, Thread arg2);

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast is never checked at runtime. The original throwable
        // leaves unwrapped even though it is a checked exception.
        throw (T) thrown;
    }
}
