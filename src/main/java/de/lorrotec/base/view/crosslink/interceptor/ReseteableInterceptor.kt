package de.lorrotec.base.view.crosslink.interceptor

/**
 * Interceptors, which implement this interface, are invalidatable
 */
interface ReseteableInterceptor {

    /**
     * Invalidate the present state of the interceptor (e.g. internal state)
     */
    fun invalidate()

}
