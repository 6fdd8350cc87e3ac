/*
 * Process-wide holder for the client code entries shown in the client spinner. setInstance can
 * replace the holder, and getValue returns the stored list itself, or null until setValue runs.
 */
package in.prism.jmfinancial;

import java.util.List;

public class Globals_ClientCodeList
{
    private static Globals_ClientCodeList instance = new Globals_ClientCodeList();

    public static Globals_ClientCodeList getInstance() {
        return instance;
    }

    public static void setInstance(Globals_ClientCodeList instance) {
        Globals_ClientCodeList.instance = instance;
    }

    // Prevent direct instantiation.
    private Globals_ClientCodeList()
    {

    }
    private List<String> ClientCodeList;

    public List<String> getValue()
    {
        return ClientCodeList;
    }

    public void setValue(List<String> s)
    {
        ClientCodeList = s;
    }
}
