/*
 * Retrofit converter factory that decides, from each declared response type, whether a body is
 * parsed by the wrapped factory or thrown away.
 */
package de.lorrotec.base.api

import kotlin.Unit
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

private fun Type.isNotModelClass(): Boolean {
    return this == Any::class.java || this == Unit::class.java || this == Void::class.java || this == String::class.java
}

/**
 * Hands the bodies of model types to [delegate]; a body of no model type is dropped.
 */
class ModelConverterFactory(private val delegate: Converter.Factory) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // A type is non-model only when it equals Any, Unit, Void or String exactly. A
        // parameterized type such as List<String> never equals them, so it goes to the delegate.
        if (!type.isNotModelClass()) {
            return delegate.responseBodyConverter(type, annotations, retrofit)
        }
        return Converter<ResponseBody, Unit> { body -> body.close() }
    }
}
