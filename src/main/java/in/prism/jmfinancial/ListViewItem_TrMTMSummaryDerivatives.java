/*
 * Holds one derivatives MTM summary row as immutable values. The constructor stores each argument
 * in the public final field of the same name, and isSection marks the object as a plain row.
 * Nothing is computed or checked, so TotalMTMPL is kept as given and need not equal FuturesMTMPL
 * plus OptionsMTMPL.
 */
package in.prism.jmfinancial;

public class ListViewItem_TrMTMSummaryDerivatives implements ListViewItemType {
    /**
     * Every field is a boxed Double, Integer or String, so any of them may be null. Unboxing a
     * null Double or Integer into a primitive throws NullPointerException, so readers must check
     * before doing arithmetic.
     */
    public final String SeriesName;
    public final Double TotalMTMPL;
    public final Double FuturesMTMPL;
    public final Double OptionsMTMPL;
    public final Double NetQty;
    public final Double NetRate;
    public final Double NetValue;
    public final Double ValRate;
    public final Double Valuation;
    public final Double OpenQty;
    public final Double OpenValRate;
    public final Double OpenValue;
    public final Double BuyQty;
    public final Double BuyRate;
    public final Double BuyValue;
    public final Double SellQty;
    public final Double SellRate;
    public final Double SellValue;
    public final String Type;
    public final String ExchangeSegmentName;
    public final String ClientCode;
    public final String ClientName;
    /**
     * Date and time values stay as the strings supplied and are never parsed, so their format
     * depends entirely on the caller.
     */
    public final String FromDate;
    public final Integer ExchangeCode;
    public final Integer SegmentCode;
    public final String SeriesCode;
    public final Double Multiplier;
    public final String OpenValDateAndTime;
    public final String ValDateAndTime;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;
    public final Integer SortOrder;

	/**
	 * Parameters run in field declaration order. Many Double parameters sit side by side, so a
	 * call that swaps two of them still compiles and silently stores wrong values. Callers must
	 * match this order exactly.
	 */
	public ListViewItem_TrMTMSummaryDerivatives(
		String SeriesName,
		Double TotalMTMPL,
		Double FuturesMTMPL,
		Double OptionsMTMPL,
		Double NetQty,
		Double NetRate,
		Double NetValue,
		Double ValRate,
		Double Valuation,
		Double OpenQty,
		Double OpenValRate,
		Double OpenValue,
		Double BuyQty,
		Double BuyRate,
		Double BuyValue,
		Double SellQty,
		Double SellRate,
		Double SellValue,
		String Type,
		String ExchangeSegmentName,
		String ClientCode,
		String ClientName,
		String FromDate,
		Integer ExchangeCode,
		Integer SegmentCode,
		String SeriesCode,
		Double Multiplier,
		String OpenValDateAndTime,
		String ValDateAndTime,
		String LUDT,
		String HeaderLine1,
		String HeaderLine2,
		Integer SortOrder)
	{
		this.SeriesName = SeriesName;
		this.TotalMTMPL = TotalMTMPL;
		this.FuturesMTMPL = FuturesMTMPL;
		this.OptionsMTMPL = OptionsMTMPL;
		this.NetQty = NetQty;
		this.NetRate = NetRate;
		this.NetValue = NetValue;
		this.ValRate = ValRate;
		this.Valuation = Valuation;
		this.OpenQty = OpenQty;
		this.OpenValRate = OpenValRate;
		this.OpenValue = OpenValue;
		this.BuyQty = BuyQty;
		this.BuyRate = BuyRate;
		this.BuyValue = BuyValue;
		this.SellQty = SellQty;
		this.SellRate = SellRate;
		this.SellValue = SellValue;
		this.Type = Type;
		this.ExchangeSegmentName = ExchangeSegmentName;
		this.ClientCode = ClientCode;
		this.ClientName = ClientName;
		this.FromDate = FromDate;
		this.ExchangeCode = ExchangeCode;
		this.SegmentCode = SegmentCode;
		this.SeriesCode = SeriesCode;
		this.Multiplier = Multiplier;
		this.OpenValDateAndTime = OpenValDateAndTime;
		this.ValDateAndTime = ValDateAndTime;
		this.LUDT = LUDT;
		this.HeaderLine1 = HeaderLine1;
		this.HeaderLine2 = HeaderLine2;
		this.SortOrder = SortOrder;
	}
    /**
     * Returns false unconditionally, so any code that branches on isSection treats every instance
     * as a data row, never a section header.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
