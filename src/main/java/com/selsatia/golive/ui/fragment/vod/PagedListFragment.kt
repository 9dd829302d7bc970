package com.selsatia.golive.ui.fragment.vod

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selsatia.golive.R
import com.selsatia.golive.model.Error
import com.selsatia.golive.ui.dialog.ErrorDialog
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener
import com.selsatia.golive.ui.mvp.PagedListPresenter
import dagger.android.support.DaggerFragment

/**
 * A list screen that a PagedListPresenter fills page by page: the items shown, the progress bar
 * (pb_loading) and the pull to refresh (srl_refresh) of its layout. Errors show ErrorDialog.
 */
abstract class PagedListFragment<T> : DaggerFragment(), PagedListPresenter.View<T> {

    protected val items = ArrayList<T>()

    private lateinit var presenter: PagedListPresenter<T>
    private lateinit var list: RecyclerView
    private lateinit var progressBar: View

    /**
     * Binds the list, whose adapter shows items, then loads its first page. A pull empties the cache and reloads from the
     * server; the progress bar shows the load.
     */
    protected fun bindList(
        view: View,
        list: RecyclerView,
        presenter: PagedListPresenter<T>,
        loadFirstPage: (isCleanDb: Boolean) -> Unit
    ) {
        this.presenter = presenter
        this.list = list
        items.clear()
        progressBar = view.findViewById<View>(R.id.pb_loading)!!
        view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)!!.also {
            it.setOnRefreshListener {
                it.isRefreshing = false
                loadFirstPage(true)
            }
        }
        loadFirstPage(false)
    }

    override fun onDestroyView() {
        presenter.onDestroyView()
        super.onDestroyView()
    }

    override fun showPage(items: List<T>, isFirstPage: Boolean) {
        if (isFirstPage) {
            this.items.clear()
        }
        this.items.addAll(items)
        list.adapter!!.notifyDataSetChanged()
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
