/*
 * Declares the backend's REST endpoints as a Retrofit interface, and inherits the version-check
 * calls from CheckAppVersionApi, so that ServiceBuilder can turn it into a client bound to the
 * configured base URL. Each method maps to one HTTP call. Path segments come from @Path arguments,
 * filters and paging from @Query, and JSON bodies from @Body objects that the Gson converter
 * serializes. Calls that return data yield a Single that emits the parsed response once, and calls
 * whose response body is ignored yield a Completable. The interface holds no state, so every
 * subscription issues a new request.
 */
package com.selsatia.golive.data.remote

import com.selsatia.golive.data.model.AppFeatures
import com.selsatia.golive.data.model.ChannelsResponse
import com.selsatia.golive.data.model.DeviceListResponse
import com.selsatia.golive.data.model.EpgEventResponse
import com.selsatia.golive.data.model.EpgRequest
import com.selsatia.golive.data.model.EpgResponse
import com.selsatia.golive.data.model.FcmTopicsResponse
import com.selsatia.golive.data.model.NonEntitledChannelResponse
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoRequest
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse
import com.selsatia.golive.data.model.search.SearchRequest
import com.selsatia.golive.data.model.search.SearchResponse
import com.selsatia.golive.data.model.vod.TvSeriesCategory
import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.model.Device
import com.selsatia.golive.model.Thumb
import com.selsatia.golive.model.vod.Category
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.ArrayList

interface MainApi : CheckAppVersionApi {
    companion object {
        const val API_VERSION = "1.0"
    }

    /**
     * Sent as an application/x-www-form-urlencoded body with the fields oldpassword and
     * newpassword, not as JSON, so the field names must stay exactly as the server reads them.
     */
    @FormUrlEncoded
    @POST("oauth/change/password")
    fun changePassword(@Field("oldpassword") oldPassword: String, @Field("newpassword") newPassword: String): Completable

    @GET("api/devices/channels")
    fun channels(): Single<ChannelsResponse>

    /**
     * Uses POST rather than GET because the requested channel ids travel in the EpgRequest JSON
     * body instead of the query string.
     */
    @POST("api/epg/grid")
    fun getEpg(@Body ids: EpgRequest): Single<EpgResponse>

    /**
     * Both ids go into the URL as path segments, so the same channel id and program id always
     * address the same event resource.
     */
    @GET("api/epg/grid/{channelId}/{programId}")
    fun getEpgEvent(@Path("channelId") channelId: String, @Path("programId") programId: String): Single<EpgEventResponse>

    @GET("api/features")
    fun features(): Single<AppFeatures>

    @GET("api/channels/{channel_id}/images/thumb")
    fun getThumb(@Path("channel_id") channelId: String): Single<Thumb>

    @GET("api/channels/{channel_id}/images/preview")
    fun getPreview(@Path("channel_id") channelId: String): Single<Thumb>

    /**
     * The values are appended as query parameters, as in count=5&startTime=...&endTime=... The
     * time strings pass through unparsed, so their format is whatever the caller builds.
     */
    @GET("api/channels/{channel_id}/images/thumbs")
    fun getThumbs(@Path("channel_id") channelId: String,
                  @Query("count") count: Int,
                  @Query("startTime") startTime: String,
                  @Query("endTime") endTime: String): Single<ArrayList<Thumb>>

    @GET("api/devices")
    fun devices(): Single<DeviceListResponse>

    @POST("api/devices")
    fun initDevice(@Body device: Device): Single<DeviceListResponse>

    /**
     * The device id is carried only in the path. The request has no body, even though it declares
     * a JSON Content-Type.
     */
    @DELETE("api/devices/{device_id}")
    @Headers("Content-Type: application/json")
    fun deleteDevice(@Path("device_id") deviceId: String): Completable

    /**
     * Paging uses the pageNum and pageSize query parameters, and hideVod is sent as the literal
     * true or false.
     */
    @GET("api/devices/categories")
    fun getVodCategories(@Query("pageNum") pageNumber: Int,
                         @Query("pageSize") pageSize: Int,
                         @Query("hideVod") isHideVod: Boolean): Single<ArrayList<Category>>

    @GET("api/devices/seriescategories")
    fun getSeriesCategories(@Query("pageNum") pageNumber: Int,
                         @Query("pageSize") pageSize: Int,
                         @Query("hideSeries") isHideSeries: Boolean): Single<ArrayList<TvSeriesCategory>>

    /**
     * Returns a single Category holding the requested page of that category's items, not a list of
     * categories as getVodCategories does.
     */
    @GET("api/devices/categories/{categoryId}")
    fun getCategoryVods(@Path("categoryId") categoryId: String,
                        @Query("pageNum") pageNumber: Int,
                        @Query("pageSize") pageSize: Int): Single<Category>

    @GET("api/devices/seriescategories/{categoryId}")
    fun getCategorySeries(@Path("categoryId") categoryId: String,
                        @Query("pageNum") pageNumber: Int,
                        @Query("pageSize") pageSize: Int): Single<TvSeriesCategory>

    @GET("api/devices/vod/{vodId}")
    fun getVodDetails(@Path("vodId") vodId: String): Single<VodDetailsResponse>

    @GET("api/devices/series/{seriesId}")
    fun getTvSeriesDetails(@Path("seriesId") seriesId: String): Single<TvSeriesDetailsResponse>

    /**
     * Unlike the category calls, pageSize comes before pageNumber in the parameter list, so
     * callers that pass arguments by position must keep this order. The season number is a String
     * because it is only placed into the path.
     */
    @GET("api/devices/series/{seriesId}/seasons/{seasonNumber}/episodes")
    fun getTvSeriesEpisodes(@Path("seriesId") seriesId: String,
                            @Path("seasonNumber") seasonNumber: String,
                            @Query("pageSize") pageSize: Int,
                            @Query("pageNum") pageNumber: Int): Single<TvSeriesEpisodeListResponse>

    /**
     * Search goes to the v2 path, with all criteria in a SearchRequest JSON body.
     */
    @POST("api/v2/search")
    fun search(@Body requestBody: SearchRequest): Single<SearchResponse>

    @GET("api/notification/topics")
    fun getFcmTopics(): Single<FcmTopicsResponse>

    @POST("api/devices/playbackinfo")
    fun drmPlaybackInfo(@Body request: DrmPlaybackInfoRequest): Single<DrmPlaybackInfoResponse>

    @GET("api/devices/channels/notEntitled")
    fun nonEntitledChannels(): Single<ArrayList<NonEntitledChannelResponse>>
}
