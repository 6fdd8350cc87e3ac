/*
 * Holds one shared IMEI string for the process; callers reach it through getInstance, and getValue
 * returns null until setValue has run.
 */
package in.prism.jmfinancial;

public class Globals_IMEI {
    private static Globals_IMEI instance = new Globals_IMEI();
    private String IMEI;

    public static Globals_IMEI getInstance() {
        return instance;
    }

    private Globals_IMEI() {
    }

    /**
     * The constructor is private, so only the single existing object or null can be passed in
     * here.
     */
    public static void setInstance(Globals_IMEI instance) {
        Globals_IMEI.instance = instance;
    }

    public String getValue() {
        return this.IMEI;
    }

    public void setValue(String value) {
        IMEI = value;
    }
}
