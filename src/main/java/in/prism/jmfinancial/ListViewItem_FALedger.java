/*
 * Immutable list row for one ledger entry of a client in an exchange segment, with debit, credit
 * and running balance amounts.
 */
package in.prism.jmfinancial;

public class ListViewItem_FALedger implements ListViewItemType {
    public final String ClientCode;
    public final String ExchangeSegmentName;
    public final String HeaderLine1;
    public final String HeaderLine2;
    public final String TrxDate;
    public final String EntryType;
    /**
     * The three amounts are primitive doubles, so they are never null; a caller passing a null
     * Double here fails with NullPointerException when it is unboxed.
     */
    public final double DebitAmt;
    public final double CreditAmt;
    public final double RunningBalance;
    public final String Narration;
    public final String ChequeNo;
    /**
     * Provisional is a boxed Boolean and may hold null besides true and false.
     */
    public final Boolean Provisional;

    public ListViewItem_FALedger(String clientCode, String exchangeSegmentName,String headerLine1,String headerLine2,String trxDate,String entryType,double debitAmt,double creditAmt,double runningBalance,String narration,String chequeNo,Boolean provisional){
        this.ClientCode = clientCode;
        this.ExchangeSegmentName = exchangeSegmentName;
        this.HeaderLine1 = headerLine1;
        this.HeaderLine2 = headerLine2;
        this.TrxDate = trxDate;
        this.EntryType = entryType;
        this.DebitAmt = debitAmt;
        this.CreditAmt = creditAmt;
        this.RunningBalance = runningBalance;
        this.Narration = narration;
        this.ChequeNo = chequeNo;
        this.Provisional = provisional;
    }

    @Override
    public boolean isSection() {
        return false;
    }
};
