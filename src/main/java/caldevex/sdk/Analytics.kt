/*
 * Stores caller-supplied custom params, including a webhook URL under webhookUrlKey, in
 * AppPreferences.
 */
package caldevex.sdk

class Analytics {


    companion object {

        fun trackEvent(params: Map<String, String>) {

            AppPreferences.putCustomParams(params)
        }

        fun sendWebhook(url: String) {
            AppPreferences.putCustomParam(webhookUrlKey, url)
        }


    }

}
