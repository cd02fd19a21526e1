/*
 * Shows products as a paged list of "name   price" rows, fed by ProductViewModel's itemsFlow and
 * refreshed whenever its searchQuery changes. The ViewModelStore that holds the view model decides
 * the behaviour: the activity holds it for this list, which shares it with SearchFragment, while
 * ProductListFragment holds its own and sets its own filters. LinesAdapter and line draw the rows
 * here and on other screens.
 */
package coupon

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.android.network.models.asyncDashboard.Value
import app.vallelia.viewmodel.ProductViewModel
import app.viewmodel.BaseFragment
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import network.ApiService
import repository.CustomSearchRepository
import titlebar.CouponView

/**
 * The product list, paged from the shop's product search with the query that SearchFragment
 * sets on the shared ProductViewModel (so only the shared list offers search); a tap runs ProductClickAction.
 */
open class ProductsFragment : BaseFragment(), CouponView {
    /**
     * Read again from storage on every access.
     */
    val defaultData get() = ApiData.getDefaultData(requireContext())
    lateinit var list: RecyclerView

    override val application: Application get() = requireActivity().application
    /**
     * Using the activity's store makes this the same view model instance that SearchFragment sets
     * its query on.
     */
    override val viewModelOwner: ViewModelStoreOwner get() = requireActivity()
    override fun getViewModelClass() = ProductViewModel::class.java
    override fun createPresenter() = CustomSearchRepository(remoteDataSource.create(ApiService::class.java))

    /**
     * Each row shows the name, three spaces and the price, e.g. "Mug   12.00".
     */
    private val products = LinesAdapter<Value>({ "${it.name}   ${it.price}" }) { ProductClickAction(this)(it) }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val context = inflater.context
        val titleBar = AMSTitleBar(context).apply {
            // Uses productListTitle when it is passed, otherwise the default products heading.
            setTitleBarHeading(arguments?.getString("productListTitle") ?: getString(R.string.products))
            setLeftButton(AMSTitleBar.LeftButton.BACK)
            setTitleBarListener(this@ProductsFragment)
        }
        val search = Button(context).apply { setText(R.string.search); setOnClickListener { openFragment(SearchFragment()) } }
        list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); adapter = products }
        // The search button is added only when the view model belongs to the activity; otherwise
        // takeIf gives null and listOfNotNull drops it.
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; listOfNotNull(titleBar, search.takeIf { viewModelOwner === activity }, list).forEach(::addView) }
        return object : ViewBinding { override val root = root }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = presenter as ProductViewModel
        // collectLatest cancels the previous submitData when a new PagingData arrives.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.itemsFlow.collectLatest(products::submitData) }
        // LiveData also delivers a query that was already set, so a list opened after a search
        // refreshes once when it starts.
        viewModel.searchQuery.observe(viewLifecycleOwner) { products.refresh() }
    }

    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) = handleTitleBarAction(button, this)
}

/** A paged list of one line of text per item; a tap runs [onTap] with the item. A refresh shows its items from the top. */
class LinesAdapter<T : Any>(val line: (T) -> String, val onTap: (T) -> Unit = {}) :
    PagingDataAdapter<T, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<T>() {
        // Items count as the same only when they are the same object, so a refresh that brings new
        // objects redraws every row.
        override fun areItemsTheSame(old: T, new: T) = old === new
        override fun areContentsTheSame(old: T, new: T) = old === new
    }) {
    // The row view starts with empty text; onBindViewHolder sets its text and its tap.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(line(parent.context, "")) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item is a placeholder, and its row is left as it was.
        val item = getItem(position) ?: return
        (holder.itemView as TextView).text = line(item)
        holder.itemView.setOnClickListener { onTap(item) }
    }
}

/** A padded line of [text]; a tap runs [onTap]. */
fun line(context: Context, text: String, onTap: () -> Unit = {}) =
    TextView(context).apply { this.text = text; setPadding(32, 24, 32, 24); setOnClickListener { onTap() } }

/** A category's products: ProductsFragment's list with its own view model, filtered by product_url's query, ordered by order_by and order. */
class ProductListFragment : ProductsFragment() {
    /**
     * Gives this list its own view model, separate from the shared one, which also hides the
     * search button.
     */
    override val viewModelOwner: ViewModelStoreOwner get() = this

    override fun onPrepare() {
        val arguments = requireArguments()
        // Every query parameter of product_url is added after orderby and order and replaces them
        // when it has the same name; e.g. "?category=15" adds category "15". order_by and order
        // must both be passed, or !! throws.
        val url = Uri.parse(arguments.getString("product_url"))
        (presenter as ProductViewModel).filters = hashMapOf<String, Any>("orderby" to arguments.getString("order_by")!!, "order" to arguments.getString("order")!!)
            .apply { url.queryParameterNames.forEach { put(it, url.getQueryParameter(it).orEmpty()) } }
    }
}
