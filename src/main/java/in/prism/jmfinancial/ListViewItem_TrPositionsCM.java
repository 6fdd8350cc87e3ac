/*
 * Holds one CM position row as immutable values. The constructor stores each argument in the
 * matching public final field, and isSection always reports a plain row.
 */
package in.prism.jmfinancial;

public class ListViewItem_TrPositionsCM implements ListViewItemType {
    public final String ScripName;
    public final Double NetQty;
    public final Double UnrealisedPL;
    public final Double NetRate;
    public final Double ValRate;
    public final Double NetValue;
    public final Double Valuation;
    public final String ScripCode;
    public final String ISINCode;
    public final String ClientCode;
    public final String ClientName;
    public final Double Multiplier;
    /**
     * MktRate and MarketValue are held apart from ValRate and Valuation. The constructor does not
     * reconcile the pairs, so they can differ.
     */
    public final Double MktRate;
    public final Double MarketValue;
    public final String ValDateAndTime;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;
    public final String Sector;
    public final String ScripType;
    /**
     * Stored exactly as passed rather than computed here from Valuation, so its scale and its sum
     * across rows depend on the caller.
     */
    public final Double ValuationPercentShare;

	/**
	 * Arguments must follow field declaration order. Adjacent Double parameters can be swapped
	 * without a compile error.
	 */
	public ListViewItem_TrPositionsCM(
			String ScripName,
			Double NetQty,
			Double UnrealisedPL,
			Double NetRate,
			Double ValRate,
			Double NetValue,
			Double Valuation,
			String ScripCode,
			String ISINCode,
			String ClientCode,
			String ClientName,
			Double Multiplier,
			Double MktRate,
			Double MarketValue,
			String ValDateAndTime,
			String LUDT,
			String HeaderLine1,
			String HeaderLine2,
			String Sector,
			String ScripType,
			Double ValuationPercentShare)
	{
		this.ScripName = ScripName;
		this.NetQty = NetQty;
		this.UnrealisedPL = UnrealisedPL;
		this.NetRate = NetRate;
		this.ValRate = ValRate;
		this.NetValue = NetValue;
		this.Valuation = Valuation;
		this.ScripCode = ScripCode;
		this.ISINCode = ISINCode;
		this.ClientCode = ClientCode;
		this.ClientName = ClientName;
		this.Multiplier = Multiplier;
		this.MktRate = MktRate;
		this.MarketValue = MarketValue;
		this.ValDateAndTime = ValDateAndTime;
		this.LUDT = LUDT;
		this.HeaderLine1 = HeaderLine1;
		this.HeaderLine2 = HeaderLine2;
		this.Sector = Sector;
		this.ScripType = ScripType;
		this.ValuationPercentShare = ValuationPercentShare;
	}
    /**
     * False for every instance, so it is always treated as a data row.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
