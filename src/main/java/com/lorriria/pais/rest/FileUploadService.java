/*
 * Retrofit interface for the two multipart image uploads used by RetrofitManager; both send the
 * session cookies in the Cookie header and the user number as a form part, and return the raw
 * response body.
 */
package com.lorriria.pais.rest;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**<br>
 * <br> ==========================================
 * <br> Content: File upload service
 */
public interface FileUploadService {
    String ADD_IMAGE_URL = "/rest/api/File/AddImage";
    String POST_USER_PHOTOS_URL = "/rest/api/File/PostUserPhotos";

    String HEADER_CONTENT_TYPE_MULTI = "Content-Type: multipart/form-data";
    String HEADER_ACCEPT = "Accept: */*";

    @Headers(HEADER_ACCEPT)
    @Multipart
    @POST(ADD_IMAGE_URL)
    public Call<ResponseBody> addImage(@Header("Cookie") String cookie,
                                       @Part("userNo") RequestBody userNo,
                                       @Part MultipartBody.Part file);

    /**
     * Besides the image it sends title and sale point parts; Retrofit leaves a part out of the
     * request when its RequestBody is null.
     */
    @Headers(HEADER_ACCEPT)
    @Multipart
    @POST(POST_USER_PHOTOS_URL)
    public Call<ResponseBody> postUserPhotos(@Header("Cookie") String cookie,
                                             @Part("userNo") RequestBody userNo,
                                             @Part("imageTitle") RequestBody imageTitle,
                                             @Part("salePoint") RequestBody salePoint,
                                             @Part MultipartBody.Part image);
}
