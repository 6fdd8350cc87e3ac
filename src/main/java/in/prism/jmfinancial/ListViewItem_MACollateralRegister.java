/*
 * Immutable list row for one collateral register entry of a client in an exchange segment:
 * collateral type, name, ISIN, quantity and amount on a date.
 */
package in.prism.jmfinancial;

public class ListViewItem_MACollateralRegister implements ListViewItemType{
    public final String ClientCode;
    public final String ClientName;
    public final String ExchangeSegmentName;
    public final String TrxDate;
    public final String CollateralType;
    public final String CollateralName;
    public final String ISINCode;
    /**
     * CollateralQty and CollateralAmt are boxed Doubles and may be null.
     */
    public final Double CollateralQty;
    public final Double CollateralAmt;
    public final String Narration;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;

    /**
     * Parameters shadow the fields, so this. is needed; the String arguments CollateralType,
     * CollateralName and ISINCode sit side by side, so a mix-up among them still compiles.
     */
    public ListViewItem_MACollateralRegister(String ClientCode,String ClientName,String ExchangeSegmentName, String TrxDate,String CollateralType,String CollateralName,String ISINCode,Double CollateralQty,Double CollateralAmt,String Narration,String LUDT,String HeaderLine1,String HeaderLine2){
        this.ClientCode = ClientCode;
        this.ClientName = ClientName;
        this.ExchangeSegmentName = ExchangeSegmentName;
        this.TrxDate = TrxDate;
        this.CollateralType = CollateralType;
        this.CollateralName = CollateralName;
        this.ISINCode = ISINCode;
        this.CollateralQty = CollateralQty;
        this.CollateralAmt = CollateralAmt;
        this.Narration = Narration;
        this.LUDT = LUDT;
        this.HeaderLine1 = HeaderLine1;
        this.HeaderLine2 = HeaderLine2;
    }

    /**
     * Always a data row, never a header.
     */
    @Override
    public boolean isSection() {
        return false;
    }

}
