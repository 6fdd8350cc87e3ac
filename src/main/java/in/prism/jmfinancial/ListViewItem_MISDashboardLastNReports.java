/*
 * Immutable list row naming one screen for a dashboard report list: its ID, name, reference and
 * URL, all Strings stored as passed, never a section header.
 */
package in.prism.jmfinancial;

public class ListViewItem_MISDashboardLastNReports implements ListViewItemType {
    public final String ScreenID;
    public final String ScreenName;
    public final String ScreenReference;
    public final String ScreenURL;

    public ListViewItem_MISDashboardLastNReports(String screenID, String screenName, String screenReference, String screenURL){
        this.ScreenID = screenID;
        this.ScreenName = screenName;
        this.ScreenReference = screenReference;
        this.ScreenURL = screenURL;
    }

    @Override
    public boolean isSection() {
        return false;
    }

};
