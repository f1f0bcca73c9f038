// Stand-in for com.tonyodev.fetch2.Download (Fetch): the state of one enqueued request.
package com.tonyodev.fetch2

class Download internal constructor(val id: Int, val request: Request) {
    val url: String get() = request.url
    val file: String get() = request.file
    @Volatile var status: Status = Status.QUEUED
        internal set
    @Volatile var error: Error = Error.NONE
        internal set
    /** Content length in bytes, or -1 when the server does not say. */
    @Volatile var total: Long = -1
        internal set
    @Volatile var downloaded: Long = 0
        internal set

    override fun toString() =
        "Download(id=$id, url=$url, file=$file, status=$status, downloaded=$downloaded, total=$total, error=$error)"
}
