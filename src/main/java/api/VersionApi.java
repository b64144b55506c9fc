/*
 * Retrofit declaration of the version check: each call passes the whole endpoint through @Url and
 * the channel as a query parameter, and the reply arrives as an RxJava Observable.
 */
package api;

import com.pritarel.aistudy.bean.VersionBean;
import com.pritarel.common.net.DataResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The version server: the newest version of the app for a channel.
 */
public interface VersionApi {

    @GET
    Observable<DataResponse<VersionBean>> checkVersion(@Url String path, @Query("channel") String channel);
}
