package coupon

import kotlinx.coroutines.CoroutineScope
import app.ui.PostListViewModel

/**
 * Coroutine body that collects the view model's post data into the post list.
 */
fun CategoryListFragment.collectPosts(): suspend CoroutineScope.() -> Unit = {
    (presenter as PostListViewModel).postsFlow.collect(PostListCollector(this@collectPosts))
}
