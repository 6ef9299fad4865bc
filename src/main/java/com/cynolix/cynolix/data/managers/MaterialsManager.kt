/*
 * Keeps series, materials, meditations, guides and journals in step between a remote meditations
 * API and a local ORM database. Network reads go through the transformer from `parseHttpErrors()`,
 * then each response is written to the database with `createOrUpdate`, and the stored rows are
 * emitted. A materials response becomes one material row keyed by the series id, plus meditation,
 * guide and journal rows linked to it. Like, queue and download state change through column
 * updates on local rows, and the download counts cover rows marked since the most recent Sunday
 * midnight. Database calls run on the calling thread, and some run while the Observable is being
 * built rather than on subscribe.
 */
package com.cynolix.cynolix.data.managers

import com.google.gson.Gson
import com.cynolix.cynolix.data.database.DbHelper
import com.cynolix.cynolix.data.database.model.GuideDB
import com.cynolix.cynolix.data.database.model.JournalDB
import com.cynolix.cynolix.data.database.model.MaterialDB
import com.cynolix.cynolix.data.database.model.MeditationDB
import com.cynolix.cynolix.data.database.model.SeriesDB
import com.cynolix.cynolix.data.database.model.UserDB
import com.cynolix.cynolix.data.network.api.MeditationsApi
import com.cynolix.cynolix.data.network.model.response.GuideResponse
import com.cynolix.cynolix.data.network.model.response.HistoryMaterialsResponse
import com.cynolix.cynolix.data.network.model.response.JournalResponse
import com.cynolix.cynolix.data.network.model.response.MaterialsResponse
import com.cynolix.cynolix.data.network.model.response.MeditationResponse
import com.cynolix.cynolix.data.network.model.response.PostHistoryMaterialsResponse
import com.cynolix.cynolix.data.network.model.response.SeriesResponse
import com.cynolix.cynolix.data.network.model.response.SeriesResponseArray
import com.cynolix.cynolix.data.types.DownloadStatus
import io.reactivex.Observable
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants

/**
 * `gson` is handed to `BaseManager`. The DAOs from `dbHelper` and the `api` calls are the only
 * data sources used below.
 */
class MaterialsManager @Inject constructor(val gson: Gson,
                                           val dbHelper: DbHelper,
                                           val api: MeditationsApi) : BaseManager(gson) {

    fun getThisWeekSeries(loggedUser: UserDB, date: Long): Observable<SeriesDB> = api.getSeries(date = date, accessToken = loggedUser.accessToken)
            .compose(parseHttpErrors())
            .flatMapIterable(SeriesResponseArray::series)
            .map { createOrUpdate(it) }
            .toList()
            .toObservable()
            .flatMap {
                // Throwing inside `flatMap` makes RxJava emit `onError`, so an empty server list
                // reaches subscribers as an error, not as an empty stream.
                if (it.isEmpty())
                    throw Exception()
                else {
                    // advance through the list while the requested date is later than the current pick
                    var result = it[0]
                    // The sequence is lazy, so the filter reads `result` as `forEach` updates it.
                    // With dates [10, 20, 30] and `date` 15, `result` becomes 10, then 20; 15 > 20
                    // fails, so 20 is emitted. With `date` 5 the first element is kept, and with
                    // `date` 40 the last one is.
                    it.asSequence().filter { date > result.date }.forEach { result = it }
                    Observable.just(result)
                }
            }

    fun getTrialWeekSeries(loggedUser: UserDB, type: Int): Observable<SeriesDB> = api.getTrialSeries(loggedUser.accessToken)
            .compose(parseHttpErrors())
            .flatMapIterable(SeriesResponseArray::series)
            .map { createOrUpdate(it) }
            .toList()
            .toObservable()
            .flatMap {
                if (it.isEmpty())
                    throw Exception()
                else {
                    // `type` is used as a list index. A value outside the returned list throws
                    // inside `flatMap` and ends the stream with an error.
                    Observable.just(it[type])
                }
            }

    fun getThisHomeSeries(loggedUser: UserDB): Observable<SeriesDB> {

        val cal = Calendar.getInstance()
        // Goes back 28 days from the current moment in the default time zone. That moment is then
        // converted to whole seconds before it is passed to `getSeries`.
        cal.add(Calendar.DAY_OF_YEAR, -28)

        val dateInMilliseconds = cal.getTimeInMillis();
        val date = TimeUnit.MILLISECONDS.toSeconds(dateInMilliseconds)

        return api.getSeries(date = date, accessToken = loggedUser.accessToken)
                .compose(parseHttpErrors())
                .flatMapIterable(SeriesResponseArray::series)
                .map { createOrUpdate(it) }
                .toList()
                .toObservable()
                .flatMap {
                    if (it.isEmpty())
                        throw Exception()
                    else {
                        // keep the series with the latest date
                        var result = it[0]
                        // Ties keep the earlier element because the comparison is strict. For
                        // example, dates [30, 50, 50, 40] give the first series dated 50.
                        it.asSequence().filter { it.date > result.date }.forEach { result = it }
                        Observable.just(result)
                    }
                }
    }

    /**
     * `orderBy` changes the builder itself, so the later `query()` returns every stored series
     * sorted newest first. The value from `queryForFirst()` is dropped. The query runs when this
     * method is called, and an empty table makes `it[0]` throw inside `flatMap`, which becomes
     * `onError`.
     */
    fun getThisWeekSeriesLocal(): Observable<SeriesDB> = dbHelper.getSeriesDao()
            .queryBuilder().also { it.orderBy("date", false).queryForFirst() }
            .run { Observable.just(query()) }
            .flatMap { Observable.just(it[0]) }

    fun getSeries(loggedUser: UserDB, dateInMilliseconds: Long): Observable<List<SeriesDB>> {
        // Local series dates are compared in seconds, so the milliseconds argument is converted
        // first, e.g. 1500 ms becomes 1.
        val date = TimeUnit.MILLISECONDS.toSeconds(dateInMilliseconds)
        // This local query runs at call time. Any stored series dated on or after `date` prevents
        // the network call.
        val series = dbHelper.getSeriesDao().queryBuilder().also { it.where().ge("date", date) }.query()
        return if (series == null || series.isEmpty()) {
            api.getSeries(date = date, accessToken = loggedUser.accessToken)
                    .compose(parseHttpErrors())
                    .flatMapIterable(SeriesResponseArray::series)
                    .map { createOrUpdate(it) }
                    .toList()
                    .toObservable()
        } else {
            // `fromArray` with a single list emits that whole list as one item, which matches the
            // API branch after `toList()`.
            Observable.fromArray(series)
        }
    }

    fun getSeriesByCategoryId(loggedUser: UserDB, categoryId: Int, dateInMilliseconds: Long? = null): Observable<List<SeriesDB>> {
        // A null `dateInMilliseconds` stays null and is passed to the API unconverted.
        val date = dateInMilliseconds?.let {
            TimeUnit.MILLISECONDS.toSeconds(it)
        }
        return api.getSeries(categoryId, date, loggedUser.accessToken)
                .compose(parseHttpErrors())
                .flatMapIterable(SeriesResponseArray::series)
                .map { createOrUpdate(it) }
                .toList()
                .toObservable()
    }

    fun getMaterialsBySeriesId(seriesId: Int): Observable<MaterialDB> {
        // Material rows are keyed by series id, because `createOrUpdate(MaterialsResponse)` builds
        // the material from a meditation's `seriesId`. The lookup runs now, not on subscribe.
        val material = dbHelper.getMaterialDao().queryForId(seriesId)
        // A series whose material is not stored gives an error, not a null item.
        return Observable.fromCallable { material }
    }

    fun getMaterialsBySeriesDb(loggedUser: UserDB, seriesDB: SeriesDB): Observable<MaterialDB> {
        // Each materials response is stored together with its meditations, guides and journals
        // before the re-read material row is emitted.
        return api.getMaterials(seriesDB.id, loggedUser.accessToken)
                .compose(parseHttpErrors())
                .map { createOrUpdate(it) }
    }

    fun getTrialMaterialsBySeriesDb(loggedUser: UserDB, seriesDB: SeriesDB): Observable<MaterialDB> {
        return api.getTrialMaterials(loggedUser.accessToken, seriesDB.id)
                .compose(parseHttpErrors())
                .map { createOrUpdate(it) }
    }

    fun toggleLikeStatus(meditationDB: MeditationDB): MeditationDB {
        // The column is set to the negation of the in-memory flag. The object is flipped only
        // afterwards, so the database and the returned object end up with the same value.
        dbHelper.getMeditationDao().updateBuilder().run {
            updateColumnValue("is_liked", !meditationDB.isLiked)
            where().eq("meditation_id", meditationDB.id)
            update()
        }
        meditationDB.isLiked = !meditationDB.isLiked
        return meditationDB;
    }

    fun toggleQueueStatus(meditationDB: MeditationDB): MeditationDB {
        dbHelper.getMeditationDao().updateBuilder().run {
            updateColumnValue("is_queued", !meditationDB.isQueued)
            where().eq("meditation_id", meditationDB.id)
            update()
        }
        meditationDB.isQueued = !meditationDB.isQueued
        return meditationDB
    }

    /**
     * `progress` defaults to 0, so a caller that passes only a status also resets the stored
     * progress.
     */
    fun setAudioDownloadedStatus(medId: Int, status: DownloadStatus, progress: Int = 0): MeditationDB {
        val dao = dbHelper.getMeditationDao()
        dao.updateBuilder().run {
            updateColumnValue("downloaded_status", status)
            updateColumnValue("download_progress", progress)
            // Only `DOWNLOADED` stamps a date. The other two statuses clear it, so they never fall
            // into the dated branch of `getAudioDownloadsCount`.
            when (status) {
                DownloadStatus.DOWNLOADED ->
                    updateColumnValue("downloaded_date", Date())
                DownloadStatus.NOT_DOWNLOADED, DownloadStatus.IN_PROGRESS ->
                    updateColumnValue("downloaded_date", null)
            }
            where().eq("meditation_id", medId)
            update()
        }
        // Re-reads the row so the caller gets the values just written.
        return dao.queryForId(medId)
    }

    fun setGuideDownloadedStatus(guideId: Int, isDownloaded: Boolean, categoryId: Int): GuideDB {
        val dao = dbHelper.getGuideDao()
        dao.updateBuilder().run {
            updateColumnValue("is_downloaded", isDownloaded)
            // When the flag is cleared, the old date and category are left in place. The counts
            // still drop the row because they also require `is_downloaded` to be true.
            if (isDownloaded) {
                updateColumnValue("downloaded_date", Date())
                updateColumnValue("category_id", categoryId)
            }
            where().eq("guide_id", guideId)
            update()
        }
        return dao.queryForId(guideId)
    }

    fun setJournalDownloadedStatus(journalId: Int, isDownloaded: Boolean, categoryId: Int): JournalDB {
        val dao = dbHelper.getJournalDao()
        dao.updateBuilder().run {
            updateColumnValue("is_downloaded", isDownloaded)
            // Same rule as for guides: clearing keeps the old date and category, and only the flag
            // excludes the row from `getJournalDownloadCount`.
            if (isDownloaded) {
                updateColumnValue("downloaded_date", Date())
                updateColumnValue("category_id", categoryId)
            }
            where().eq("journal_id", journalId)
            update()
        }
        return dao.queryForId(journalId)
    }

    fun getAudioDownloadsCount(): Long {
        // Counts rows finished since the start of the week, plus every row still in progress
        // whatever its date.
        val date = getStartOfTheWeek()
        return dbHelper.getMeditationDao().queryBuilder()
                .also {
                    val where = it.where()
                    where.or(where.eq("downloaded_status", DownloadStatus.DOWNLOADED).and().ge("downloaded_date", date),
                            where.eq("downloaded_status", DownloadStatus.IN_PROGRESS))
                }
                .countOf()
    }

    fun getGuideDownloadsCount(): Long {
        val date = getStartOfTheWeek()
        return dbHelper.getGuideDao().queryBuilder()
                .also { it.where().eq("is_downloaded", true).and().ge("downloaded_date", date) }
                .countOf()
    }

    fun getJournalDownloadCount(): Long {
        val date = getStartOfTheWeek()
        return dbHelper.getJournalDao().queryBuilder()
                .also { it.where().eq("is_downloaded", true).and().ge("downloaded_date", date) }
                .countOf()
    }

    /**
     * Each read of this property runs a fresh query.
     */
    val favoriteMeditations: List<MeditationDB> get() = dbHelper.getMeditationDao().queryBuilder()
            .also { it.where().eq("is_liked", true) }
            .query().toList()

    val queueMeditations: List<MeditationDB> get() = dbHelper.getMeditationDao().queryBuilder()
            .also { it.where().eq("is_queued", true) }
            .query().toList()

    /**
     * Unlike the lists above, this one is returned as a mutable copy.
     */
    val downloadsMeditations: List<MeditationDB> get() = dbHelper.getMeditationDao().queryBuilder()
            .also { it.where().eq("downloaded_status", DownloadStatus.DOWNLOADED) }
            .query().toMutableList()

    fun clearProgress() {
        // Turns every in-progress download into not-downloaded, so those rows stop counting toward
        // `getAudioDownloadsCount`.
        dbHelper.getMeditationDao().updateBuilder()
                .also {
                    it.updateColumnValue("downloaded_status", DownloadStatus.NOT_DOWNLOADED)
                            .where().eq("downloaded_status", DownloadStatus.IN_PROGRESS)
                }.update()
    }

    val guidesLocal: List<GuideDB> get() = dbHelper.getGuideDao().queryBuilder().also { it.where().eq("is_downloaded", true) }.query().toList()

    val journalsLocal: List<JournalDB> get() = dbHelper.getJournalDao().queryBuilder().also { it.where().eq("is_downloaded", true) }.query().toList()

    fun getGuideByIdLocal(id: Int): GuideDB = dbHelper.getGuideDao().queryForId(id)

    fun getJournalByIdLocal(id: Int): JournalDB = dbHelper.getJournalDao().queryForId(id)

    fun getMeditationByIdLocal(id: Int): MeditationDB = dbHelper.getMeditationDao().queryForId(id)

    private fun createOrUpdate(response: MaterialsResponse): MaterialDB {
        val materialDao = dbHelper.getMaterialDao()
        // The material id comes from the first meditation's `seriesId`. An empty `meditations`
        // list throws here and fails the surrounding stream.
        val materialDb = response.meditations[0]
                .seriesId.run(::convertToMaterialDb)
                .also { materialDao.createOrUpdate(it) }

        val meditationDao = dbHelper.getMeditationDao()
        // Every meditation, guide and journal is linked to the same material row before it is
        // upserted.
        response.meditations.map { convertToMeditationDb(it, materialDb) }.forEach { meditationDao.createOrUpdate(it) }

        val guideDao = dbHelper.getGuideDao()
        response.guides.map { convertToGuideDb(it, materialDb) }.forEach { guideDao.createOrUpdate(it) }

        val journalDao = dbHelper.getJournalDao()
        response.journals.map { convertToJournalDb(it, materialDb) }.forEach { journalDao.createOrUpdate(it) }

        // Returns the material as read back from the database after all child rows are written.
        return materialDao.queryForId(materialDb.id)
    }

    private fun createOrUpdate(response: SeriesResponse): SeriesDB =
            dbHelper.getSeriesDao()
                    .run { convertToSeriesDb(response).also { createOrUpdate(it) } }

    private fun convertToSeriesDb(response: SeriesResponse) = SeriesDB(response.seriesId,
            response.title,
            response.description,
            response.categoryId,
            response.date)

    fun convertToMaterialDb(id: Int) = MaterialDB(id)

    private fun convertToMeditationDb(response: MeditationResponse, materialDB: MaterialDB) = MeditationDB(response.meditationId,
            response.title,
            response.description,
            response.link,
            response.seriesId,
            response.beginsAt,
            materialDB,
            compleation = response.compleation)

    private fun convertToGuideDb(response: GuideResponse,
                                 materialDB: MaterialDB): GuideDB =
            GuideDB(response.guideId,
                    response.title,
                    response.link,
                    response.seriesId,
                    materialDB = materialDB)

    private fun convertToJournalDb(response: JournalResponse,
                                   materialDB: MaterialDB): JournalDB =
            JournalDB(response.journalId,
                    response.title,
                    response.link,
                    response.seriesId,
                    materialDB = materialDB)

    private fun getStartOfTheWeek(): Date {
        val today = DateTime.now()
        // Joda weeks run Monday to Sunday, so `withDayOfWeek(SUNDAY)` gives the Sunday that ends
        // the current week. That day is in the future unless today is Sunday.
        var startOfTheWeek = today.withDayOfWeek(DateTimeConstants.SUNDAY).withTime(0, 0, 0, 0).millis
        // For example, on Wednesday the 10th the first value is Sunday the 14th, which is later
        // than now. Going back 7 days to Wednesday the 3rd gives Sunday the 7th at midnight. On a
        // Sunday, midnight of that same day is kept.
        if (startOfTheWeek > Date().time) {
            startOfTheWeek = today.minusDays(7).withDayOfWeek(DateTimeConstants.SUNDAY).withTime(0, 0, 0, 0).millis
        }
        return Date(startOfTheWeek)
    }

    fun getHistoryMaterials(loginAccessToken: String, filterType: String, pageNumber: Int): Observable<HistoryMaterialsResponse>? {
        // Passes the raw server response through with no database write, unlike the series and
        // materials reads.
        return api.getHistoryMaterials(loginAccessToken, filterType, pageNumber).compose(parseHttpErrors())
    }

    fun doPostHistoryMaterials(map: HashMap<String, Any>): Observable<PostHistoryMaterialsResponse>? {
        // The request body is the caller's map as given, and the response is not stored locally.
        return api.doPostHistoryMaterials(map).compose(parseHttpErrors())
    }
}
