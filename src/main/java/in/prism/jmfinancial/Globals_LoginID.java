/*
 * Keeps one shared login ID string; getInstance returns the single object created at class load,
 * and its value is null until setValue stores one.
 */
package in.prism.jmfinancial;

public class Globals_LoginID {
    private static Globals_LoginID instance = new Globals_LoginID();
    private String LoginID;

    public static Globals_LoginID getInstance() {
        return instance;
    }

    private Globals_LoginID() {
    }

    /**
     * Passing null here makes every later getInstance call return null.
     */
    public static void setInstance(Globals_LoginID instance) {
        Globals_LoginID.instance = instance;
    }

    public String getValue() {
        return this.LoginID;
    }

    public void setValue(String value) {
        LoginID = value;
    }
}
