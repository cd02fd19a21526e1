package titlebar

import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** What a screen hears from its title bar; each screen overrides the calls it uses. */
interface CouponView {
    /**
     * button is nullable here, so an override must handle a missing button.
     */
    fun onTitleBarButtonClick(button: AMSTitleBar.LeftButton?) {}
    fun onTitleBarRightClick(buttonRight: AMSTitleBar.RightButton?) {}
    /**
     * The no-argument form of onTitleBarAction; the overload below carries a non-null right
     * button.
     */
    fun onTitleBarAction() {}
    fun onTitleBarAction(action: AMSTitleBar.RightButton) {}
    fun onTitleBarItemClick(menuItem: AMSTitleBar.MenuItem) {}
    fun onTitleBarHomeClick() {}
    /**
     * Called with the entered code; the default ignores it.
     */
    fun onCodeChanged(code: String) {}
    /**
     * title may be null; the default ignores it.
     */
    fun onTitleChanged(title: String?) {}
    /**
     * Does nothing unless a screen overrides it with its own reload.
     */
    fun onRetry() {}
}
