/*
 * Shows one category's vods. onCreate reads the category's name and id from the arguments.
 * onViewCreated puts the name in the title, builds a grid whose VodShortcutAdapter reads the
 * shared items list, and hands the id to the presenter for every first load. A tap on a vod goes
 * to showVodItemInfo together with the category name.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsatia.golive.R
import com.selsatia.golive.model.vod.VodShortcut
import com.selsatia.golive.ui.adapter.VodShortcutAdapter
import com.selsatia.golive.ui.fragment.vod.PagedListFragment

/**
 * The vods of the category named in the arguments, in a grid loaded page by page as it nears its
 * end. A tap on a vod opens its details.
 */
abstract class BaseCategoryVodsFragment : PagedListFragment<VodShortcut>(), CategoryVodsContract.View {

    /**
     * Both stay null when the arguments lack them; the title is then empty and a null id goes to
     * the presenter.
     */
    private var categoryName: String? = null
    private var categoryId: String? = null

    abstract fun getPresenter(): CategoryVodsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryName = arguments?.getString(KEY_ARG_CATEGORY_NAME)
        categoryId = arguments?.getString(KEY_ARG_CATEGORY_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_category_vods, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_category_title)!!.text = categoryName
        val list = view.findViewById<RecyclerView>(R.id.rv_vods)!!
        // SPAN_COUNT columns. The adapter shares the items list, so showPage's changes appear once
        // it notifies the adapter.
        list.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
        list.adapter = VodShortcutAdapter(
            items,
            { vod, coverRatio -> showVodItemInfo(categoryName, vod.id, coverRatio) },
            { getPresenter().loadNextPage() }
        )
        // The id goes with every first load, refresh included, because the presenter's loadPage
        // reads the id stored there.
        bindList(view, list, getPresenter()) { getPresenter().loadFirstPage(categoryId, it) }
    }

    companion object {
        /**
         * Keys under which the caller puts the category's name and id in the arguments bundle.
         */
        private const val KEY_ARG_CATEGORY_NAME = "KEY_ARG_CATEGORY_NAME"
        private const val KEY_ARG_CATEGORY_ID = "KEY_ARG_CATEGORY_ID"
        private const val SPAN_COUNT = 3
    }
}
