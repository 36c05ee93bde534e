/*
 * Empty interface with no declared methods.
 */
package us.calmelor.makemoneyonline.earncash.network;

public interface BackendApi {
}
