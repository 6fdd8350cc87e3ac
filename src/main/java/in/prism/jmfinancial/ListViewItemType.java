/*
 * Row contract for list items: isSection tells a section header row from a data row.
 */
package in.prism.jmfinancial;

public interface ListViewItemType {
    boolean isSection();
}
