/*
 * Empty class with no fields or methods; it carries no state or behavior.
 */
package us.calmelor.makemoneyonline.earncash;

public class DataBindingInfo {
}
