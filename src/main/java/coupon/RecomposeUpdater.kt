/*
 * Re-runs the owner's Content with the stored flags, with the lowest bit forced on; the changed
 * argument is ignored.
 */
package coupon

import androidx.compose.runtime.Composer

class RecomposeUpdater(val owner: ComposeScreen, val flags: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        val updatedFlags = flags or 1
        owner.Content(composer, updatedFlags)
    }
}
