/*
 * Feeds category pages to the paging logic of PagedListPresenter. Each page number it is asked for
 * becomes one call to the categories use case with the fixed PAGE_SIZE.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist;

import com.selsatia.golive.domain.usecase.DownloadVodCategoriesUseCase;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.ui.mvp.PagedListPresenter;

import io.reactivex.Single;

import java.util.List;

/**
 * Loads the categories page by page.
 */
public class VodCategoryListPresenter extends PagedListPresenter<Category> {

    private final DownloadVodCategoriesUseCase useCase;

    public VodCategoryListPresenter(VodCategoryListContract.View view,
                                    DownloadVodCategoriesUseCase useCase) {
        super(view);
        this.useCase = useCase;
    }

    /**
     * No category is hidden (isHideVod false).
     */
    @Override
    protected Single<? extends List<Category>> loadPage(int page, boolean isCleanDb) {
        // The fourth argument is isHideVod. The page number and isCleanDb are passed on as
        // PagedListPresenter gives them.
        return useCase.loadCategories(page, PAGE_SIZE, isCleanDb, false);
    }
}
