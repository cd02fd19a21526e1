/*
 * Builds ViewModel instances for ViewModelProvider from one repository object given at
 * construction. create tests the requested class against a fixed chain of isAssignableFrom checks,
 * and the first match builds that view model with the shared repository cast to the concrete
 * repository type it needs. Each factory instance therefore serves only the view model whose
 * repository it was given, so the caller must pair them. Only the splash view model also receives
 * the Application.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import repository.AdditionalFieldRepository
import repository.AddressRepository
import repository.ApplyCouponRepository
import repository.BillingRepository
import repository.CartRepository
import repository.CategoryRepository
import repository.CustomSearchRepository
import repository.DetailsRepository
import repository.FieldEditorRepository
import repository.ForgotPasswordRepository
import repository.HomeRepository
import repository.LoginRepository
import repository.MenuRepository
import repository.MyAppsRepository
import repository.MyOrdersRepository
import repository.PageListRepository
import repository.PaymentsRepository
import repository.PostListRepository
import repository.ProductCategoryRepository
import repository.ProductDetailsRepository
import repository.ProductListRepository
import repository.ProfileRepository
import repository.ReviewsRepository
import repository.RewardsRepository
import repository.SettingsRepository
import repository.ShippingRepository
import repository.SplashRepository
import repository.WebviewRepository
import repository.WishListRepository
import app.vallelia.viewmodel.AccountViewModel
import app.vallelia.viewmodel.AdditionalFieldViewModel
import app.vallelia.viewmodel.AddressViewModel
import app.ui.BillingViewModel
import app.ui.CartViewModel
import app.vallelia.viewmodel.CategoryViewModel
import app.vallelia.viewmodel.CouponViewModel
import app.vallelia.viewmodel.DetailsViewModel
import app.ui.FieldEditorViewModel
import app.vallelia.viewmodel.ForgotPasswordViewModel
import app.vallelia.viewmodel.HomeViewModel
import app.vallelia.viewmodel.LoginViewModel
import app.ui.MenuViewModel
import app.ui.MyAppsViewModel
import app.ui.MyOrdersViewModel
import app.vallelia.viewmodel.PagesViewModel
import app.vallelia.viewmodel.PaymentsViewModel
import app.ui.PostListViewModel
import app.ui.ProductCategoryViewModel
import app.vallelia.viewmodel.ProductDetailsViewModel
import app.ui.ProductListViewModel
import app.vallelia.viewmodel.ProductViewModel
import app.vallelia.viewmodel.ReviewsViewModel
import app.vallelia.viewmodel.RewardsViewModel
import app.ui.SettingsViewModel
import app.ui.ShippingViewModel
import app.vallelia.viewmodel.SplashViewModel
import app.ui.WebviewViewModel
import app.ui.WishListViewModel

/**
 * The 'as T' casts are unchecked because T is erased at runtime; they hold because each branch
 * only runs when T is the built class or one of its supertypes.
 */
@Suppress("UNCHECKED_CAST")
class ViewModelFactory(
    private val repository: BasePresenter,
    private val application: Application?
): ViewModelProvider.NewInstanceFactory() {

    /**
     * Because the test is isAssignableFrom, a request for a class that is a supertype of several
     * listed view models gets the first one in branch order. For example, asking for ViewModel
     * itself matches SplashViewModel. Repository casts are not checked up front: if the factory
     * was built with a repository of another type, the matching branch throws ClassCastException
     * rather than IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when {
            modelClass.isAssignableFrom(SplashViewModel::class.java) -> {
                // application is nullable in the constructor but required here. A factory built
                // with null throws NullPointerException only when asked for SplashViewModel; every
                // other branch ignores it.
                return SplashViewModel(repository as SplashRepository, application!!) as T
            }

            modelClass.isAssignableFrom(MyAppsViewModel::class.java) -> {
                return MyAppsViewModel(repository as MyAppsRepository) as T
            }

            modelClass.isAssignableFrom(MenuViewModel::class.java) -> {
                return MenuViewModel(repository as MenuRepository) as T
            }

            modelClass.isAssignableFrom(PagesViewModel::class.java) -> {
                // The repository name differs from the view model's here: pages need a
                // PageListRepository.
                return PagesViewModel(repository as PageListRepository) as T
            }

            modelClass.isAssignableFrom(PostListViewModel::class.java) -> {
                return PostListViewModel(repository as PostListRepository) as T
            }

            modelClass.isAssignableFrom(LoginViewModel::class.java) -> {
                return LoginViewModel(repository as LoginRepository) as T
            }

            modelClass.isAssignableFrom(ForgotPasswordViewModel::class.java) -> {
                return ForgotPasswordViewModel(repository as ForgotPasswordRepository) as T
            }

            modelClass.isAssignableFrom(AccountViewModel::class.java) -> {
                // AccountViewModel takes a ProfileRepository, so account screens must build this
                // factory with that repository and not one named after accounts.
                return AccountViewModel(repository as ProfileRepository) as T
            }

            modelClass.isAssignableFrom(SettingsViewModel::class.java) -> {
                return SettingsViewModel(repository as SettingsRepository) as T
            }

            modelClass.isAssignableFrom(DetailsViewModel::class.java) -> {
                return DetailsViewModel(repository as DetailsRepository) as T
            }

            modelClass.isAssignableFrom(WebviewViewModel::class.java) -> {
                return WebviewViewModel(repository as WebviewRepository) as T
            }

            modelClass.isAssignableFrom(ProductViewModel::class.java) -> {
                // ProductViewModel is backed by CustomSearchRepository, not by
                // ProductListRepository.
                return ProductViewModel(repository as CustomSearchRepository) as T
            }

            modelClass.isAssignableFrom(HomeViewModel::class.java) -> {
                return HomeViewModel(repository as HomeRepository) as T
            }

            modelClass.isAssignableFrom(CategoryViewModel::class.java) -> {
                return CategoryViewModel(repository as CategoryRepository) as T
            }

            modelClass.isAssignableFrom(ProductDetailsViewModel::class.java) -> {
                return ProductDetailsViewModel(repository as ProductDetailsRepository) as T
            }

            modelClass.isAssignableFrom(ProductListViewModel::class.java) -> {
                return ProductListViewModel(repository as ProductListRepository) as T
            }

            modelClass.isAssignableFrom(ProductCategoryViewModel::class.java) -> {
                return ProductCategoryViewModel(repository as ProductCategoryRepository) as T
            }

            modelClass.isAssignableFrom(ReviewsViewModel::class.java) -> {
                return ReviewsViewModel(repository as ReviewsRepository) as T
            }

            modelClass.isAssignableFrom(BillingViewModel::class.java) -> {
                // Billing and shipping each have their own repository type, so one factory cannot
                // serve both screens.
                return BillingViewModel(repository as BillingRepository) as T
            }

            modelClass.isAssignableFrom(ShippingViewModel::class.java) -> {
                return ShippingViewModel(repository as ShippingRepository) as T
            }

            modelClass.isAssignableFrom(CartViewModel::class.java) -> {
                return CartViewModel(repository as CartRepository) as T
            }

            modelClass.isAssignableFrom(CouponViewModel::class.java) -> {
                // CouponViewModel expects an ApplyCouponRepository.
                return CouponViewModel(repository as ApplyCouponRepository) as T
            }

            modelClass.isAssignableFrom(RewardsViewModel::class.java) -> {
                return RewardsViewModel(repository as RewardsRepository) as T
            }
            modelClass.isAssignableFrom(FieldEditorViewModel::class.java) -> {
                return FieldEditorViewModel(repository as FieldEditorRepository) as T
            }
            modelClass.isAssignableFrom(AddressViewModel::class.java) -> {
                return AddressViewModel(repository as AddressRepository) as T
            }
            modelClass.isAssignableFrom(AdditionalFieldViewModel::class.java) -> {
                return AdditionalFieldViewModel(repository as AdditionalFieldRepository) as T
            }
            modelClass.isAssignableFrom(AdditionalFieldViewModel::class.java) -> {
                return AdditionalFieldViewModel(repository as AdditionalFieldRepository) as T
            }
            modelClass.isAssignableFrom(PaymentsViewModel::class.java) -> {
                return PaymentsViewModel(repository as PaymentsRepository) as T
            }
            modelClass.isAssignableFrom(MyOrdersViewModel::class.java) -> {
                // Order and wish list view models likewise each need a factory holding their own
                // repository.
                return MyOrdersViewModel(repository as MyOrdersRepository) as T
            }
            modelClass.isAssignableFrom(WishListViewModel::class.java) -> {
                return WishListViewModel(repository as WishListRepository) as T
            }
            else -> {
                // This is reached for any class no branch matches, such as a view model added to
                // the app but not listed above. The message does not name the requested class.
                throw IllegalArgumentException("------ViewModel Class not found!")
            }
        }
    }
}
