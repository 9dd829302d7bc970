package com.selsatia.golive.ui.activity.startplay

/**
 * Contract of the start-play screens named in PresenterProvideModule. No screen of this app uses
 * it, so it declares nothing.
 */
interface StartPlayContract {
    interface View

    interface Presenter
}
