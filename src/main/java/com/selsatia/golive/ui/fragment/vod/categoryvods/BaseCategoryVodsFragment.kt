package com.selsatia.golive.ui.fragment.vod.categoryvods

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selsatia.golive.R
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.vod.VodShortcut
import com.selsatia.golive.ui.adapter.VodShortcutAdapter
import com.selsatia.golive.ui.dialog.ErrorDialog
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener
import dagger.android.support.DaggerFragment

/**
 * The vods of the category named in the arguments, in a grid loaded page by page as it nears its
 * end. A tap on a vod opens its details.
 */
abstract class BaseCategoryVodsFragment : DaggerFragment(), CategoryVodsContract.View {

    private var categoryName: String? = null
    private var categoryId: String? = null

    private lateinit var progressBar: View
    private lateinit var adapter: VodShortcutAdapter
    private val vods = ArrayList<VodShortcut>()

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
        progressBar = view.findViewById<View>(R.id.pb_loading)!!
        vods.clear()
        adapter = VodShortcutAdapter(
            vods,
            { vod, coverRatio -> showVodItemInfo(categoryName, vod.id, coverRatio) },
            { getPresenter().loadNextPage() }
        )
        view.findViewById<RecyclerView>(R.id.rv_vods)!!.also {
            it.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
            it.adapter = adapter
        }
        // A pull empties the cache and reloads from the server; the progress bar shows the load.
        view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)!!.also {
            it.setOnRefreshListener {
                it.isRefreshing = false
                getPresenter().loadFirstPage(categoryId, true)
            }
        }
        getPresenter().loadFirstPage(categoryId, false)
    }

    override fun onDestroyView() {
        getPresenter().onDestroyView()
        super.onDestroyView()
    }

    override fun showPage(items: List<VodShortcut>, isFirstPage: Boolean) {
        if (isFirstPage) {
            this.vods.clear()
        }
        this.vods.addAll(items)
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

    companion object {
        private const val KEY_ARG_CATEGORY_NAME = "KEY_ARG_CATEGORY_NAME"
        private const val KEY_ARG_CATEGORY_ID = "KEY_ARG_CATEGORY_ID"
        private const val SPAN_COUNT = 3
    }
}
