// Stand-in for com.tonyodev.fetch2.FetchConfiguration and DefaultFetchNotificationManager (Fetch).
package com.tonyodev.fetch2

import android.content.Context

class FetchConfiguration private constructor(
    val context: Context,
    val concurrentLimit: Int,
    val notificationManager: DefaultFetchNotificationManager?
) {
    class Builder(context: Context) {
        private val context: Context = context.applicationContext ?: context
        private var concurrentLimit = 1
        private var notificationManager: DefaultFetchNotificationManager? = null

        /**
         * This stub does not check the limit, and a limit of zero or less later gives one worker
         * thread, while Fetch's builder throws for a negative limit.
         */
        fun setDownloadConcurrentLimit(limit: Int): Builder {
            concurrentLimit = limit
            return this
        }

        fun setNotificationManager(manager: DefaultFetchNotificationManager?): Builder {
            notificationManager = manager
            return this
        }

        fun build() = FetchConfiguration(context, concurrentLimit, notificationManager)
    }
}

/** Kept by the configuration only; this stand-in posts no notifications. */
abstract class DefaultFetchNotificationManager(val context: Context) {
    abstract fun getFetchInstanceForNamespace(namespace: String): Fetch
}
