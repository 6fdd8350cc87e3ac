/*
 * Immutable list row for one securities register entry of a client: buy, sell, pay-in and pay-out
 * quantities of a scrip on a date in an exchange segment.
 */
package in.prism.jmfinancial;

public class ListViewItem_IOSecuritiesRegister implements ListViewItemType {
    public final String ClientCode;
    public final String ClientName;
    public final String ExchangeSegmentName;
    public final String TrxDate;
    public final String ScripName;
    public final String ISINCode;
    /**
     * The four quantities are separate nullable Doubles; the class does not net them, so any
     * balance is left to the reader of the row.
     */
    public final Double BuyQty;
    public final Double SellQty;
    public final Double PayinQty;
    public final Double PayoutQty;
    public final String Narration;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;

    /**
     * Parameters shadow the fields, so this. is needed on every assignment.
     */
    public ListViewItem_IOSecuritiesRegister(String ClientCode,String ClientName,String ExchangeSegmentName, String TrxDate,String ScripName,String ISINCode,Double BuyQty,Double SellQty,Double PayinQty, Double PayoutQty,String Narration,String LUDT,String HeaderLine1,String HeaderLine2){
        this.ClientCode = ClientCode;
        this.ClientName = ClientName;
        this.ExchangeSegmentName = ExchangeSegmentName;
        this.TrxDate = TrxDate;
        this.ScripName = ScripName;
        this.ISINCode = ISINCode;
        this.BuyQty = BuyQty;
        this.SellQty = SellQty;
        this.PayinQty = PayinQty;
        this.PayoutQty = PayoutQty;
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
