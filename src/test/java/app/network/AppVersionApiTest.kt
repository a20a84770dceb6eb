/*
 * Builds a bare Retrofit client for AppVersionApi with Moshi and Kotlin reflection, aimed at a
 * StubBackend that serves this test's own temp directory. It then checks the decoded version and
 * the request path. A reply file is written only in the success test; with nothing written, the
 * call throws HttpException. api() starts the backend, and tearDown stops it and deletes the
 * directory.
 */
package app.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import stub.backend.StubBackend

@RunWith(RobolectricTestRunner::class)
class AppVersionApiTest {
    private val dir: File = Files.createTempDirectory("backend").toFile()
    private val backend = StubBackend(dir)

    /**
     * Each call starts the backend again and uses the base URL that start() returns, so each test
     * calls api() once.
     */
    private fun api(): AppVersionApi = Retrofit.Builder()
        .baseUrl(backend.start())
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()))
        .build()
        .create(AppVersionApi::class.java)

    @After
    fun tearDown() {
        backend.stop()
        dir.deleteRecursively()
    }

    @Test
    fun versionComesFromTheBackendThroughTheGeneratedAdapter() = runBlocking {
        File(dir, "GET/api/v1/app").mkdirs()
        File(dir, "GET/api/v1/app/version.json")
            .writeText("""{"platform":"android","min_build":70,"latest_build":75,"force_update":true}""")

        val dto = api().getAppVersion()

        // The JSON fields min_build, latest_build and force_update arrive as minBuild 70,
        // latestBuild 75 and forceUpdate true.
        assertEquals(70, dto.minBuild)
        assertEquals(75, dto.latestBuild)
        assertTrue(dto.forceUpdate)
        // An absent "enabled" takes the declared default.
        assertTrue(dto.enabled)
        // single() also shows that the client made exactly one request, to this path.
        assertEquals("/api/v1/app/version", backend.received.single().target)
    }

    @Test(expected = HttpException::class)
    fun missingDocumentIsAnHttpError(): Unit = runBlocking {
        api().getAppVersion()
    }
}
