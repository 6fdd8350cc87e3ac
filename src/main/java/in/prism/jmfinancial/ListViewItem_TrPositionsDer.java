package in.prism.jmfinancial;

/**
 * Holds one derivatives position row as immutable values. The constructor stores each argument in
 * the matching public final field. isSection always returns false, so the object is always a plain
 * row.
 */
public class ListViewItem_TrPositionsDer implements ListViewItemType {
    public final String ScripName;
    /**
     * Long and short quantities and values are kept as separate fields with no net field. A net
     * position must be worked out by the reader, for example LongQty 100 and ShortQty 40 give 60.
     */
    public final Double LongQty;
    public final Double ShortQty;
    public final Double ValRate;
    public final Double LongValue;
    public final Double ShortValue;
    public final String Exchange;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;
    public final String ClientCode;
    public final String ClientName;
    /**
     * SortOrder is boxed and may be null. Any comparator built on it must handle null before
     * unboxing.
     */
    public final Integer SortOrder;
    public final Double AverageCostPrice;
    public final Double PL;
    public final Double SettlementPrice;
    public final Double ExposureValue;

	/**
	 * Parameter order matches field order. Passing LongQty and ShortQty, or LongValue and
	 * ShortValue, in swapped order still compiles but reverses the position.
	 */
	public ListViewItem_TrPositionsDer(
			String ScripName,
			Double LongQty,
			Double ShortQty,
			Double ValRate,
			Double LongValue,
			Double ShortValue,
			String Exchange,
			String LUDT,
			String HeaderLine1,
			String HeaderLine2,
			String ClientCode,
			String ClientName,
			Integer SortOrder,
			Double AverageCostPrice,
			Double PL,
			Double SettlementPrice,
			Double ExposureValue)
	{
		this.ScripName = ScripName;
		this.LongQty = LongQty;
		this.ShortQty = ShortQty;
		this.ValRate = ValRate;
		this.LongValue = LongValue;
		this.ShortValue = ShortValue;
		this.Exchange = Exchange;
		this.LUDT = LUDT;
		this.HeaderLine1 = HeaderLine1;
		this.HeaderLine2 = HeaderLine2;
		this.ClientCode = ClientCode;
		this.ClientName = ClientName;
		this.SortOrder = SortOrder;
		this.AverageCostPrice = AverageCostPrice;
		this.PL = PL;
		this.SettlementPrice = SettlementPrice;
		this.ExposureValue = ExposureValue;
	}
    @Override
    public boolean isSection() {
        return false;
    }
}
