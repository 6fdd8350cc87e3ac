/*
 * Holds one sector allocation row as immutable values: a Sector label with its Valuation,
 * ValuationPercentShare, UnrealisedPL and NetValue, plus client and header strings. The
 * constructor assigns each argument to its field unchanged, and isSection always returns false.
 * Boxed fields may be null and need a check before unboxing.
 */
package in.prism.jmfinancial;

public class ListViewItem_TrPositionsCMSectorAllocation implements ListViewItemType {
    public final String Sector;
    public final Double Valuation;
    public final Double ValuationPercentShare;
    public final Double UnrealisedPL;
    public final Double NetValue;
    public final String ClientCode;
    public final String ClientName;
    public final String ValDateAndTime;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;

	public ListViewItem_TrPositionsCMSectorAllocation(
			String Sector,
			Double Valuation,
			Double ValuationPercentShare,
			Double UnrealisedPL,
			Double NetValue,
			String ClientCode,
			String ClientName,
			String ValDateAndTime,
			String LUDT,
			String HeaderLine1,
			String HeaderLine2)
	{
		this.Sector = Sector;
		this.Valuation = Valuation;
		this.ValuationPercentShare = ValuationPercentShare;
		this.UnrealisedPL = UnrealisedPL;
		this.NetValue = NetValue;
		this.ClientCode = ClientCode;
		this.ClientName = ClientName;
		this.ValDateAndTime = ValDateAndTime;
		this.LUDT = LUDT;
		this.HeaderLine1 = HeaderLine1;
		this.HeaderLine2 = HeaderLine2;
	}
    @Override
    public boolean isSection() {
        return false;
    }
}
