package caldevex.sdk

import com.google.android.gms.location.ActivityRecognitionResult
import io.reactivex.functions.Predicate

/**
 * Passes only results whose most probable activity ActivityTypeMatcher counts as movement.
 */
object MovementActivityFilter : Predicate<ActivityRecognitionResult> {
    override fun test(res: ActivityRecognitionResult): Boolean {
        return ActivityTypeMatcher.isMovingActivity(res.mostProbableActivity)
    }
}
