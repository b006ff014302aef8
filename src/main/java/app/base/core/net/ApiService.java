/*
 * Retrofit service for the app server. Each method POSTs its RequestBody to a path relative to
 * HttpClient's base URL, and Gson parses the reply into the declared BaseBean type. JsonCallback
 * updates UserManager's totals only for CoinInfoResponse.Data and CTaskRewardResponse.Data. So
 * getCoinInfo and the three calls that return CTaskRewardResponse refresh coin and cash, while
 * login data reaches UserManager only through setLogin.
 */
package app.base.core.net;

import com.xq.qyad.bean.BaseBean;
import com.xq.qyad.bean.CWithdrawInfoResponse;
import com.xq.qyad.bean.CoinInfoResponse;
import com.xq.qyad.bean.dt.MTaskBall;
import com.xq.qyad.bean.dt.reward.CTaskRewardResponse;
import com.xq.qyad.bean.home.CRedrainResponse;
import com.xq.qyad.bean.home.MLogin;
import com.xq.qyad.bean.sign.MSignInfoResponse;
import com.xq.qyad.bean.task.MTaskBubbleData;
import com.xq.qyad.bean.task.MTaskResponseData;
import java.util.Map;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The app server's endpoints; every request is a JSON body. */
public interface ApiService {
    /**
     * The paths have no leading slash, so they resolve under the base URL's own path instead of
     * replacing it.
     */
    @POST("api/user/info") Call<BaseBean<MLogin>> getUserInfo(@Body RequestBody body);
    @POST("api/user/login") Call<BaseBean<MLogin>> login(@Body RequestBody body);
    @POST("api/sign/info") Call<MSignInfoResponse> getSignData(@Body RequestBody body);
    @POST("api/sign/do") Call<MSignInfoResponse> sign(@Body RequestBody body);
    @POST("api/redrain/info") Call<CRedrainResponse> getRedrainData(@Body RequestBody body);
    @POST("api/redrain/reward") Call<CTaskRewardResponse> reportRedRain(@Body RequestBody body);
    @POST("api/task/ball") Call<BaseBean<MTaskBall>> getTaskBall(@Body RequestBody body);
    /**
     * Map values are read as Integer, so a config value that is not a whole number within int
     * range fails to parse.
     */
    @POST("api/config") Call<BaseBean<Map<String, Integer>>> getConfig(@Body RequestBody body);
    @POST("api/drama/config") Call<BaseBean<Map<String, Integer>>> getDramaConfig(@Body RequestBody body);
    /**
     * When data is typed Object, it arrives as Gson's generic maps, lists, strings, booleans or
     * Double numbers.
     */
    @POST("api/welfare") Call<BaseBean<Object>> getWelfare(@Body RequestBody body);
    @POST("api/task/reward") Call<CTaskRewardResponse> submitTaskReward(@Body RequestBody body);
    @POST("api/coin/info") Call<CoinInfoResponse> getCoinInfo(@Body RequestBody body);
    @POST("api/task/bubble") Call<BaseBean<MTaskBubbleData>> getTaskBubble(@Body RequestBody body);
    @POST("api/task/list") Call<MTaskResponseData> getTaskList(@Body RequestBody body);
    @POST("api/withdraw/info") Call<CWithdrawInfoResponse> getWithdrawInfo(@Body RequestBody body);
    @POST("api/drama/reward") Call<CTaskRewardResponse> dramaReward(@Body RequestBody body);
    @POST("api/task/status") Call<BaseBean<Object>> taskStatus(@Body RequestBody body);
    @POST("api/ad/status") Call<BaseBean<Object>> getAdStatus(@Body RequestBody body);
    @POST("api/banner/config") Call<BaseBean<Object>> getBannerConfig(@Body RequestBody body);
}
