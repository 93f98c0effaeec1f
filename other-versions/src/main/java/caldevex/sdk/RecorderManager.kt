/*
 * Merges every recorder's fragment stream into one subscription that appends CSV lines to one file
 * per label on external storage. TripMapper turns fragments into rows, CsvFileWriter writes them,
 * and the subscription stays in disposables until clear disposes it.
 */
package caldevex.sdk

import android.os.Environment
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.Pair

class RecorderManager (var recorders : ArrayList<Recorder>){

    var disposables = CompositeDisposable()

    /**
     * Each call adds a separate subscription. The five key pairs from startWith are emitted before
     * any recorded fragment and skip TripMapper, so each of those label files gets that row ahead
     * of the data.
     */
    fun startRecording() {
        recorders.map{
            it.stream
        }.let {
            Observable.merge(it)
        }.map(
                TripMapper
        ).startWith(listOf(
                Pair(LocationKeys(), GpsDataSource.name),
                Pair(MotionKeys(), EndLabels.name),
                Pair(ActivityTypeNames(), ActivityDataSource.name),
                Pair(BarometerKeys(), BarometerDataSource.name),
                Pair(DeviceInfoKeys(), "meta")
        )).subscribe(
                CsvFileWriter, ErrorPrintConsumer
        ).let {
            disposables.add(it)
        }
    }

    fun clear() {
        disposables.clear()
    }

    object TripMapper : Function<TripDataFragment, kotlin.Pair<AbstractCSVRow, String?>> {

        override fun apply(trip: TripDataFragment): kotlin.Pair<AbstractCSVRow, String?> {
            Logger.i(trip.toString())
            // Picks the row type by exact label match. A label matching none of the five names
            // becomes a LabelsCSVRow of the timestamp and the label, and its data map is dropped.
            return when {
                trip.label == GpsDataSource.name -> Pair(LocationCSVRow(trip.data), trip.label)

                trip.label == EndLabels.name -> Pair(SensorPayload(trip.data), trip.label)

                trip.label == ActivityDataSource.name -> Pair(ActivityRow(trip.data), trip.label)

                trip.label == BarometerDataSource.name -> Pair(BarometerCSVRow(trip.data), trip.label)

                trip.label == "meta" -> Pair(DeviceMetaRecord(trip.data), trip.label)

                else -> Pair(LabelsCSVRow(trip.timestamp, trip.label), trip.label)
            }
        }
    }

    object CsvFileWriter : Consumer<Pair<AbstractCSVRow, String?>> {

        override fun accept(t: kotlin.Pair<AbstractCSVRow, String?>) {
            val label = t.second
            val model = t.first

            // One CSV file per label on external storage, appended to
            val fileName = "${Environment.getExternalStorageDirectory().absolutePath}/$label.csv"

            // The file is reopened in append mode for each row, so lines from earlier runs are
            // kept, and a null label yields null.csv through the string template. An IOException
            // is printed and swallowed, so only that row is lost and the stream goes on.
            try {
                val f = File(fileName)
                FileOutputStream(f, true).use { out ->
                    Logger.i(model.toCsvLine())
                    out.write(model.toCsvLine().toByteArray())
                    out.write(System.getProperty("line.separator").toByteArray())
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Used as the onError handler, so after the first error the subscription ends and nothing more
     * is written.
     */
    object ErrorPrintConsumer : Consumer<Throwable> {

        override fun accept(t: kotlin.Throwable?) {
            t?.printStackTrace()
        }
    }
}
