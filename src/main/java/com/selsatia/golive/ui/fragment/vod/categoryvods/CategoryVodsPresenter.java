/*
 * Turns page requests from PagedListPresenter into calls of the category-vods use case, which
 * answers with a Category whose vods alone are passed on. The category id is held in a field that
 * the two-argument loadFirstPage sets, so that method must run before any page loads, and later
 * pages reuse the same id.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods;

import com.selsatia.golive.domain.usecase.DownloadCategoryVodsUseCase;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.ui.mvp.PagedListPresenter;

import io.reactivex.Single;

import java.util.List;

/**
 * Loads the vods of one category page by page; the repository decides whether it serves a page
 * from its cache.
 */
public class CategoryVodsPresenter extends PagedListPresenter<VodShortcut> {

    private final DownloadCategoryVodsUseCase useCase;

    /**
     * Null until the two-argument loadFirstPage runs; loadPage passes it as it is.
     */
    private String categoryId;

    public CategoryVodsPresenter(CategoryVodsContract.View view,
                                 DownloadCategoryVodsUseCase useCase) {
        super(view);
        this.useCase = useCase;
    }

    public void loadFirstPage(String categoryId, boolean isCleanDb) {
        this.categoryId = categoryId;
        loadFirstPage(isCleanDb);
    }

    @Override
    protected Single<? extends List<VodShortcut>> loadPage(int page, boolean isCleanDb) {
        // map keeps only the Category's vod list as the page.
        return useCase.loadCategoryVods(categoryId, page, PAGE_SIZE, isCleanDb).map(Category::getVods);
    }
}
