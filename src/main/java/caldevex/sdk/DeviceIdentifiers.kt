package caldevex.sdk

import android.provider.Settings

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import caldevex.sdk.services.AppService

/**
 * Stateless helpers; every property read recomputes its value.
 */
object DeviceIdentifiers {

    /**
     * Returns the HEX representation of the SHA256 hash of the concatenation of the device id
     * and the app flavor
     * @return String: a SHA256 hex
     */
    val hashedDeviceId: String
        get() {
            val deviceId = Settings.Secure.getString(AppService.context.contentResolver,
                    Settings.Secure.ANDROID_ID)
            // The flavor is appended before hashing, so the same device yields different ids per
            // flavor.
            return sha256Hex(deviceId + AppPreferences.getAppFlavor())
        }

    /**
     * Retrieves the advertising identifier
     * @return String: the advertising identifier, or null if it is not available
     */
    val advertisingId: String?
        get() = fetchAdvertisingId()

    // queries Google Play services for the advertising identifier
    private fun fetchAdvertisingId(): String? {
        // Any Play services failure is only logged and leaves adInfo null, which turns into a null
        // id.
        var adInfo: AdvertisingIdClient.Info? = null
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppService.context)
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var advertisingId: String? = null
        try {
            advertisingId = adInfo?.id
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return advertisingId
    }

    /**
     * Returns the HEX representation of the SHA256 hash of any kind of string
     * @param s String: a String object that is expected to be hashed
     * @return String: the SHA256 hex of the above string
     */
    fun sha256Hex(s: String?): String {
        // Null, empty or all whitespace input returns an empty string instead of a hash.
        if (s != null && s.trim { it <= ' ' } != "") {
            // A fixed suffix is added before hashing, so this is not the plain SHA-256 of s.
            val stringToHash = s + "P"

            try {
                val md = MessageDigest.getInstance("SHA-256")
                md.reset()
                // toByteArray without arguments uses UTF-8 in Kotlin.
                val buf = md.digest(stringToHash.toByteArray() /* UTF-8 */)
                val hexString = StringBuffer()
                for (i in buf.indices) {
                    // Masking with 0xFF turns a negative byte into 0..255, e.g. -1 becomes "ff",
                    // not "ffffffff".
                    val tempHex = Integer.toHexString(0xFF and buf[i].toInt())
                    // Pads single digits, e.g. 0x0a gives "0a", so the output is always 64 hex
                    // characters.
                    if (tempHex.length == 1) hexString.append('0') // include '0' in the result
                    hexString.append(tempHex)
                }
                return hexString.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

        }
        // Also reached when SHA-256 is unavailable, so callers cannot tell that case from blank
        // input.
        return ""
    }
}
