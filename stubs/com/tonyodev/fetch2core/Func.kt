// Stand-in for com.tonyodev.fetch2core.Func (Fetch): a one-method callback.
package com.tonyodev.fetch2core

fun interface Func<R> {
    fun call(result: R)
}
