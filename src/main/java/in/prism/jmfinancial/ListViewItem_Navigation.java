package in.prism.jmfinancial;

// Model Class: This holds data to be displayed on List View
public class ListViewItem_Navigation {

    /**
     * Icon identifier stored as an int.
     */
    public int icon;
    public String name;

    // constructor
    public ListViewItem_Navigation(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
