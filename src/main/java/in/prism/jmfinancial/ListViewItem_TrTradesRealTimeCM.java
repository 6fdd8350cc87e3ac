package in.prism.jmfinancial;

/**
 * Holds one real-time CM trade row as immutable values. The constructor stores each argument in
 * the public final field of the same name, and isSection always returns false. Buy, sell and net
 * figures, Valuation and PL are all taken as supplied; none is recomputed.
 */
public class ListViewItem_TrTradesRealTimeCM implements ListViewItemType {
	public final String ClientCode;
	public final String ClientName;
	public final String TradeDate;
	/**
	 * ExchangeCode and SegmentCode are boxed Integer values and may be null, so compare them with
	 * equals or after a null check, not with == on the objects.
	 */
	public final Integer ExchangeCode;
	public final Integer SegmentCode;
	public final String ExchangeSegmentName;
	public final String ScripCode;
	public final String ScripName;
	public final Double Multiplier;
	public final String ISINCode;
	public final String SettlementTypeAndNumber;
	public final Double BuyQty;
	public final Double BuyRate;
	public final Double BuyValue;
	public final Double SellQty;
	public final Double SellRate;
	public final Double SellValue;
	/**
	 * The class does not enforce that NetQty equals BuyQty minus SellQty; for example, BuyQty 10
	 * and SellQty 4 are kept alongside whatever NetQty was passed.
	 */
	public final Double NetQty;
	public final Double NetRate;
	public final Double NetValue;
	public final Double ValRate;
	/**
	 * ValDateAndTime is an unparsed string kept beside ValRate and Valuation.
	 */
	public final String ValDateAndTime;
	public final Double Valuation;
	public final Double PL;
	public final String LUDT;
	public final String HeaderLine1;
	public final String HeaderLine2;

	/**
	 * Parameter order is the field order. Adjacent Double parameters in the buy, sell and net
	 * groups can be swapped without a compile error.
	 */
	public ListViewItem_TrTradesRealTimeCM(
		String ClientCode,
		String ClientName,
		String TradeDate,
		Integer ExchangeCode,
		Integer SegmentCode,
		String ExchangeSegmentName,
		String ScripCode,
		String ScripName,
		Double Multiplier,
		String ISINCode,
		String SettlementTypeAndNumber,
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
		String ValDateAndTime,
		Double Valuation,
		Double PL,
		String LUDT,
		String HeaderLine1,
		String HeaderLine2)
	{
		this.ClientCode = ClientCode;
		this.ClientName = ClientName;
		this.TradeDate = TradeDate;
		this.ExchangeCode = ExchangeCode;
		this.SegmentCode = SegmentCode;
		this.ExchangeSegmentName = ExchangeSegmentName;
		this.ScripCode = ScripCode;
		this.ScripName = ScripName;
		this.Multiplier = Multiplier;
		this.ISINCode = ISINCode;
		this.SettlementTypeAndNumber = SettlementTypeAndNumber;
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
		this.ValDateAndTime = ValDateAndTime;
		this.Valuation = Valuation;
		this.PL = PL;
		this.LUDT = LUDT;
		this.HeaderLine1 = HeaderLine1;
		this.HeaderLine2 = HeaderLine2;
	}

	/**
	 * Returns false for every instance.
	 */
	@Override
	public boolean isSection() {
		return false;
	}
}
