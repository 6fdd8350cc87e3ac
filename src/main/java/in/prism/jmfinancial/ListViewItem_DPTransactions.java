/*
 * Immutable list row for one depository transaction of a client and ISIN, with debit and credit
 * quantities kept as separate nullable Doubles.
 */
package in.prism.jmfinancial;

public class ListViewItem_DPTransactions implements ListViewItemType{
    public final String ClientCode;
    public final String ClientName;
    public final String TrxDate;
    public final String ISINName;
    public final String ISINCode;
    public final Double DebitQty;
    public final Double CreditQty;
    public final String Narration;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;
    public final String ClientID;
    public final String DPID;

    /**
     * Parameters share the field names, so every assignment needs this. to reach the field;
     * ClientID and DPID come last in the argument list, after the two header lines.
     */
    public ListViewItem_DPTransactions(String ClientCode,String ClientName,String TrxDate,String ISINName,String ISINCode,Double DebitQty,Double CreditQty,String Narration,String LUDT,String HeaderLine1,String HeaderLine2,String ClientID,String DPID){
        this.ClientCode = ClientCode;
        this.ClientName = ClientName;
        this.TrxDate = TrxDate;
        this.ISINName = ISINName;
        this.ISINCode = ISINCode;
        this.DebitQty = DebitQty;
        this.CreditQty = CreditQty;
        this.Narration = Narration;
        this.LUDT = LUDT;
        this.HeaderLine1 = HeaderLine1;
        this.HeaderLine2 = HeaderLine2;
        this.ClientID = ClientID;
        this.DPID = DPID;
    }

    /**
     * A transaction row is never a section header.
     */
    @Override
    public boolean isSection() {
        return false;
    }

}
