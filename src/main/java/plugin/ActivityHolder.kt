package plugin

import android.app.Activity

/**
 * Holds the activity that the plug-in bridge starts other activities from.
 */
class ActivityHolder(val activity: Activity)
