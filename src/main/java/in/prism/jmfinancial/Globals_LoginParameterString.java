/*
 * Keeps one shared login parameter string for the whole process, read and replaced through the
 * object that getInstance returns.
 */
package in.prism.jmfinancial;

public class Globals_LoginParameterString {
    /**
     * Created eagerly when the class loads, so getInstance yields a non-null object unless
     * setInstance was given null.
     */
    private static Globals_LoginParameterString instance = new Globals_LoginParameterString();
    private String LoginParameterString;

    public static Globals_LoginParameterString getInstance() {
        return instance;
    }

    private Globals_LoginParameterString() {
    }

    public static void setInstance(Globals_LoginParameterString instance) {
        Globals_LoginParameterString.instance = instance;
    }

    public String getValue() {
        return this.LoginParameterString;
    }

    public void setValue(String value) {
        LoginParameterString = value;
    }
}
