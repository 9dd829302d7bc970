package com.selsatia.golive.ui.mvp

/**
 * Holds the view a presenter talks to (mvpView, or getMvpView() from Java).
 */
open class BasePresenter<V : BaseContract.BaseView>(val mvpView: V)
