/*
 * Wraps each Rx source type in defer so every subscription composes a fresh RxIndicator, giving
 * each subscription its own token instead of sharing one field.
 */
package de.cydenor.smartprogressindicator.rx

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

/**
 * One Transformer can be reused across many compose calls and subscriptions, since it holds only
 * the controller and delay.
 */
class Transformer<R>(private val controller: SpiController, private val showDelay: Double = 0.0) : ObservableTransformer<R, R>, CompletableTransformer, SingleTransformer<R, R>, FlowableTransformer<R, R>, MaybeTransformer<R, R> {
    /**
     * Completable has no element type to infer from, so R is given explicitly.
     */
    override fun apply(upstream: Completable): CompletableSource = Completable.defer {
        upstream.compose(RxIndicator<R>(controller, showDelay))
    }

    /**
     * Without defer, a second subscription to the result would reuse and overwrite the first one's
     * token.
     */
    override fun apply(upstream: Observable<R>): ObservableSource<R> = Observable.defer {
        upstream.compose(RxIndicator(controller, showDelay))
    }

    override fun apply(upstream: Single<R>): SingleSource<R> = Single.defer {
        upstream.compose(RxIndicator(controller, showDelay))
    }

    override fun apply(upstream: Flowable<R>): Publisher<R> = Flowable.defer {
        upstream.compose(RxIndicator(controller, showDelay))
    }

    override fun apply(upstream: Maybe<R>): MaybeSource<R> = Maybe.defer {
        upstream.compose(RxIndicator(controller, showDelay))
    }
}
