package coupon

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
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
import com.bumptech.glide.manager.b_2
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import network.ApiService
import repository.CustomSearchRepository
import titlebar.CouponView

/**
 * The product list, paged from the shop's product search with the query that SearchFragment
 * sets on the shared ProductViewModel; a tap runs ProductClickAction.
 */
class ProductsFragment : BaseFragment(), CouponView {
    val defaultData get() = ApiData.getDefaultData(requireContext())
    lateinit var list: RecyclerView

    override val application: Application get() = requireActivity().application
    override val viewModelOwner get() = requireActivity()
    override fun getViewModelClass() = ProductViewModel::class.java
    override fun createPresenter() = CustomSearchRepository(b_2.f(remoteDataSource) as ApiService)

    private val products = object : PagingDataAdapter<Value, RecyclerView.ViewHolder>(SameProduct) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val product = getItem(position) ?: return
            (holder.itemView as TextView).text = "${product.name}   ${product.price}"
            holder.itemView.setOnClickListener { ProductClickAction(this@ProductsFragment)(product) }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val context = inflater.context
        val titleBar = AMSTitleBar(context).apply {
            setTitleBarHeading(getString(R.string.products))
            setLeftButton(AMSTitleBar.LeftButton.BACK)
            setTitleBarListener(this@ProductsFragment)
        }
        val search = Button(context).apply { setText(R.string.search); setOnClickListener { openFragment(SearchFragment()) } }
        list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); adapter = products }
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; listOf(titleBar, search, list).forEach(::addView) }
        return object : ViewBinding { override val root = root }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = presenter as ProductViewModel
        viewLifecycleOwner.lifecycleScope.launch { viewModel.itemsFlow.collectLatest(products::submitData) }
        viewModel.searchQuery.observe(viewLifecycleOwner) { products.refresh() }
    }

    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) = handleTitleBarAction(button, this)

    private object SameProduct : DiffUtil.ItemCallback<Value>() {
        override fun areItemsTheSame(old: Value, new: Value) = old.id == new.id
        override fun areContentsTheSame(old: Value, new: Value) = old.name == new.name && old.price == new.price
    }
}
