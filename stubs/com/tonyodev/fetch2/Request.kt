// Stand-in for com.tonyodev.fetch2.Request (Fetch): what to download (url) and where to (file).
package com.tonyodev.fetch2

class Request(val url: String, val file: String) {
    var priority: Priority = Priority.NORMAL
    var networkType: NetworkType = NetworkType.ALL
    var tag: String? = null
    var groupId: Int = 0

    override fun toString() = "Request(url=$url, file=$file, priority=$priority, tag=$tag, groupId=$groupId)"
}
