/*
 * Mutable, slimmer list row for a pledge request holding: client, DP and scrip identity, valuation
 * and free balance, with an integer id but no selection flag, timestamps or header lines.
 */
package in.prism.jmfinancial;

public class ListViewItem_MAMarginPledgeRequest2 implements ListViewItemType{
    /**
     * Not set by the constructor, so it holds 0 until setId assigns a value.
     */
    int id;
    public String ClientCode;
    public String ClientName;
    public String ClientID;
    public String DPID;
    public String ScripName;
    public Double ValRate;
    public Double Valuation;
    public Double FreeBal;
    public String ISINCode;

    public ListViewItem_MAMarginPledgeRequest2(String clientCode, String clientName, String clientID, String dpID, String scripName, Double valRate, Double valuation, Double freeBal, String ISINCode) {
        this.ClientCode = clientCode;
        this.ClientName = clientName;
        this.ClientID = clientID;
        this.DPID = dpID;
        this.ScripName = scripName;
        this.ValRate = valRate;
        this.Valuation = valuation;
        this.FreeBal = freeBal;
        this.ISINCode = ISINCode;
    }

    //    Following methods facilitate set & retrieve of candidate key
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Never a section header.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
