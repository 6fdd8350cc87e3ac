package in.prism.jmfinancial;

/**
 * Holds one SLB position row as immutable values. The constructor copies each argument into the
 * matching public final field, and isSection always returns false.
 */
public class ListViewItem_TrPositionsSLB implements ListViewItemType {
    public final String ScripName;
    /**
     * Lend and borrow quantities and values are separate fields. The class keeps no net figure and
     * does not check LendValue against LendQty times ValRate.
     */
    public final Double LendQty;
    public final Double BorrowQty;
    public final Double ValRate;
    public final Double LendValue;
    public final Double BorrowValue;
    /**
     * ExpiryDate and ReversalSettlementDate are kept as unparsed strings, so ordering or comparing
     * them as dates needs parsing by the caller.
     */
    public final String ExpiryDate;
    public final String ReversalSettlementNo;
    public final String ReversalSettlementDate;
    public final String ISINCode;
    public final String ClientCode;
    public final String ClientName;
    public final String ExchangeSegmentName;
    public final String ScripCode;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;
    public final Integer SortOrder;

	/**
	 * Arguments follow field declaration order. Pairs of neighbouring Double or String parameters
	 * can be swapped without a compile error, so call sites must match this order.
	 */
	public ListViewItem_TrPositionsSLB(
			String ScripName,
			Double LendQty,
			Double BorrowQty,
			Double ValRate,
			Double LendValue,
			Double BorrowValue,
			String ExpiryDate,
			String ReversalSettlementNo,
			String ReversalSettlementDate,
			String ISINCode,
			String ClientCode,
			String ClientName,
			String ExchangeSegmentName,
			String ScripCode,
			String LUDT,
			String HeaderLine1,
			String HeaderLine2,
			Integer SortOrder)
	{
		this.ScripName = ScripName;
		this.LendQty = LendQty;
		this.BorrowQty = BorrowQty;
		this.ValRate = ValRate;
		this.LendValue = LendValue;
		this.BorrowValue = BorrowValue;
		this.ExpiryDate = ExpiryDate;
		this.ReversalSettlementNo = ReversalSettlementNo;
		this.ReversalSettlementDate = ReversalSettlementDate;
		this.ISINCode = ISINCode;
		this.ClientCode = ClientCode;
		this.ClientName = ClientName;
		this.ExchangeSegmentName = ExchangeSegmentName;
		this.ScripCode = ScripCode;
		this.LUDT = LUDT;
		this.HeaderLine1 = HeaderLine1;
		this.HeaderLine2 = HeaderLine2;
		this.SortOrder = SortOrder;
	}
    /**
     * Always false, so the row is never treated as a section header.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
