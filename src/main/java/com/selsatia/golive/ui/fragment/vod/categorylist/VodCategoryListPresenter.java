package com.selsatia.golive.ui.fragment.vod.categorylist;

import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.Category;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * Loads the categories page by page. A page shorter than PAGE_SIZE is the last one.
 */
public class VodCategoryListPresenter {

    private static final int PAGE_SIZE = 10;

    private final VodCategoryListContract.View view;
    private final DownloadVodCategoriesUseCase useCase;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private int nextPage;
    private boolean loading;
    private boolean lastPageLoaded;
    private boolean cleanDb;

    public VodCategoryListPresenter(VodCategoryListContract.View view,
                                    DownloadVodCategoriesUseCase useCase) {
        this.view = view;
        this.useCase = useCase;
    }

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
        // Only a refresh empties the cache, with the first page; no category is hidden (isHideVod false).
        disposables.add(useCase.loadCategories(page, PAGE_SIZE, cleanDb, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> onPageLoaded(page, categories), this::onLoadFailed));
    }

    public void onDestroyView() {
        disposables.clear();
        loading = false;
    }

    private void onPageLoaded(int page, ArrayList<Category> categories) {
        loading = false;
        cleanDb = false;
        nextPage = page + 1;
        lastPageLoaded = categories.size() < PAGE_SIZE;
        view.showProgress(false);
        view.showCategories(categories, page == 0);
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
