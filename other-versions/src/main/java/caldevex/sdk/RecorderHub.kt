/*
 * Holds a mutable recorder list; hubs built without one all share the same default list object.
 */
package caldevex.sdk

class RecorderHub (var recorders: ArrayList<Recorder> = defaultRecorders){

    companion object {

        val defaultRecorders: ArrayList<Recorder> = arrayListOf(TripRecorder(TripRecorder.defaultKey()))

    }

}
