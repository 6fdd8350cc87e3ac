package in.prism.jmfinancial;

/**
 * Holds one derivatives trade book entry as immutable values. It has the same shape as the CM
 * trade book row in the same package, minus ISINCode, SettlementNo and DelType. The constructor
 * copies each argument into the matching field, and isSection always returns false.
 */
public class ListViewItem_TrTradeBookDer implements ListViewItemType {
	public final String ClientCode;
	public final String ClientName;
	public final String ExchangeSegmentName;
	public final String TrxDate;
	public final String ScripName;
	/**
	 * BuySellFlag is stored as given, with no check against a fixed set of values.
	 */
	public final String BuySellFlag;
	public final Double Qty;
	public final Double MktRate;
	public final Double MktValue;
	/**
	 * NetValue is stored as passed and not derived here from MktValue and the charge fields. All
	 * of these are boxed and may be null.
	 */
	public final Double NetValue;
	public final Double ClientBrokerage;
	public final Double ClientServiceTax;
	public final Double ClientStampDuty;
	public final Double ClientExchCharges;
	public final Double ClientSEBICharges;
	public final Double ClientOtherCharges;
	public final Double ClientCMCharges;
	public final Double ClientSTT;
	public final String Narration;
	public final String LUDT;
	public final String HeaderLine1;
	public final String HeaderLine2;
	
	/**
	 * Arguments must follow field declaration order. The run of Double charge parameters can be
	 * reordered at a call site with no compile error but wrong results.
	 */
	public ListViewItem_TrTradeBookDer(
		String ClientCode,
		String ClientName,
		String ExchangeSegmentName,
		String TrxDate,
		String ScripName,
		String BuySellFlag,
		Double Qty,
		Double MktRate,
		Double MktValue,
		Double NetValue,
		Double ClientBrokerage,
		Double ClientServiceTax,
		Double ClientStampDuty,
		Double ClientExchCharges,
		Double ClientSEBICharges,
		Double ClientOtherCharges,
		Double ClientCMCharges,
		Double ClientSTT,
		String Narration,
		String LUDT,
		String HeaderLine1,
		String HeaderLine2)
	{
		this.ClientCode = ClientCode;
		this.ClientName = ClientName;
		this.ExchangeSegmentName = ExchangeSegmentName;
		this.TrxDate = TrxDate;
		this.ScripName = ScripName;
		this.BuySellFlag = BuySellFlag;
		this.Qty = Qty;
		this.MktRate = MktRate;
		this.MktValue = MktValue;
		this.NetValue = NetValue;
		this.ClientBrokerage = ClientBrokerage;
		this.ClientServiceTax = ClientServiceTax;
		this.ClientStampDuty = ClientStampDuty;
		this.ClientExchCharges = ClientExchCharges;
		this.ClientSEBICharges = ClientSEBICharges;
		this.ClientOtherCharges = ClientOtherCharges;
		this.ClientCMCharges = ClientCMCharges;
		this.ClientSTT = ClientSTT;
		this.Narration = Narration;
		this.LUDT = LUDT;
		this.HeaderLine1 = HeaderLine1;
		this.HeaderLine2 = HeaderLine2;
	}
	/**
	 * Always false, so this is always a data row.
	 */
	@Override
	public boolean isSection() {
		return false;
	}
}
