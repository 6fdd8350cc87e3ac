/*
 * Keeps one shared password string in memory for the process; getInstance returns the single
 * object, and getValue yields null until setValue is called.
 */
package in.prism.jmfinancial;

public class Globals_Password {
    private static Globals_Password instance = new Globals_Password();
    private String Password;

    public static Globals_Password getInstance() {
        return instance;
    }

    private Globals_Password() {
    }

    public static void setInstance(Globals_Password instance) {
        Globals_Password.instance = instance;
    }

    public String getValue() {
        return this.Password;
    }

    public void setValue(String value) {
        Password = value;
    }
}
