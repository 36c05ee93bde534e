/*
 * Passes name, image and total to BaseDomain and keeps a dateTime string, stored unparsed, that
 * only toString reads.
 */
package us.calmelor.makemoneyonline.earncash.domain;

public class Money extends BaseDomain {

    String dateTime;

    public Money(String pMoneyName, String pImageUrl, double pTotal, String pDateTime) {
        super(pMoneyName, pImageUrl, pTotal);
        dateTime = pDateTime;
    }

    @Override
    public String toString() {
        return "Money{" +
                super.toString() +
                "dateTime='" + dateTime  +
                "'}";
    }
}
