/*
 * Shared Mosby view contract that adds display of an error message.
 */
package us.calmelor.makemoneyonline.earncash.mvp.view;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface BaseView extends MvpView {


    void showError(String errorMessage);

}
