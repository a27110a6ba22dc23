// Stand-in for androidx.tv:tv-material (not served here): the shape scale, the same corner sizes
// as Compose material3's.
package androidx.tv.material3

import androidx.compose.foundation.shape.CornerBasedShape

object ShapeDefaults {
    val ExtraSmall: CornerBasedShape = androidx.compose.material3.ShapeDefaults.ExtraSmall
    val Small: CornerBasedShape = androidx.compose.material3.ShapeDefaults.Small
    val Medium: CornerBasedShape = androidx.compose.material3.ShapeDefaults.Medium
}
