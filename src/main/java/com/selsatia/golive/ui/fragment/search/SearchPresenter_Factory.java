/*
 * Dagger factory that builds SearchPresenter from two providers. get() pulls a view and a use case
 * from the providers on each call and passes them to newInstance, which calls the constructor, so
 * every call returns a new presenter. create wraps the providers in a factory, and newInstance can
 * be called directly when both dependencies are already at hand.
 */
package com.selsatia.golive.ui.fragment.search;

import com.selsatia.golive.domain.usecase.ServerSearchRequestUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchPresenter_Factory implements Factory<SearchPresenter> {
  private final Provider<SearchContract.View> mvpViewProvider;

  private final Provider<ServerSearchRequestUseCase>
      serverSearchRequestUseCaseProvider;

  public SearchPresenter_Factory(
      Provider<SearchContract.View> mvpViewProvider,
      Provider<ServerSearchRequestUseCase> serverSearchRequestUseCaseProvider) {
    this.mvpViewProvider = mvpViewProvider;
    this.serverSearchRequestUseCaseProvider = serverSearchRequestUseCaseProvider;
  }

  @Override
  public SearchPresenter get() {
    return newInstance(
        mvpViewProvider.get(),
        serverSearchRequestUseCaseProvider.get());
  }

  public static SearchPresenter_Factory create(
      Provider<SearchContract.View> mvpViewProvider,
      Provider<ServerSearchRequestUseCase> serverSearchRequestUseCaseProvider) {
    return new SearchPresenter_Factory(
        mvpViewProvider, serverSearchRequestUseCaseProvider);
  }

  public static SearchPresenter newInstance(
      SearchContract.View mvpView,
      ServerSearchRequestUseCase serverSearchRequestUseCase) {
    return new SearchPresenter(mvpView, serverSearchRequestUseCase);
  }
}
