/*
 * Mutable list row for one pledged holding in a margin unpledge request: identity, valuation, a
 * single Qty and a Selected flag, plus an integer id. Fields are not final, so they can be changed
 * after construction.
 */
package in.prism.jmfinancial;

public class ListViewItem_MAMarginUnPledgeRequest implements ListViewItemType{
    /**
     * Defaults to 0; the constructor leaves it alone, so only setId assigns it.
     */
    int id;
    public boolean Selected;
    public String ClientCode;
    public String ClientName;
    public String ClientID;
    public String DPID;
    public String ScripName;
    public Double ValRate;
    public Double Valuation;
    /**
     * Qty is one boxed Double quantity in place of separate current, free and pledge balances.
     */
    public Double Qty ;
    public String ISINCode;
    public String HoldingDateAndTime;
    public String ValDateAndTime;
    public String LUDT;
    public String HeaderLine1;
    public String HeaderLine2;

    public ListViewItem_MAMarginUnPledgeRequest(Boolean Selected, String clientCode, String clientName, String clientID, String dpID, String scripName, Double valRate, Double valuation, Double qty , String ISINCode, String HoldingDateAndTime, String ValDateAndTime, String LUDT, String headerLine1, String headerLine2) {
        // Unboxing the Boolean argument into the primitive field throws NullPointerException when
        // null is passed.
        this.Selected = Selected;
        this.ClientCode = clientCode;
        this.ClientName = clientName;
        this.ClientID = clientID;
        this.DPID = dpID;
        this.ScripName = scripName;
        this.ValRate = valRate;
        this.Valuation = valuation;
        this.Qty  = qty;
        this.ISINCode = ISINCode;
        this.HoldingDateAndTime = HoldingDateAndTime;
        this.ValDateAndTime = ValDateAndTime;
        this.LUDT = LUDT;
        this.HeaderLine1 = headerLine1;
        this.HeaderLine2 = headerLine2;
    }

    //    Following methods facilitate set & retrieve of candidate key
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getSelected() {
        return Selected;
    }

    /**
     * Writes the same public field that callers may also set directly.
     */
    public void setSelected(boolean Selected) {
        this.Selected = Selected;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
