/*
 * Immutable list row for one hold register entry: a client's held and released quantity of a scrip
 * on a date within an exchange segment.
 */
package in.prism.jmfinancial;

public class ListViewItem_IOHoldRegister implements ListViewItemType{
    public final String ClientCode;
    public final String ClientName;
    public final String ExchangeSegmentName;
    public final String TrxDate;
    public final String ScripName;
    public final String ISINCode;
    /**
     * HoldQty and ReleaseQty are boxed Doubles; either may be null if the caller passes null.
     */
    public final Double HoldQty;
    public final Double ReleaseQty;
    public final String Narration;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;

    /**
     * Parameters shadow the fields, so every assignment must go through this. to reach the field.
     */
    public ListViewItem_IOHoldRegister(String ClientCode,String ClientName,String ExchangeSegmentName, String TrxDate,String ScripName,String ISINCode,Double HoldQty,Double ReleaseQty,String Narration,String LUDT,String HeaderLine1,String HeaderLine2){
        this.ClientCode = ClientCode;
        this.ClientName = ClientName;
        this.ExchangeSegmentName = ExchangeSegmentName;
        this.TrxDate = TrxDate;
        this.ScripName = ScripName;
        this.ISINCode = ISINCode;
        this.HoldQty = HoldQty;
        this.ReleaseQty = ReleaseQty;
        this.Narration = Narration;
        this.LUDT = LUDT;
        this.HeaderLine1 = HeaderLine1;
        this.HeaderLine2 = HeaderLine2;
    }

    /**
     * Never a section header.
     */
    @Override
    public boolean isSection() {
        return false;
    }

}
