/*
 * Lazily builds one Retrofit instance and returns it on each later call. Requests go to the
 * more-app base URL with an Authorization header and a JSON content-type header. Connect and read
 * timeouts are 100 seconds, and responses are parsed with Gson.
 */
package app.network;

import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {

    /**
     * Static, so every caller in the process shares the same instance once it is built.
     */
    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {

            Retrofit.Builder builder = new Retrofit.Builder();
            // Read only at the first build; later changes to the field have no effect on the
            // cached client.
            builder.baseUrl(MYPICPVMZ_MoreAppActivity.baseUrl);

            builder.client(new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {

                            Request request = chain.request();

                            // newBuilder starts from the outgoing request, and addHeader appends
                            // rather than replaces.
                            Request.Builder requestBuilder = request.newBuilder()
                                    .addHeader("Authorization", "YOUR_AUTHORIZATION_KEY")
                                    .addHeader("content-type", "application/json");

                            return chain.proceed(requestBuilder.build());

                        }
                    })
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .build());

            // Lets calls declare body types such as ApiResponse that Gson fills from JSON.
            builder.addConverterFactory(GsonConverterFactory.create());

            retrofit = builder.build();
        }
        return retrofit;
    }

}
