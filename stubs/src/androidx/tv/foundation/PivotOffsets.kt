// Stand-in for androidx.tv:tv-foundation (not served here): where a TV list keeps its focused item,
// applied through Compose foundation's BringIntoViewSpec.
package androidx.tv.foundation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * A focused item is scrolled so that the point [childFraction] along it sits [parentFraction]
 * along the list (an item too big for the room left after that point is kept fully in view).
 */
class PivotOffsets(val parentFraction: Float = 0.3f, val childFraction: Float = 0f)

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun WithPivotOffsets(pivotOffsets: PivotOffsets, content: @Composable () -> Unit) {
    val spec = object : BringIntoViewSpec {
        override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
            var target = pivotOffsets.parentFraction * containerSize - pivotOffsets.childFraction * size
            if (size <= containerSize && containerSize - target < size) target = containerSize - size
            return offset - target
        }
    }
    CompositionLocalProvider(LocalBringIntoViewSpec provides spec, content = content)
}
