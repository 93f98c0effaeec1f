/*
 * Supplies the two device identifiers used in AppDeviceInfo. One is a salted SHA-256 hex hash of
 * ANDROID_ID joined with the app flavour. The other is the Play services advertising id, or null
 * when it cannot be fetched.
 */
package caldevex.sdk

import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import caldevex.sdk.services.AppService

object DeviceIdentifier {
    fun getHashedDeviceId(): String {
        val androidId = Settings.Secure.getString(
            AppService.context.contentResolver,
            Settings.Secure.ANDROID_ID
        )

        // The flavour is part of the hashed input, so the same device yields a different id per
        // flavour. A null ANDROID_ID joins as the text null, so a hash is still produced.
        return sha256Hex(androidId + AppPreferences.getAppFlavor())
    }

    fun getAdvertisingId(): String? {
        return this.fetchAdvertisingId()
    }

    /**
     * Each Play services failure is printed and leaves adInfo null, so the caller gets null
     * instead of an exception.
     */
    private fun fetchAdvertisingId(): String? {
        var adInfo: AdvertisingIdClient.Info? = null
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
                AppService.context
            )
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var adId: String? = null
        try {
            if (adInfo != null)
                adId = adInfo.id
        } catch (exception: NullPointerException) {
            exception.printStackTrace()
        }

        return adId
    }

    /**
     * Null or blank input gives an empty string. Any other input has the salt appended, its UTF-8
     * bytes hashed, and the 32-byte digest written as 64 lowercase hex characters.
     */
    fun sha256Hex(pString: String?): String {
        if (pString == null || pString.trim { it <= ' ' } == "") {
            return ""
        }

        val salt = "P"
        val string = pString + salt
        try {
            val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
            digest.reset()
            val hash: ByteArray = digest.digest(string.toByteArray(Charsets.UTF_8))
            val hexString = StringBuffer()
            for (i in hash.indices) {
                // Masking with 0xFF reads the signed byte as 0 to 255, so byte -1 becomes ff
                // instead of a negative value.
                val hex = Integer.toHexString(0xFF and hash[i].toInt())
                // Pads single-digit values so each byte takes exactly two characters; byte 10
                // gives a and is written as 0a.
                if (hex.length == 1) hexString.append('0')
                hexString.append(hex)
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
    }
}
