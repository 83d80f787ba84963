package de.lorrotec.base.api

import kotlin.Unit
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Returns true for types with no JSON model to convert: Any, Unit, Void and String.
 */
private fun Type.isNotModelClass(): Boolean {
    return this == Any::class.java || this == Unit::class.java || this == Void::class.java || this == String::class.java
}

/**
 * Hands the bodies of model types to [delegate]; a body of no model type is read as plain text (String) or
 * dropped.
 */
class ModelConverterFactory(private val delegate: Converter.Factory) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (!type.isNotModelClass()) {
            return delegate.responseBodyConverter(type, annotations, retrofit)
        }
        return Converter<ResponseBody, Any> { body -> body.use { if (type == String::class.java) it.string() else Unit } }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? = delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
