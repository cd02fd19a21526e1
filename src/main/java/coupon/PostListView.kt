/*
 * Draws paged posts as padded text rows through a PagingDataAdapter and reports taps through
 * onPostClick. Data arrives through submitData, and SameId decides which rows are the same post
 * and when they must be redrawn.
 */
package coupon

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.vallelia.android.network.models.postDetailResponse.PostDetailItem
import utils.ViewUtils

/** A paged list of post titles; a tap reports the post. */
class PostListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    /**
     * Does nothing until a caller assigns it; it is read at tap time, so assigning it later also
     * affects rows already shown.
     */
    var onPostClick: (PostDetailItem) -> Unit = {}

    private val posts = object : PagingDataAdapter<PostDetailItem, ViewHolder>(SameId) {
        // The padding values are pixels, not dp.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ViewHolder(TextView(context).apply { setPadding(32, 24, 32, 24) }) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A null item is a placeholder that has not loaded yet, and its row keeps the text it
            // last showed.
            val post = getItem(position) ?: return
            (holder.itemView as TextView).text = ViewUtils.fromHtml(post.title.rendered)
            holder.itemView.setOnClickListener { onPostClick(post) }
        }
    }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = posts
    }

    suspend fun submitData(data: PagingData<PostDetailItem>) = posts.submitData(data)

    private object SameId : DiffUtil.ItemCallback<PostDetailItem>() {
        override fun areItemsTheSame(old: PostDetailItem, new: PostDetailItem) = old.id == new.id
        // Only titles are compared, so a post whose other fields change while its title stays the
        // same is not redrawn.
        override fun areContentsTheSame(old: PostDetailItem, new: PostDetailItem) = old.title.rendered == new.title.rendered
    }
}
