package unnamed

import android.content.Context

/** Location helper of the app; the Koin graph holds one, nothing reads from it yet. */
class LocationUtils(private val context: Context)
