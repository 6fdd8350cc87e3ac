/*
 * Mutable list row for one holding offered in a margin pledge request: the holding details plus a
 * Selected flag and an integer id. Its fields are not final, so code can change them after
 * construction.
 */
package in.prism.jmfinancial;

public class ListViewItem_MAMarginPledgeRequest implements ListViewItemType{
    /**
     * Package-private and never set by the constructor, so it is 0 until setId is called.
     */
    int id;
    /**
     * Public and also exposed through getSelected and setSelected; both routes read and write the
     * same field.
     */
    public boolean Selected;
    public String ClientCode;
    public String ClientName;
    public String ClientID;
    public String DPID;
    public String ScripName;
    public Double ValRate;
    public Double Valuation;
    public Double CurrentBal;
    public Double FreeBal;
    public Double PledgeBal;
    public String ISINCode;
    public String HoldingDateAndTime;
    public String ValDateAndTime;
    public String LUDT;
    public String HeaderLine1;
    public String HeaderLine2;

    public ListViewItem_MAMarginPledgeRequest(Boolean Selected, String clientCode, String clientName, String clientID, String dpID, String scripName, Double valRate, Double valuation, Double currentBal, Double freeBal, Double pledgeBal, String ISINCode, String HoldingDateAndTime, String ValDateAndTime, String LUDT, String headerLine1, String headerLine2) {
        // Selected arrives as a boxed Boolean and is unboxed into the primitive field, so passing
        // null throws NullPointerException here.
        this.Selected = Selected;
        this.ClientCode = clientCode;
        this.ClientName = clientName;
        this.ClientID = clientID;
        this.DPID = dpID;
        this.ScripName = scripName;
        this.ValRate = valRate;
        this.Valuation = valuation;
        this.CurrentBal = currentBal;
        this.FreeBal = freeBal;
        this.PledgeBal = pledgeBal;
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

    public void setSelected(boolean Selected) {
        this.Selected = Selected;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
