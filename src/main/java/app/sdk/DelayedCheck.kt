package app.sdk

class DelayedCheck(@JvmField val checkTask: Runnable): HandlerTask() {
    // Drops any pending run of the check and posts it again after 100 ms.
    override fun reschedule() {
        // Removing first keeps one pending run, so repeated calls push it back.
        handler.removeCallbacks(checkTask)
        handler.postDelayed(checkTask, 100L)
    }
}
