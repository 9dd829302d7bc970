/*
 * Gives each activity a generated subcomponent, so dagger-android can inject it; AppComponent
 * installs this module.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.ui.activity.GuideActivity
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * dagger-android injectors of the activities.
 */
@Module
abstract class ActivityBuilderModule {

    /**
     * If an activity has no entry here, injecting it fails at runtime because no injector factory
     * is bound for it.
     */
    @ContributesAndroidInjector
    abstract fun contributeGuideActivity(): GuideActivity

    @ContributesAndroidInjector
    abstract fun contributeSelsatiaFragmentActivity(): SelsatiaFragmentActivity

    @ContributesAndroidInjector
    abstract fun contributeVodCatchupPlayerActivity(): VodCatchupPlayerActivity
}
