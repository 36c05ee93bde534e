/*
 * Fetches the user's daily reward through RemoteRepository and asks the attached MainView to show
 * the amount in a dialog. The request runs on the io scheduler and its result is delivered on the
 * Android main thread. Each subscription is kept in a CompositeDisposable that detachView clears,
 * so results stop flowing once the view is detached.
 */
package us.calmelor.makemoneyonline.earncash.mvp.presenter.impl;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import us.calmelor.makemoneyonline.earncash.domain.DailyReward;
import us.calmelor.makemoneyonline.earncash.mvp.presenter.MainPresenter;
import us.calmelor.makemoneyonline.earncash.mvp.repository.impl.RemoteRepository;
import us.calmelor.makemoneyonline.earncash.mvp.view.MainView;
import us.calmelor.makemoneyonline.earncash.network.response.CallbackWrapper;

public class MainScreenPresenter extends MvpBasePresenter<MainView> implements MainPresenter {

    /**
     * Holds in-flight reward subscriptions; clear() disposes them but leaves the container usable,
     * so calculateDailyReward still works after the view is attached again.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private final RemoteRepository repository;

    @Inject
    public MainScreenPresenter(RemoteRepository repository) {
        this.repository = repository;
    }

    @Override
    public void calculateDailyReward() {
        compositeDisposable.add(repository
                .getUserDailyReward()
                .subscribeOn(Schedulers
                        .io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CallbackWrapper<DailyReward>(getView()) {
                    @Override
                    public void onSuccess(DailyReward reward) {
                        // Only the reward amount is passed on to the view.
                        MainScreenPresenter.this.getView().showDailyRewardDialog(reward.getAmount());
                    }
                }));
    }



    @Override
    public void attachView(MainView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        // Subscriptions are cleared before the base class drops its view reference.
        super.detachView();
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
