/*
 * Helpers that wrap a result into decisions tagged with the calling rule, plus the rule type
 * names.
 */
@file:JvmName("RuleKt")

package de.lorrotec.base.categorization.rules

fun <T> Rule<T>.positive(result: T): Decision<T> = Decision.Positive(result, this)
fun <T> Rule<T>.negative(): Decision<T> = Decision.Negative<T>(this)

const val RULE_TYPE_PREDEFINED: String = "predefined"
const val RULE_TYPE_STATIC: String = "static"
const val RULE_TYPE_DYNAMIC: String = "dynamic"
