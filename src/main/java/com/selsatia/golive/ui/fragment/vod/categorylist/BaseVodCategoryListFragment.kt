package com.selsatia.golive.ui.fragment.vod.categorylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selsatia.golive.R
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity
import com.selsatia.golive.ui.adapter.CategoryAdapter
import com.selsatia.golive.ui.dialog.ErrorDialog
import com.selsatia.golive.ui.fragment.search.SearchFragment
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener
import dagger.android.support.DaggerFragment

/**
 * Categories with their vods, loaded page by page as the list nears its end. The header holds a
 * title and the search button. A tap on a category name opens the category, a tap on a vod opens
 * its details.
 */
abstract class BaseVodCategoryListFragment : DaggerFragment(), VodCategoryListContract.View {

    protected lateinit var btnHeaderSearch: ImageView

    private lateinit var progressBar: View
    private lateinit var adapter: CategoryAdapter
    private val categories = ArrayList<Category>()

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
        progressBar = view.findViewById<View>(R.id.pb_loading)!!
        categories.clear()
        adapter = CategoryAdapter(
            categories,
            { showCategory(it) },
            { vod, coverRatio -> showVodItemInfo(vod.id, coverRatio) },
            { getPresenter().loadNextPage() }
        )
        view.findViewById<RecyclerView>(R.id.rv_categories)!!.also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        // A pull empties the cache and reloads from the server; the progress bar shows the load.
        view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)!!.also {
            it.setOnRefreshListener {
                it.isRefreshing = false
                getPresenter().loadFirstPage(true)
            }
        }
        getPresenter().loadFirstPage(false)
    }

    override fun onDestroyView() {
        getPresenter().onDestroyView()
        super.onDestroyView()
    }

    override fun showPage(items: List<Category>, isFirstPage: Boolean) {
        if (isFirstPage) {
            this.categories.clear()
        }
        this.categories.addAll(items)
        adapter.notifyDataSetChanged()
    }

    override fun showProgress(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showErrorDialog(error: Error.Codes) {
        ErrorDialog.newInstance(error).showIfNeeded(parentFragmentManager, ErrorDialog.TAG)
    }

    /**
     * Only a host activity that implements OnAuthErrorHandlerListener handles the error.
     */
    override fun onAuthError() {
        (activity as? OnAuthErrorHandlerListener)?.onAuthError()
    }
}
