/*
 * Immutable list row valuing one scrip for a client: the quantity components, their total, the
 * valuation rate, gross value, haircut rate and net value.
 */
package in.prism.jmfinancial;

public class ListViewItem_IOStockValuation implements ListViewItemType{
    public final String ClientCode;
    public final String ClientName;
    public final String ScripName;
    public final String ISINCode;
    public final Double DPQty;
    public final Double HoldQty;
    public final Double CollateralQty;
    public final Double UnsettledBuyQty;
    public final Double UnsettledSellQty;
    public final Double StockInTransit;
    /**
     * TotalQty, GrossValue and NetValue are taken as passed, not computed here from the component
     * quantities, ValRate or HaircutRate; the row shows whatever the caller supplies, even if the
     * figures do not add up.
     */
    public final Double TotalQty;
    public final Double ValRate;
    public final Double GrossValue;
    public final Double HaircutRate;
    public final Double NetValue;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;

    /**
     * Parameters shadow the fields, so this. is required; eleven consecutive Double arguments mean
     * a swapped pair compiles and silently lands in the wrong field.
     */
    public ListViewItem_IOStockValuation(String ClientCode,String ClientName,String ScripName,String ISINCode,Double DPQty,Double HoldQty,Double CollateralQty,Double UnsettledBuyQty,Double UnsettledSellQty, Double StockInTransit,Double TotalQty,Double ValRate,Double GrossValue,Double HaircutRate,Double NetValue,String LUDT,String HeaderLine1,String HeaderLine2){
        this.ClientCode = ClientCode;
        this.ClientName = ClientName;
        this.ScripName = ScripName;
        this.ISINCode = ISINCode;
        this.DPQty = DPQty;
        this.HoldQty = HoldQty;
        this.CollateralQty = CollateralQty;
        this.UnsettledBuyQty = UnsettledBuyQty;
        this.UnsettledSellQty = UnsettledSellQty;
        this.StockInTransit = StockInTransit;
        this.TotalQty = TotalQty;
        this.ValRate = ValRate;
        this.GrossValue = GrossValue;
        this.HaircutRate = HaircutRate;
        this.NetValue = NetValue;
        this.LUDT = LUDT;
        this.HeaderLine1 = HeaderLine1;
        this.HeaderLine2 = HeaderLine2;
    }

    /**
     * Never a section header.
     */
    @Override
    public boolean isSection() {
        return false;
    }
};
