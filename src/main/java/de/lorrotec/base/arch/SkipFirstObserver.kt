/*
 * LiveData observer that drops the first value it receives and passes each later value to the
 * callback.
 */
package de.lorrotec.base.arch

import androidx.lifecycle.Observer

class SkipFirstObserver<T> (private val callback: (T) -> Unit): Observer<T> {
    var first = false
    override fun onChanged(t: T) {
        if (!first) {
            first = true
            return
        }
        callback.invoke(t)
    }

}
