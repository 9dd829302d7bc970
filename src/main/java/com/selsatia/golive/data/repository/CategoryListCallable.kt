package com.selsatia.golive.data.repository

import com.selsatia.golive.model.vod.Category
import java.util.concurrent.Callable

/**
 * Hands back the category list it was built with.
 */
internal class CategoryListCallable(private val categories: ArrayList<Category>) :
    Callable<ArrayList<Category>> {

    override fun call(): ArrayList<Category> = categories
}
