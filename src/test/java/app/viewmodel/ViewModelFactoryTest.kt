/*
 * Checks ViewModelFactory's mapping from class to repository. Every listed view model class is
 * built as exactly that class and, where it exposes a repository, holds the very instance passed
 * in. A repository of the wrong type fails with ClassCastException, and a class the factory does
 * not list fails with IllegalArgumentException. SplashViewModel receives the Application given to
 * the factory.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.ui.*
import app.vallelia.viewmodel.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.*
import testing.Shop

@RunWith(RobolectricTestRunner::class)
class ViewModelFactoryTest {
    private val shop = Shop()
    private val api = shop.api
    private val application = RuntimeEnvironment.getApplication()

    @After
    fun stop() = shop.server.shutdown()

    /**
     * The list holds Class objects of different view model types; the unchecked cast lets each one
     * pass through create's single type parameter.
     */
    @Suppress("UNCHECKED_CAST")
    private fun create(cls: Class<out ViewModel>, repository: BasePresenter) =
        ViewModelFactory(repository, application).create(cls as Class<ViewModel>)

    @Test
    fun buildsEachListedClassFromItsRepository() {
        // Each pair is a view model class and the repository type the factory expects for it.
        listOf(
            SplashViewModel::class.java to SplashRepository(api), MyAppsViewModel::class.java to MyAppsRepository(api),
            MenuViewModel::class.java to MenuRepository(api), PagesViewModel::class.java to PageListRepository(api),
            PostListViewModel::class.java to PostListRepository(api), LoginViewModel::class.java to LoginRepository(api),
            ForgotPasswordViewModel::class.java to ForgotPasswordRepository(api), AccountViewModel::class.java to ProfileRepository(api),
            SettingsViewModel::class.java to SettingsRepository(api), DetailsViewModel::class.java to DetailsRepository(api),
            WebviewViewModel::class.java to WebviewRepository(api), ProductViewModel::class.java to CustomSearchRepository(api),
            HomeViewModel::class.java to HomeRepository(api), CategoryViewModel::class.java to CategoryRepository(api),
            ProductDetailsViewModel::class.java to ProductDetailsRepository(api), ProductListViewModel::class.java to ProductListRepository(api),
            ProductCategoryViewModel::class.java to ProductCategoryRepository(api), ReviewsViewModel::class.java to ReviewsRepository(api),
            BillingViewModel::class.java to BillingRepository(api), ShippingViewModel::class.java to ShippingRepository(api),
            CartViewModel::class.java to CartRepository(api), CouponViewModel::class.java to ApplyCouponRepository(api),
            RewardsViewModel::class.java to RewardsRepository(api), FieldEditorViewModel::class.java to FieldEditorRepository(api),
            AddressViewModel::class.java to AddressRepository(api), AdditionalFieldViewModel::class.java to AdditionalFieldRepository(api),
            PaymentsViewModel::class.java to PaymentsRepository(api), MyOrdersViewModel::class.java to MyOrdersRepository(api),
            WishListViewModel::class.java to WishListRepository(api),
        ).forEach { (cls, repository) ->
            val vm = create(cls, repository)
            // The exact class, not a subclass or another view model.
            assertEquals(cls, vm.javaClass)
            // Looked up by reflection, so view models without a repository property are skipped
            // instead of failing.
            vm.javaClass.methods.find { it.name == "getRepository" }?.let { assertSame(repository, it.invoke(vm)) }
        }
    }

    @Test(expected = ClassCastException::class)
    fun aRepositoryOfAnotherTypeIsRejected() {
        // CouponViewModel is listed, but it is handed a CartRepository, which the factory rejects
        // with a cast failure.
        create(CouponViewModel::class.java, CartRepository(api))
    }

    @Test(expected = IllegalArgumentException::class)
    fun aClassItDoesNotListIsRejected() {
        // CreateOrderViewModel has no branch in the factory, whatever repository comes with it.
        create(CreateOrderViewModel::class.java, CartRepository(api))
    }

    @Test
    fun splashGetsTheApplication() {
        // The same Application instance, not another context.
        assertSame(application, (create(SplashViewModel::class.java, SplashRepository(api)) as SplashViewModel).getApplication())
    }
}
