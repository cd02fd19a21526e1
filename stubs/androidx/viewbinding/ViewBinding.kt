// Stand-in for androidx.viewbinding's ViewBinding interface, which Maven Central does not serve:
// a binding gives the root view of the layout it holds.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
