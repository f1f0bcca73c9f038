// Stand-in for the small types of com.tonyodev.fetch2 (Fetch): Priority, NetworkType, Status, Error.
package com.tonyodev.fetch2

enum class Priority { LOW, NORMAL, HIGH }

enum class NetworkType { ALL, WIFI_ONLY }

enum class Status { QUEUED, DOWNLOADING, COMPLETED, FAILED }

enum class Error { NONE, REQUEST_NOT_SUCCESSFUL, UNKNOWN_IO_ERROR, INVALID_REQUEST, UNKNOWN }
