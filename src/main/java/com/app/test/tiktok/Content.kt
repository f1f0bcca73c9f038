package com.app.test.tiktok

class Content {
    /**
     * A media link; MediaList compares entries by equals.
     */
    data class Media(val link: String)
}
