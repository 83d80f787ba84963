/*
 * Adds an extension that builds a Transformer for the controller.
 */
@file:JvmName("RxIndicatorKt")

package de.cydenor.smartprogressindicator.rx

import de.cydenor.smartprogressindicator.SpiController

fun <R> SpiController.rxSchedule(showDelay: Double = 0.0) = Transformer<R>(this, showDelay)
