/*
 * Fills the injected fields of a VoucherLoginFragment using the Dagger MembersInjector contract.
 * It keeps four providers, and injectMembers takes one value from each and assigns them in a fixed
 * order: the Android injector and the FCM topics use case on the superclasses first, then this
 * fragment's voucher use case and presenter. The static inject methods write package-private
 * fields directly, which ties them to the fragment's field names and visibility.
 */
package com.selsatia.golive.ui.fragment.login;

import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase;
import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase;
import com.selsatia.golive.domain.usecase.impl.LoginVoucher;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class VoucherLoginFragment_MembersInjector implements MembersInjector<VoucherLoginFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider;

  private final Provider<BaseAuthorizationUseCase<LoginVoucher>> voucherUseCaseProvider;

  private final Provider<LoginContract.Presenter> presenterProvider;

  public VoucherLoginFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<BaseAuthorizationUseCase<LoginVoucher>> voucherUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.getFcmTopicsUseCaseProvider = getFcmTopicsUseCaseProvider;
    this.voucherUseCaseProvider = voucherUseCaseProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<VoucherLoginFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider,
      Provider<BaseAuthorizationUseCase<LoginVoucher>> voucherUseCaseProvider,
      Provider<LoginContract.Presenter> presenterProvider) {
    return new VoucherLoginFragment_MembersInjector(androidInjectorProvider, getFcmTopicsUseCaseProvider, voucherUseCaseProvider, presenterProvider);
  }

  @Override
  public void injectMembers(VoucherLoginFragment instance) {
    // Superclass fields are set through their own injector helpers before the fragment's own
    // fields.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseLoginFragment_MembersInjector.injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseProvider.get());
    injectVoucherUseCase(instance, voucherUseCaseProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Plain field assignment; any caller may use it to set the use case without the providers.
   */
  public static void injectVoucherUseCase(VoucherLoginFragment instance,
      BaseAuthorizationUseCase<LoginVoucher> voucherUseCase) {
    instance.voucherUseCase = voucherUseCase;
  }

  /**
   * The qualifier matches the one on the fragment's presenter field.
   */
  @Named("VoucherLoginFragment")
  public static void injectPresenter(VoucherLoginFragment instance,
      LoginContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
