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
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"title":"Up","streams":["a.mp4","b.mp4"]}"""))
        server.start()
        System.setProperty("film.url", server.url("/").toString())
        val model = FilmViewModel()
        model.loadFilms()
        val end = System.currentTimeMillis() + 10_000
        while (model.getFilms().value == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(Film("Up", listOf("a.mp4", "b.mp4")), model.getFilms().value)
        assertEquals("/films.json", server.takeRequest().path)
        server.shutdown()
    }
}
