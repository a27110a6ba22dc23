// Stand-in for androidx.tv:tv-material (not served here): its opt-in marker.
package androidx.tv.material3

@RequiresOptIn(message = "This tv-material API is experimental.")
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalTvMaterial3Api
