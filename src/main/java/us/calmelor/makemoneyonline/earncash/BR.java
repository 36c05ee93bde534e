/*
 * Data-binding id table holding only the catch-all id _all, 0.
 */
package us.calmelor.makemoneyonline.earncash;

public class BR {
  public static final int _all = 0;
}
