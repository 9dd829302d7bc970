package com.selsatia.golive.ui.mvp;

import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.model.Error;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * Loads a list page by page. A page is asked for only while none is loading, and loading stops
 * once a page comes back shorter than PAGE_SIZE (a page served from the cache counts only the
 * cached items, so no total is an end mark). Only a refresh empties the cache, with the first
 * page.
 */
public abstract class PagedListPresenter<T> {

    /** The list screen's side. */
    public interface View<T> {

        /**
         * Shows one loaded page. The first page replaces what is shown, later pages are appended.
         */
        void showPage(List<T> items, boolean isFirstPage);

        void showProgress(boolean show);

        void showErrorDialog(Error.Codes error);

        void onAuthError();
    }

    protected static final int PAGE_SIZE = 10;

    private final View<T> view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private int nextPage;
    private boolean loading;
    private boolean lastPageLoaded;
    private boolean cleanDb;

    protected PagedListPresenter(View<T> view) {
        this.view = view;
    }

    /**
     * One page of PAGE_SIZE items; isCleanDb empties the cache first.
     */
    protected abstract Single<? extends List<T>> loadPage(int page, boolean isCleanDb);

    public void loadFirstPage(boolean isCleanDb) {
        disposables.clear();
        nextPage = 0;
        loading = false;
        lastPageLoaded = false;
        cleanDb = isCleanDb;
        view.showProgress(true);
        loadNextPage();
    }

    /**
     * Does nothing while a page is loading or after the last page.
     */
    public void loadNextPage() {
        if (loading || lastPageLoaded) {
            return;
        }
        loading = true;
        int page = nextPage;
        disposables.add(loadPage(page, cleanDb)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> onPageLoaded(page, items), this::onLoadFailed));
    }

    public void onDestroyView() {
        disposables.clear();
        loading = false;
    }

    private void onPageLoaded(int page, List<T> items) {
        loading = false;
        cleanDb = false;
        nextPage = page + 1;
        lastPageLoaded = items.size() < PAGE_SIZE;
        view.showProgress(false);
        view.showPage(items, page == 0);
    }

    /**
     * Errors are expected as LoadDataException, as the repository's error handler makes them.
     */
    private void onLoadFailed(Throwable throwable) {
        loading = false;
        view.showProgress(false);
        Error.Codes code = ((LoadDataException) throwable).getError();
        if (code == Error.Codes.NOT_AUTHENTICATED) {
            view.onAuthError();
        } else {
            view.showErrorDialog(code);
        }
    }
}
