/*
 * Works as a retryWhen handler: each upstream error bumps a counter, and a timer emission lets the
 * source resubscribe after delayMillis until the counter reaches maxRetries, when the error is
 * passed on.
 */
package caldevex.sdk

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelay(private val maxRetries: Int, private val delayMillis: Int) : Function<Observable<out Throwable>, Observable<*>> {
  /**
   * This counter is never reset, so it is shared by every subscription that uses this instance.
   */
  private var retryCount: Int = 0

  fun handleAttempts(attempts: Observable<out Throwable>): Observable<*> {
    return attempts.flatMap { throwable ->
      retryCount++
      if (retryCount < maxRetries) {
        // With maxRetries 3, errors one and two are retried and the third error propagates.
        Observable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
      } else {
        Observable.error<Any>(throwable)
      }
    }
  }

  override fun apply(t: Observable<out Throwable>): Observable<*> {
    return handleAttempts(t)
  }
}
