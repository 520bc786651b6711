/*
 * Declares a Retrofit GET of films.json that yields a Film asynchronously.
 */
package app.game.web

import com.sdsfeokjq.gameappcard.poj.Film
import kotlinx.coroutines.Deferred
import retrofit2.http.GET

interface MotionApi {
    @GET("films.json")
    fun fetchMotion(): Deferred<Film>
}
