/*
 * Sends a new password for the signed-in user and lets PasswordChangeObserver handle the answer.
 * The observer is attached when the view is made. Each button tap reads the endpoint and login
 * afresh, shows the progress bar and calls changePassword on AccountViewModel.
 */
package coupon

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.vallelia.android.R
import app.vallelia.android.network.ApiData
import app.vallelia.viewmodel.AccountViewModel
import app.viewmodel.BaseFragment
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import databinding.FragmentChangePasswordBinding
import network.ApiService
import repository.ProfileRepository
import titlebar.CouponView

/** Changes the signed-in user's password; PasswordChangeObserver shows the result. */
class ChangePasswordFragment : BaseFragment(), CouponView {
    /**
     * Narrows BaseFragment's binding to this screen's type so its views can be reached directly.
     */
    override val binding get() = super.binding as FragmentChangePasswordBinding
    override val application: Application get() = requireActivity().application
    override fun getViewModelClass() = AccountViewModel::class.java
    override fun createPresenter() = ProfileRepository(remoteDataSource.create(ApiService::class.java))

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentChangePasswordBinding(inflater.inflate(R.layout.fragment_change_password, container, false))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = presenter as AccountViewModel
        binding.titleBar.setTitleBarHeading(getString(R.string.change_password))
        binding.titleBar.setLeftButton(AMSTitleBar.LeftButton.BACK)
        binding.titleBar.setTitleBarListener(this)
        viewModel.changePasswordResponse.observe(viewLifecycleOwner, PasswordChangeObserver(this))
        binding.btnChangePassword.setOnClickListener {
            // Read at tap time; the !! throws if the default data has no change-password endpoint.
            val url = ApiData.getDefaultData(requireContext()).api_version_info?.api_ams_wc_change_password?.apiUrl!!
            val login = ApiData.getLoginData(requireContext())
            binding.progressBar.visibility = View.VISIBLE
            // The password is sent as typed under the key password, with the token type and access
            // token joined by a space.
            viewModel.changePassword(url, "${login?.token_type} ${login?.access_token}", hashMapOf("password" to binding.etPassword.text.toString()))
        }
    }

    override fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) = handleTitleBarAction(button, this)
}
