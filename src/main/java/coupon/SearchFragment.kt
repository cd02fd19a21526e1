/*
 * Builds the suggestion list by hand rather than from a layout: a vertical LinearLayout with one
 * padded TextView per recently viewed product, wrapped in an anonymous ViewBinding for
 * BaseFragment. The view model is keyed to the activity, and its presenter is a
 * CustomSearchRepository over an ApiService made from remoteDataSource.
 */
package coupon

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.vallelia.android.network.ApiData
import app.vallelia.viewmodel.ProductViewModel
import app.viewmodel.BaseFragment
import network.ApiService
import repository.CustomSearchRepository

/**
 * Search suggestions: the names of the recently viewed products. A tap sets the query of the
 * ProductViewModel it shares with ProductsFragment and goes back to the list.
 */
class SearchFragment : BaseFragment() {
    /**
     * Casts on every read, and throws ClassCastException if presenter is anything but a
     * ProductViewModel.
     */
    val searchViewModel get() = presenter as ProductViewModel

    override val application: Application get() = requireActivity().application
    override val viewModelOwner get() = requireActivity()
    override fun getViewModelClass() = ProductViewModel::class.java
    override fun createPresenter() = CustomSearchRepository(remoteDataSource.create(ApiService::class.java))

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        // Read once when the view is built, so products viewed later show only after the view is
        // recreated; an empty list leaves an empty layout.
        ApiData.getRecentlyViewed(inflater.context).forEach { product ->
            root.addView(TextView(inflater.context).apply {
                text = product.name
                // Raw pixels, not dp: 32 on the sides, 24 above and below.
                setPadding(32, 24, 32, 24)
                // Passes the row itself and the code 2 to ActionClickListener.
                setOnClickListener(ActionClickListener(this@SearchFragment, this, 2))
            })
        }
        return object : ViewBinding { override val root = root }
    }
}
