/*
 * onCreate asks the subclass for a repository, builds the view model through ViewModelFactory in
 * viewModelOwner's store, then calls onPrepare. onCreateView inflates the binding. Navigation goes
 * through the hosting HomeActivity, so every screen must live in it.
 */
package app.viewmodel

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import app.vallelia.android.ui.activities.HomeActivity
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import retrofit2.Retrofit

/**
 * The base of every screen: builds its repository, its view model (through ViewModelFactory)
 * and its binding, and opens other screens through HomeActivity.
 */
abstract class BaseFragment : Fragment() {
    abstract val application: Application
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding
    abstract fun createPresenter(): BasePresenter
    abstract fun getViewModelClass(): Class<out ViewModel>

    private var viewBinding: ViewBinding? = null
    /**
     * Works only after onCreateView; before that, the !! throws.
     */
    open val binding: ViewBinding get() = viewBinding!!
    /**
     * Holds the view model built in onCreate, typed only as ViewModel.
     */
    lateinit var presenter: ViewModel

    /** Where the view model lives: the screen, or the activity when screens share it. */
    open val viewModelOwner: ViewModelStoreOwner get() = this

    /** The client of the shop server. */
    val remoteDataSource: Retrofit get() = (requireActivity() as HomeActivity).remoteDataSource

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If viewModelOwner already stores a view model of this class, ViewModelProvider returns
        // it and skips the factory, so screens that share the activity share one instance.
        presenter = ViewModelProvider(viewModelOwner, ViewModelFactory(createPresenter(), application))[getViewModelClass()]
        // Subclasses can use presenter here; the view does not exist yet.
        onPrepare()
    }

    /** Called once the view model is built, before the view. */
    open fun onPrepare() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createBinding(inflater, container).also { viewBinding = it }.root

    /**
     * Stacks fragment over the current screen; back returns here.
     */
    fun openFragment(fragment: Fragment) = (requireActivity() as HomeActivity).addFragment(fragment)

    /** BACK leaves [fragment], MENU opens the side menu. */
    fun handleTitleBarAction(action: AMSTitleBar.LeftButton?, fragment: Fragment) {
        when (action) {
            AMSTitleBar.LeftButton.BACK -> (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
            AMSTitleBar.LeftButton.MENU -> (fragment.requireActivity() as HomeActivity).openMenu()
            else -> {}
        }
    }
}
