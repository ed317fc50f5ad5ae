package com.normelor.whatwebplus.notifications;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessagingInterface {
    @POST("send")
    Call<ResponseBody> send(@Body Map<String, Object> message);
}
