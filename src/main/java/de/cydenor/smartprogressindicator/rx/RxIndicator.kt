/*
 * Turns any Rx source into one that asks the controller to show the indicator on subscribe and
 * hides it when the subscription is disposed, cancelled or terminates. The token returned by show
 * lives in one field shared by all five apply overloads, so an instance serves a single
 * subscription at a time; a second subscription would overwrite it.
 */
package de.cydenor.smartprogressindicator.rx

import de.cydenor.smartprogressindicator.IndicatorToken
import de.cydenor.smartprogressindicator.SpiController

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

import org.reactivestreams.Publisher

class RxIndicator<R>(private val controller: SpiController, private val showDelay: Double) : ObservableTransformer<R, R>, CompletableTransformer, SingleTransformer<R, R>, FlowableTransformer<R, R>, MaybeTransformer<R, R> {

    /**
     * Written on subscribe and read by both hide paths; stays null until the first subscription.
     */
    private var token: IndicatorToken? = null

    override fun apply(upstream: Observable<R>): ObservableSource<R> {
        return upstream.doOnLifecycle({
            token = controller.show(showDelay)
        }, {
            // Covers disposal before a terminal event, when doAfterTerminate does not run.
            controller.hide(token)
        }).doAfterTerminate {
            controller.hide(token)
        }
    }

    override fun apply(upstream: Single<R>): SingleSource<R> {
        return upstream.doOnSubscribe {
            token = controller.show(showDelay)
        }.doOnDispose {
            controller.hide(token)
        }.doAfterTerminate {
            controller.hide(token)
        }
    }

    override fun apply(upstream: Maybe<R>): MaybeSource<R> {
        return upstream.doOnSubscribe {
            token = controller.show(showDelay)
        }.doOnDispose {
            controller.hide(token)
        }.doAfterTerminate {
            controller.hide(token)
        }
    }

    override fun apply(upstream: Completable): CompletableSource {
        return upstream.doOnSubscribe {
            token = controller.show(showDelay)
        }.doOnDispose {
            controller.hide(token)
        }.doAfterTerminate {
            controller.hide(token)
        }
    }

    override fun apply(upstream: Flowable<R>): Publisher<R> {
        return upstream.doOnSubscribe {
            token = controller.show(showDelay)
        }.doOnCancel {
            controller.hide(token)
        }.doAfterTerminate {
            controller.hide(token)
        }
    }
}
