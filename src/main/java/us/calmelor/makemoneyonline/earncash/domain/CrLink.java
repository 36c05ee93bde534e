/*
 * Mutable pair of a link string and a last_cr double. getUrl and setUrl read and write the link
 * field, and toString labels it url.
 */
package us.calmelor.makemoneyonline.earncash.domain;

public class CrLink {
    String link;
    double last_cr;

    public CrLink(String pLink, double pLastCR) {
        link = pLink;
        last_cr = pLastCR;
    }

    @Override
    public String toString(){
        return "CrLink{" +
                "url='" + link  +
                "'last_cr='" + last_cr  +
                "'}";
    }

    public String getUrl() {
        return link;
    }

    public void setUrl(String pUrl) {
        link = pUrl;
    }

    public double getLastCr() {
        return last_cr;
    }

    public void setLastCr(double pLastCR) {
        last_cr = pLastCR;
    }
}
