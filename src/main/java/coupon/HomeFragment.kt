package coupon

import android.widget.Button
import android.widget.LinearLayout
import com.appmysite.baselibrary.settings.AMSSettingListener
import com.appmysite.baselibrary.settings.AMSSettingView

/** The Home tab: the way to the products, the settings and the coupons. */
class HomeFragment : TitleFragment("Home") {
    lateinit var productsButton: Button
    lateinit var settingView: AMSSettingView

    override fun content() = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        productsButton = Button(context).apply { text = "Products"; setOnClickListener(ViewClickListener(this@HomeFragment, 2)) }
        settingView = AMSSettingView(context).apply {
            configure(androidx.appcompat.app.x_2.B())
            listener = object : AMSSettingListener {
                override fun onSettingClick() = OpenHomeLambda(this@HomeFragment)()
            }
        }
        val coupons = Button(context).apply { text = "Coupons"; setOnClickListener { openFragment(CouponHostFragment()) } }
        listOf(productsButton, settingView, coupons).forEach(::addView)
    }
}
