package caldevex.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import caldevex.sdk.protocols.CaldeVexCallback
import caldevex.sdk.services.AppService

@RunWith(RobolectricTestRunner::class)
class CaldeVexTest {
    private val told = ArrayList<Any>()
    private val callback = object : CaldeVexCallback {
        override fun onStarted() { told.add("started") }
        override fun onError(error: CaldeVexError) { told.add(error) }
    }

    @Before
    fun setUp() {
        Host.setUp()
        CaldeVex.init(Host.app)
    }

    @Test
    fun startRequestsUpdatesSchedulesLicenceAndTellsCallback() {
        Host.grantLocation()
        CaldeVex.start(callback)
        Host.scheduler.triggerActions()
        assertEquals(listOf<Any>("started"), told)
        val jobs = Host.app.getSystemService(android.app.job.JobScheduler::class.java)!!.allPendingJobs
        assertTrue(jobs.any { it.id == 22 })
    }

    @Test
    fun startWithoutPermissionStoresTheErrorAndTellsCallback() {
        CaldeVex.start(callback)
        assertEquals(listOf<Any>(CaldeVexError.locationPermissionDenied), told)
        assertEquals(CaldeVexError.locationPermissionDenied, AppPreferences.getStartUpErrors().single().errorType)
    }
}
