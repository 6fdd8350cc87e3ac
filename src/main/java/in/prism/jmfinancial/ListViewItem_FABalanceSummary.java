/*
 * Immutable list row holding one client's balance and margin figures for a single exchange
 * segment: ledger balances, collateral values, margins, surplus and derivatives exposure.
 * ExchangeCode and SegmentCode are boxed Integers and every amount is a boxed Double, so each may
 * be null.
 */
package in.prism.jmfinancial;

public class ListViewItem_FABalanceSummary implements ListViewItemType{
    public final String ClientCode;
    public final Integer ExchangeCode;
    public final Integer SegmentCode;
    public final String ExchangeSegmentName;
    public final Double CollateralCashFDRBGValueGross;
    public final Double CollateralCashFDRBGValueNet;
    public final Double HoldAndCollateralValueGross;
    public final Double HoldAndCollateralValueNet;
    public final Double SettlementDateLedgerBal;
    public final Double UnsettledLedgerBal;
    public final Double ProvisionalLedgerBal;
    public final Double SpanMargin;
    public final Double ExposureMargin;
    public final Double Surplus;
    public final Double DerivativesLongFutExposure;
    public final Double DerivativesShortFutExposure;
    public final Double DerivativesLongOptionLiquidationValue;
    public final Double DerivativesShortOptionLiquidationValue;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;

    /**
     * The argument order differs from the field order: after ExchangeSegmentName come
     * SettlementDateLedgerBal, Surplus, SpanMargin and ExposureMargin, and only then the four
     * collateral values. Because all of these are Double, passing them in field order still
     * compiles but stores each figure in the wrong field, so callers must follow this signature
     * exactly.
     */
    public ListViewItem_FABalanceSummary(String ClientCode,Integer ExchangeCode,Integer SegmentCode,String ExchangeSegmentName,Double SettlementDateLedgerBal,Double Surplus,Double SpanMargin,Double ExposureMargin,Double CollateralCashFDRBGValueGross,Double CollateralCashFDRBGValueNet,Double HoldAndCollateralValueGross,Double HoldAndCollateralValueNet,Double UnsettledLedgerBal,Double ProvisionalLedgerBal,Double DerivativesLongFutExposure,Double DerivativesShortFutExposure,Double DerivativesLongOptionLiquidationValue,Double DerivativesShortOptionLiquidationValue,String LUDT,String HeaderLine1,String HeaderLine2){
        // Parameters shadow the fields, so this. is required; without it each name would assign to
        // itself and the final field would stay unassigned, which the compiler rejects.
        this.ClientCode = ClientCode;
        this.ExchangeCode = ExchangeCode;
        this.SegmentCode = SegmentCode;
        this.ExchangeSegmentName = ExchangeSegmentName;
        this.CollateralCashFDRBGValueGross = CollateralCashFDRBGValueGross;
        this.CollateralCashFDRBGValueNet = CollateralCashFDRBGValueNet;
        this.HoldAndCollateralValueGross = HoldAndCollateralValueGross;
        this.HoldAndCollateralValueNet = HoldAndCollateralValueNet;
        this.SettlementDateLedgerBal = SettlementDateLedgerBal;
        this.UnsettledLedgerBal = UnsettledLedgerBal;
        this.ProvisionalLedgerBal = ProvisionalLedgerBal;
        this.SpanMargin = SpanMargin;
        this.ExposureMargin = ExposureMargin;
        this.Surplus = Surplus;
        this.DerivativesLongFutExposure = DerivativesLongFutExposure;
        this.DerivativesShortFutExposure  = DerivativesShortFutExposure;
        this.DerivativesLongOptionLiquidationValue = DerivativesLongOptionLiquidationValue;
        this.DerivativesShortOptionLiquidationValue = DerivativesShortOptionLiquidationValue;
        this.LUDT = LUDT;
        this.HeaderLine1 = HeaderLine1;
        this.HeaderLine2 = HeaderLine2;
    }

    /**
     * Always false; a segment summary is a data row.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
