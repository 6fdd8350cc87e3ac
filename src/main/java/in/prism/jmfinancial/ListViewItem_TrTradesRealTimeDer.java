package in.prism.jmfinancial;

/**
 * Holds one real-time derivatives trade row as immutable values. It matches the real-time CM row
 * but adds an Open quantity, rate and value group and drops ISINCode and SettlementTypeAndNumber.
 * The constructor assigns each argument to its field unchanged, and isSection always returns
 * false.
 */
public class ListViewItem_TrTradesRealTimeDer implements ListViewItemType {
	public final String ClientCode;
	public final String ClientName;
	public final String TradeDate;
	public final Integer ExchangeCode;
	public final Integer SegmentCode;
	public final String ExchangeSegmentName;
	public final String ScripCode;
	public final String ScripName;
	public final Double Multiplier;

	/**
	 * Open, buy, sell and net groups are stored independently. The class does not check that
	 * NetQty equals OpenQty plus BuyQty minus SellQty; for example, 5, 10 and 4 give 11 only if
	 * the caller passes 11.
	 */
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
	public final String ValDateAndTime;
	public final Double Valuation;
	/**
	 * PL is stored as passed and not computed here from Valuation and NetValue.
	 */
	public final Double PL;
	public final String LUDT;
	public final String HeaderLine1;
	public final String HeaderLine2;

	/**
	 * Parameters follow field declaration order in groups of three. A group passed in the wrong
	 * position still compiles, so call sites must keep this order.
	 */
	public ListViewItem_TrTradesRealTimeDer(
		String ClientCode,
		String ClientName,
		String TradeDate,
		Integer ExchangeCode,
		Integer SegmentCode,
		String ExchangeSegmentName,
		String ScripCode,
		String ScripName,
		Double Multiplier,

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
		this.ValDateAndTime = ValDateAndTime;
		this.Valuation = Valuation;
		this.PL = PL;
		this.LUDT = LUDT;
		this.HeaderLine1 = HeaderLine1;
		this.HeaderLine2 = HeaderLine2;
	}

	/**
	 * Always false, so this object is always a plain row.
	 */
	@Override
	public boolean isSection() {
		return false;
	}
}
