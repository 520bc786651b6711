/*
 * Runs FilmViewModel under Robolectric against a MockWebServer and checks two things: a failing
 * first load crashes nothing, and a second load publishes the parsed film.
 */
package app.film.loader

import android.os.Looper.getMainLooper
import com.sdsfeokjq.gameappcard.poj.Film
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilmViewModelTest {
    @Test
    fun loadFilmsPublishesTheParsedFilm() {
        var crash: Throwable? = null
        // Records an uncaught exception from any thread, so the final assertion catches a crash
        // from the failed load.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        val server = MockWebServer()
        // Responses are served in order: the first load gets 500, the second gets the JSON.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("""{"title":"Up","streams":["a.mp4"]}"""))
        System.setProperty("film.url", server.url("/").toString())
        val model = FilmViewModel()
        model.loadFilms()
        // Blocks until the first request arrives, so the 500 is used before the second call.
        assertEquals("/films.json", server.takeRequest().path)
        model.loadFilms()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds, idling the main looper so posted updates get delivered.
        while (model.getFilms().value == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(Film("Up", listOf("a.mp4")), model.getFilms().value)
        assertEquals(null, crash)
    }
}
