package in.prism.jmfinancial;

/**
 * Holds one CM trade book entry as immutable values. The constructor copies each argument into the
 * public final field of the same name, and isSection always reports a plain row.
 */
public class ListViewItem_TrTradeBookCM implements ListViewItemType {
	public final String ClientCode;
	public final String ClientName;
	public final String ExchangeSegmentName;
	public final String TrxDate;
	public final String ScripName;
	public final String ISINCode;
	public final String SettlementNo;
	/**
	 * BuySellFlag is a free String with no allowed set enforced here, so any test on it must match
	 * the exact text the source supplies.
	 */
	public final String BuySellFlag;
	public final String DelType;
	public final Double Qty;
	public final Double MktRate;
	/**
	 * MktValue, NetValue and the client charge fields are separate inputs. NetValue is not
	 * computed from MktValue and the charges here, so the class does not keep them consistent.
	 */
	public final Double MktValue;
	public final Double NetValue;
	/**
	 * Each charge field is boxed and may be null. A sum of charges must treat null separately, or
	 * unboxing will throw NullPointerException.
	 */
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
	 * Parameter order equals field order. Eight charge parameters of type Double sit together, so
	 * a swapped pair compiles and lands in the wrong column.
	 */
	public ListViewItem_TrTradeBookCM(
		String ClientCode,
		String ClientName,
		String ExchangeSegmentName,
		String TrxDate,
		String ScripName,
		String ISINCode,
		String SettlementNo,
		String BuySellFlag,
		String DelType,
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
		this.ISINCode = ISINCode;
		this.SettlementNo = SettlementNo;
		this.BuySellFlag = BuySellFlag;
		this.DelType = DelType;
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
	 * False for every instance.
	 */
	@Override
	public boolean isSection() {
		return false;
	}
}
