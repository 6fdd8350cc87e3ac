/*
 * Immutable list row for one helpdesk notification: category, description, URL and LUDT text, all
 * stored as given, and isSection always reports a data row.
 */
package in.prism.jmfinancial;

public class ListViewItem_HelpdeskNotifications implements  ListViewItemType {
    public final String Category;
    public final String Description;
    public final String URL;
    public final String LUDT;

    public ListViewItem_HelpdeskNotifications(String category,String description,String URL, String LUDT) {
        this.Category = category;
        this.Description = description;
        this.URL = URL;
        this.LUDT = LUDT;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
