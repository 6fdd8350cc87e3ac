/*
 * Holds one CM P&L summary row as immutable values. The constructor stores each argument in the
 * public final field of the same name, and isSection marks the object as a plain row. The four P&L
 * figures and the buy, sell, open and net groups are stored independently; no field is derived
 * from another here.
 */
package in.prism.jmfinancial;

public class ListViewItem_TrPLSummaryCM implements ListViewItemType {
    public final String ScripName;
    /**
     * UnrealisedPL, IntraDayPL and the two realised figures are separate inputs with no total
     * field, so a combined figure must be summed by the reader, skipping nulls.
     */
    public final Double UnrealisedPL;
    public final Double IntraDayPL;
    public final Double RealisedShortTermPL;
    public final Double RealisedLongTermPL;
    public final Double OpenQty;
    public final Double OpenRate;
    public final Double OpenValue;
    public final Double BuyQty;
    public final Double BuyRate;
    public final Double BuyValue;
    public final Double SellQty;
    public final Double SellRate;
    public final Double SellValue;
    public final Double NetQty;
    public final Double NetRate;
    public final Double NetValue;
    public final Double ValRate;
    public final Double Valuation;
    /**
     * Codes and names are stored as given, with no trimming or case change, so comparisons against
     * them must use the same form as the source.
     */
    public final String ScripCode;
    public final String ISINCode;
    public final String ClientCode;
    public final String ClientName;
    public final String FromDate;
    public final Integer SegmentCode;
    public final String SegmentName;
    public final Double Multiplier;
    public final String ValDateAndTime;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;

	/**
	 * Parameters follow field declaration order, and several Double parameters are adjacent.
	 * Reordering arguments at a call site compiles without error but puts values in the wrong
	 * fields.
	 */
	public ListViewItem_TrPLSummaryCM(
			String ScripName,
			Double UnrealisedPL,
			Double IntraDayPL,
			Double RealisedShortTermPL,
			Double RealisedLongTermPL,
			Double OpenQty,
			Double OpenRate,
			Double OpenValue,
			Double BuyQty,
			Double BuyRate,
			Double BuyValue,
			Double SellQty,
			Double SellRate,
			Double SellValue,
			Double NetQty,
			Double NetRate,
			Double NetValue,
			Double ValRate,
			Double Valuation,
			String ScripCode,
			String ISINCode,
			String ClientCode,
			String ClientName,
			String FromDate,
			Integer SegmentCode,
			String SegmentName,
			Double Multiplier,
			String ValDateAndTime,
			String LUDT,
			String HeaderLine1,
			String HeaderLine2)
	{
		this.ScripName = ScripName;
		this.UnrealisedPL = UnrealisedPL;
		this.IntraDayPL = IntraDayPL;
		this.RealisedShortTermPL = RealisedShortTermPL;
		this.RealisedLongTermPL = RealisedLongTermPL;
		this.OpenQty = OpenQty;
		this.OpenRate = OpenRate;
		this.OpenValue = OpenValue;
		this.BuyQty = BuyQty;
		this.BuyRate = BuyRate;
		this.BuyValue = BuyValue;
		this.SellQty = SellQty;
		this.SellRate = SellRate;
		this.SellValue = SellValue;
		this.NetQty = NetQty;
		this.NetRate = NetRate;
		this.NetValue = NetValue;
		this.ValRate = ValRate;
		this.Valuation = Valuation;
		this.ScripCode = ScripCode;
		this.ISINCode = ISINCode;
		this.ClientCode = ClientCode;
		this.ClientName = ClientName;
		this.FromDate = FromDate;
		this.SegmentCode = SegmentCode;
		this.SegmentName = SegmentName;
		this.Multiplier = Multiplier;
		this.ValDateAndTime = ValDateAndTime;
		this.LUDT = LUDT;
		this.HeaderLine1 = HeaderLine1;
		this.HeaderLine2 = HeaderLine2;
	}

    /**
     * Always false, so this object is rendered as a data row by code that checks isSection.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
