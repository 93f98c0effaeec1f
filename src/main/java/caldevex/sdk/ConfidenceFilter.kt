/*
 * Passes activity results whose most probable activity has confidence above 69, so a confidence of
 * 70 passes and 69 does not.
 */
package caldevex.sdk

import com.google.android.gms.location.ActivityRecognitionResult
import io.reactivex.functions.Predicate

object ConfidenceFilter : Predicate<ActivityRecognitionResult> {
    override fun test(res: ActivityRecognitionResult): Boolean {
        return res.mostProbableActivity.confidence > 69
    }
}
