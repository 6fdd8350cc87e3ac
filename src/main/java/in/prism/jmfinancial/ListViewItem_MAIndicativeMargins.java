/*
 * Immutable list row of indicative margin figures for one scrip in an exchange segment: long
 * quantity, market lot, settlement price, exposure value, and SPAN and exposure margins as both
 * percent and amount. It carries no client fields.
 */
package in.prism.jmfinancial;

public class ListViewItem_MAIndicativeMargins  implements ListViewItemType{
    public final String ExchangeSegmentName;
    public final String ScripName;
    public final Double LongQty;
    public final Double MarketLot;
    public final Double SettlementPrice;
    public final Double ExposureValue;
    /**
     * Each percent and its amount are stored independently; neither is computed from the other or
     * from ExposureValue here.
     */
    public final Double SpanMarginPercent;
    public final Double SpanMarginAmt;
    public final Double ExposureMarginPercent;
    public final Double ExposureMarginAmt;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;

    /**
     * Parameters shadow the fields, so every assignment must use this.
     */
    public ListViewItem_MAIndicativeMargins(String ExchangeSegmentName,String ScripName,Double LongQty,Double MarketLot,Double SettlementPrice,Double ExposureValue,Double SpanMarginPercent,Double SpanMarginAmt,Double ExposureMarginPercent,Double ExposureMarginAmt,String LUDT,String HeaderLine1,String HeaderLine2){
        this.ExchangeSegmentName = ExchangeSegmentName;
        this.ScripName = ScripName;
        this.LongQty = LongQty;
        this.MarketLot = MarketLot;
        this.SettlementPrice = SettlementPrice;
        this.ExposureValue = ExposureValue;
        this.SpanMarginPercent = SpanMarginPercent;
        this.SpanMarginAmt = SpanMarginAmt;
        this.ExposureMarginPercent = ExposureMarginPercent;
        this.ExposureMarginAmt = ExposureMarginAmt;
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

}
