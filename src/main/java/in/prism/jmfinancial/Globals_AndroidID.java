/*
 * Holds one Android ID string per process in a replaceable singleton. getValue returns null until
 * setValue is called, and setInstance swaps the shared holder.
 */
package in.prism.jmfinancial;

public class Globals_AndroidID
{
    private static Globals_AndroidID instance = new Globals_AndroidID();

    public static Globals_AndroidID getInstance() {
        return instance;
    }

    public static void setInstance(Globals_AndroidID instance) {
        Globals_AndroidID.instance = instance;
    }

    // Prevent direct instantiation.
    private Globals_AndroidID() {

    }
    private String AndroidID;

    public String getValue()
    {
        return AndroidID;
    }

    public void setValue(String s)
    {
        AndroidID = s;
    }


}
