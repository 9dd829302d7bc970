/*
 * Builds the category screen on PagedListFragment. It inflates the layout, makes the header search
 * button open SearchFragment in its own activity, and sets up a vertical list whose
 * CategoryAdapter reads the shared items list. Subclasses supply the presenter and the
 * showCategory and showVodItemInfo actions, which the adapter calls on taps.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsatia.golive.R
import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity
import com.selsatia.golive.ui.adapter.CategoryAdapter
import com.selsatia.golive.ui.fragment.search.SearchFragment
import com.selsatia.golive.ui.fragment.vod.PagedListFragment

/**
 * Categories with their vods, loaded page by page as the list nears its end. The header holds
 * the search button. A tap on a category name opens the category, a tap on a vod opens its
 * details.
 */
abstract class BaseVodCategoryListFragment : PagedListFragment<Category>(), VodCategoryListContract.View {

    protected lateinit var btnHeaderSearch: ImageView

    /**
     * Called by bindList, which keeps the presenter for onDestroyView, and again on each load
     * request.
     */
    abstract fun getPresenter(): VodCategoryListPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_vod_category_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnHeaderSearch = view.findViewById<ImageView>(R.id.btn_header_search)!!
        btnHeaderSearch.setOnClickListener {
            SelsatiaFragmentActivity.startActivityWithFragment(
                requireActivity(), SearchFragment::class.java.name, Bundle()
            )
        }
        val list = view.findViewById<RecyclerView>(R.id.rv_categories)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        // The adapter's last callback asks for the next page. bindList comes after this line
        // because showPage notifies list.adapter and would fail while it is null.
        list.adapter = CategoryAdapter(
            items,
            { showCategory(it) },
            { vod, coverRatio -> showVodItemInfo(vod.id, coverRatio) },
            { getPresenter().loadNextPage() }
        )
        // A pull passes true and the first load passes false to the presenter's loadFirstPage.
        bindList(view, list, getPresenter()) { getPresenter().loadFirstPage(it) }
    }
}
