/*
 * Loads one Film from a Retrofit service on a background coroutine and publishes it to LiveData on
 * the main thread. loadFilms starts the fetch, getFilms returns the same MutableLiveData that
 * observers watch, and FilmFetcher builds the client and awaits the Deferred that MotionApi
 * returns.
 */
package app.film.loader

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.game.web.MotionApi
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.sdsfeokjq.gameappcard.poj.Film
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class FilmViewModel : ViewModel() {
    private val films = MutableLiveData<Film>()

    fun loadFilms() {
        // IO Thread
        GlobalScope.launch(Dispatchers.IO) {
            // Any failure ends the coroutine silently, so films keeps its previous value, which is
            // null before the first success.
            val film = try { FilmFetcher().fetchFilm() } catch (e: Exception) { return@launch }
            // Main Thread
            withContext(Dispatchers.Main) {
                // Modify UI
                films.value = film
            }
        }
    }

    fun getFilms(): MutableLiveData<Film> {
        return films
    }

    private class FilmFetcher {
        suspend fun fetchFilm(): Film {
            // A failure while building the request is rethrown when the result is awaited
            val deferred = try {
                // The base address comes from the film.url system property, with a built-in
                // default, and a new client is built on every fetch.
                val retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("film.url", "https://www.dropbox.com/"))
                    .addConverterFactory(GsonConverterFactory.create(Gson()))
                    .client(OkHttpClient())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()

                val api = retrofit.create(MotionApi::class.java)

                api.fetchMotion()
            } catch (e: Exception) {
                // The failure is wrapped as an IllegalStateException that carries only the text of
                // the original exception.
                GlobalScope.async {
                    throw java.lang.IllegalStateException(e.toString())
                }
            }
            return deferred.await()
        }
    }
}
