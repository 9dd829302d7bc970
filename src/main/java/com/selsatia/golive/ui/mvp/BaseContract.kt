package com.selsatia.golive.ui.mvp

/**
 * Common root of the screen contracts. The nested interfaces only mark the view and presenter
 * sides; they declare nothing.
 */
interface BaseContract {
    interface BaseView

    interface BasePresenter
}
