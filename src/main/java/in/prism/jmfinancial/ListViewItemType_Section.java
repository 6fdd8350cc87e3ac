package in.prism.jmfinancial;

/**
 * Section row of a list: a title that groups the data rows after it.
 */
public class ListViewItemType_Section implements ListViewItemType {

    private final String title;

    public ListViewItemType_Section(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Always true, so code holding a ListViewItemType can tell this title row from data rows.
     */
    @Override
    public boolean isSection() {
        return true;
    }
}
