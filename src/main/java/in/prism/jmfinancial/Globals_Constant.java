/*
 * Fixed login constants; LoginSource combines the prefix "Android " with AppVersionID.
 */
package in.prism.jmfinancial;

public class Globals_Constant
{
    public static final String AppVersionID = "1.0.0.0";
    public static final String LoginType = "W";
    public static final String LoginSource = "Android " + AppVersionID;
}
