package com.selsatia.golive.di.component

import com.selsatia.golive.App
import com.selsatia.golive.di.module.ActivityBuilderModule
import com.selsatia.golive.di.module.AppModule
import com.selsatia.golive.di.module.FragmentBuilderModule
import com.selsatia.golive.di.module.ServiceBindsModule

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

/**
 * The app's object graph; Dagger generates DaggerAppComponent from it. The fragments' presenters
 * come from PresenterProvideModule inside each fragment's injector (FragmentBuilderModule).
 */
@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        AppModule::class,
        ServiceBindsModule::class,
        ActivityBuilderModule::class,
        FragmentBuilderModule::class
    ]
)
interface AppComponent : AndroidInjector<App> {

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance app: App): AppComponent
    }
}
