// Stand-in for com.tonyodev.fetch2core.DownloadBlock (Fetch): this downloader reads each file in one
// piece, so it reports no blocks; the type only appears in FetchListener signatures.
package com.tonyodev.fetch2core

class DownloadBlock
