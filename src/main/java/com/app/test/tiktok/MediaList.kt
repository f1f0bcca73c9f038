/*
 * Holds a list of Content.Media whose search, removal and size overrides only call the ArrayList
 * versions, so it behaves like a plain ArrayList under its own type.
 */
package com.app.test.tiktok

class MediaList: ArrayList<Content.Media>(){
    override fun contains(element: Content.Media): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: Content.Media): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Content.Media): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): Content.Media {
        return super.removeAt(index)
    }

    override fun remove(element: Content.Media): Boolean {
        return super.remove(element)
    }

    override val size: Int get() = super.size
}
