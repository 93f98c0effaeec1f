/*
 * Maps an error list to a BatchUploader with batch size 100 and the default api.
 */
package caldevex.sdk

import io.reactivex.functions.Function

object ErrorBatchFactory : Function<List<ErrorEvent>, BatchUploader> {
    override fun apply(it: List<ErrorEvent>): BatchUploader {
        return BatchUploader(it)
    }
}
