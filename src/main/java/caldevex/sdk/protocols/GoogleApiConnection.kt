/*
 * Declares a contract for holding a GoogleApiClient and managing its lifecycle: connecting with a
 * Context, reconnecting, disconnecting or releasing it, adding or removing connection and failure
 * listeners, and reporting whether it is ready, connected or connecting.
 */
package caldevex.sdk.protocols

import android.content.Context
import com.google.android.gms.common.api.GoogleApiClient

interface GoogleApiConnection {

    val client: GoogleApiClient

    fun reconnect()

    fun release()

    fun isReady(): Boolean

    fun addConnectionCallbacks(connectionCallbacks: GoogleApiClient.ConnectionCallbacks)

    fun removeConnectionCallbacks(connectionCallbacks: GoogleApiClient.ConnectionCallbacks)

    fun addFailureListener(onConnectionFailedListener: GoogleApiClient.OnConnectionFailedListener)

    fun removeFailureListener(onConnectionFailedListener: GoogleApiClient.OnConnectionFailedListener)

    fun isConnected(): Boolean

    fun isConnecting(): Boolean

    fun connect(context: Context)

    fun disconnect()

    fun attach(context: Context)
}
