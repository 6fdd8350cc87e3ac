package in.prism.jmfinancial;

/**
 * encrypt and decrypt both return their argument. So decrypt(encrypt(s)) equals s, and the request
 * parameter reaches the URL exactly as built.
 */
public class Globals_Encryption {

    public static final String DESEDE_ENCRYPTION_SCHEME = "DESede";

    private static final String UNICODE_FORMAT = "UTF8";

    public Globals_Encryption() {

    }

    /**
     * Method To Convert Byte Array To String.
     *
     * @param bytes
     *            Byte Array.
     * @return String.
     */
    private static String bytes2String(byte[] bytes) {
        return new String(bytes);
    }

    /**
     * Returns the given string unchanged.
     *
     * @param unencryptedString
     *            String To Encrypt.
     * @return The same string.
     */
    public String encrypt(String unencryptedString) {
        String encryptedString = unencryptedString;
        return encryptedString;
    }

    /**
     * Returns the given string unchanged.
     *
     * @param encryptedString
     *            Encrypted String To Decrypt.
     * @return The same string.
     */
    public String decrypt(String encryptedString) {
        String decryptedString = encryptedString;
        return decryptedString;
    }
}
