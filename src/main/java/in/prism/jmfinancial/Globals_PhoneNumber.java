/*
 * Keeps one shared phone number string; the value is read and written through the single object
 * from getInstance and starts as null.
 */
package in.prism.jmfinancial;

public class Globals_PhoneNumber {
    private static Globals_PhoneNumber instance = new Globals_PhoneNumber();
    private String PhoneNumber;

    public static Globals_PhoneNumber getInstance() {
        return instance;
    }

    private Globals_PhoneNumber() {
    }

    /**
     * Only the single existing object or null can be passed, since the constructor is private.
     */
    public static void setInstance(Globals_PhoneNumber instance) {
        Globals_PhoneNumber.instance = instance;
    }

    public String getValue() {
        return this.PhoneNumber;
    }

    public void setValue(String value) {
        PhoneNumber = value;
    }
}
