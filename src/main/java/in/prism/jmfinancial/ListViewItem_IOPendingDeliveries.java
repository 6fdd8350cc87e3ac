/*
 * Immutable list row for one pending delivery of a scrip: due, actual and short quantities with
 * the short value, tagged with settlement number, type, date and exchange segment.
 */
package in.prism.jmfinancial;

public class ListViewItem_IOPendingDeliveries implements ListViewItemType {
    public final String ClientCode;
    public final String ClientName;
    public final String Type;
    public final String ScripName;
    public final String ISINCode;
    /**
     * Quantities and ShortValue are boxed Doubles stored as passed; ShortQty is not derived here
     * from DueQty and ActualQty, so whatever the caller supplies is what the row holds.
     */
    public final Double DueQty;
    public final Double ActualQty;
    public final Double ShortQty;
    public final Double ShortValue;
    public final String LUDT;
    public final String HeaderLine1;
    public final String HeaderLine2;
    public final String SettlementNo;
    public final String SettlementType;
    public final String ExchangeSegmentName;
    public final String Grouping;
    public final String SettlementDate;

    /**
     * The settlement and grouping arguments come after the two header lines; all five are Strings,
     * so swapping any two still compiles and lands in the wrong field.
     */
    public ListViewItem_IOPendingDeliveries(String clientCode, String clientName, String type, String scripName, String ISINCode, Double dueQty, Double actualQty, Double shortQty, Double shortValue, String LUDT, String headerLine1, String headerLine2,String settlementNo,String settlementType,String exchangeSegmentName,String grouping,String settlementDate) {
        this.ClientCode = clientCode;
        this.ClientName = clientName;
        this.Type = type;
        this.ScripName = scripName;
        this.ISINCode = ISINCode;
        this.DueQty = dueQty;
        this.ActualQty = actualQty;
        this.ShortQty = shortQty;
        this.ShortValue = shortValue;
        this.LUDT = LUDT;
        this.HeaderLine1 = headerLine1;
        this.HeaderLine2 = headerLine2;
        this.SettlementNo = settlementNo;
        this.SettlementType = settlementType;
        this.ExchangeSegmentName = exchangeSegmentName;
        this.Grouping = grouping;
        this.SettlementDate = settlementDate;
    }

    @Override
    public boolean isSection() {
        return false;
    }

}
