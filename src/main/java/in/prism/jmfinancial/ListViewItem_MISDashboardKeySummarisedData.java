/*
 * Immutable dashboard row pairing a description with a nullable Double amount or value.
 */
package in.prism.jmfinancial;

public class ListViewItem_MISDashboardKeySummarisedData implements ListViewItemType{
    public final String Description;
    public final Double AmountOrValue;


    /**
     * Parameters shadow the fields, so this. is required.
     */
    public ListViewItem_MISDashboardKeySummarisedData(String Description,Double AmountOrValue){
        this.Description = Description;
        this.AmountOrValue = AmountOrValue;
    }

    @Override
    public boolean isSection() {
        return false;
    }

}
