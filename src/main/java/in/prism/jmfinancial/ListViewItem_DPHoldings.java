/*
 * Immutable row describing one depository holding of a scrip for a client, used as a list entry;
 * all values are fixed at construction and read through public final fields. Balance and valuation
 * values are boxed Doubles, so any of them may be null when the caller passes null.
 */
package in.prism.jmfinancial;

public class ListViewItem_DPHoldings implements ListViewItemType{
    public final String ClientCode;
    public final String ClientName;
    public final String ClientID;
    public final String DPID;
    public final String ScripName;
    public final Double ValRate;
    public final Double Valuation;
    public final Double CurrentBal;
    public final Double FreeBal;
    public final Double PledgeBal;
    public final Double PendingDematBal;
    public final String ISINCode;
    public final String ScripCode;
    public final String HoldingDateAndTime;
    public final String ValDateAndTime;
    public final Double PendingRematBal;
    public final Double FreezedBal;
    public final Double LockedInBal;
    public final Double EarmarkedBal;
    public final String LUDT;
    /**
     * The two header lines are stored on every row rather than held once for the whole list.
     */
    public final String HeaderLine1;
    public final String HeaderLine2;

    /**
     * Arguments are stored as given, with no validation or defaulting; the parameter order matches
     * the field order, and since many adjacent parameters share the type Double, a swapped pair
     * still compiles.
     */
    public ListViewItem_DPHoldings(String clientCode, String clientName, String clientID, String dpID, String scripName, Double valRate, Double valuation, Double currentBal, Double freeBal, Double pledgeBal, Double pendingDematBal, String ISINCode, String scripCode, String HoldingDateAndTime, String ValDateAndTime, Double pendingRematBal, Double freezedBal, Double lockedInBal, Double earmarkedBal, String LUDT, String headerLine1, String headerLine2) {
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
        this.PendingDematBal = pendingDematBal;
        this.ISINCode = ISINCode;
        this.ScripCode = scripCode;
        this.HoldingDateAndTime = HoldingDateAndTime;
        this.ValDateAndTime = ValDateAndTime;
        this.PendingRematBal = pendingRematBal;
        this.FreezedBal = freezedBal;
        this.LockedInBal = lockedInBal;
        this.EarmarkedBal = earmarkedBal;
        this.LUDT = LUDT;
        this.HeaderLine1 = headerLine1;
        this.HeaderLine2 = headerLine2;
    }

    /**
     * Always false, so a holding is never treated as a section header.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
