package com.selsatia.golive.ui.fragment.vod.categoryvods;

import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.Category;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the vods of one category page by page. Loading stops once a page comes back short (a page
 * served from the cache counts only the cached vods in allVodCount, so that count is no end mark).
 */
public class CategoryVodsPresenter {

    private static final int PAGE_SIZE = 10;

    private final CategoryVodsContract.View view;
    private final DownloadCategoryVodsUseCase useCase;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private String categoryId;
    private int nextPage;
    private boolean loading;
    private boolean lastPageLoaded;
    private boolean cleanDb;

    public CategoryVodsPresenter(CategoryVodsContract.View view,
                                 DownloadCategoryVodsUseCase useCase) {
        this.view = view;
        this.useCase = useCase;
    }

    public void loadFirstPage(String categoryId, boolean isCleanDb) {
        disposables.clear();
        this.categoryId = categoryId;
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
        // Only a refresh empties the cache, with the first page; the repository decides whether it
        // serves the page.
        disposables.add(useCase.loadCategoryVods(categoryId, page, PAGE_SIZE, cleanDb)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(category -> onPageLoaded(page, category), this::onLoadFailed));
    }

    public void onDestroyView() {
        disposables.clear();
        loading = false;
    }

    private void onPageLoaded(int page, Category category) {
        loading = false;
        cleanDb = false;
        nextPage = page + 1;
        lastPageLoaded = category.getVods().size() < PAGE_SIZE;
        view.showProgress(false);
        view.showVods(category.getVods(), page == 0);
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
