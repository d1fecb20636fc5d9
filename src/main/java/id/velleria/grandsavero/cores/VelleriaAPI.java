/*
 * Retrofit description of the booking API, where each method maps to one endpoint and returns a
 * Call that the caller enqueues or executes. Paths are relative to the base URL given to the
 * Retrofit builder. GET endpoints send their arguments, including the token, as query parameters,
 * while POST endpoints marked FormUrlEncoded send them as form fields. Retrofit leaves out any
 * query parameter or field whose value is null.
 */
package id.velleria.grandsavero.cores;

import id.velleria.grandsavero.models.Promotion;
import id.velleria.grandsavero.models.User;
import id.velleria.grandsavero.responses.GetHistoryResponse;
import id.velleria.grandsavero.responses.GetRoomOffersResponse;
import id.velleria.grandsavero.responses.GetTokenResponse;
import id.velleria.grandsavero.responses.HotelOfferResponse;
import id.velleria.grandsavero.responses.PaymentTransferResponse;
import id.velleria.grandsavero.responses.ResetPasswordResponse;
import id.velleria.grandsavero.responses.SearchResponse;
import id.velleria.grandsavero.responses.SummaryResponse;
import id.velleria.grandsavero.responses.UpdateUserResponse;
import id.velleria.grandsavero.responses.googledirection.Step;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The booking API. Every call but the token, login and registration ones is made with the token
 * that Preferences keeps. Dates are "yyyy-MM-dd".
 */
public interface VelleriaAPI {

    /** A guest token, for a user who has not logged in. */
    @GET("api/token")
    Call<GetTokenResponse> getToken();

    /**
     * Returns the same response type as getToken, so a login swaps the guest token for the user's
     * token.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<GetTokenResponse> login(@Field("email") String email, @Field("password") String password);

    /**
     * Registration sends every profile field as a form field, with the salutation as a numeric id.
     */
    @FormUrlEncoded
    @POST("api/register")
    Call<GetTokenResponse> userRegistration(@Field("email") String email, @Field("password") String password,
                                            @Field("salutation_id") int salutationId, @Field("first_name") String firstName,
                                            @Field("last_name") String lastName, @Field("dob") String dob,
                                            @Field("phone") String phone, @Field("city") String city,
                                            @Field("nationality") String nationality);

    /**
     * Unlike the GET endpoints, the token here travels as a form field.
     */
    @FormUrlEncoded
    @POST("api/forgot-password")
    Call<ResetPasswordResponse> forgotPassword(@Field("token") String token, @Field("email") String email);

    /**
     * A null token means the token query parameter is left out of the request.
     */
    @GET("api/profile")
    Call<User> getUserProfile(@Query("token") String token);

    /**
     * Every profile field is sent on each update, so callers must pass the current values of any
     * fields that are not changing.
     */
    @FormUrlEncoded
    @POST("api/profile")
    Call<UpdateUserResponse> userUpdateProfile(@Field("token") String token, @Field("salutation_id") int salutationId,
                                               @Field("first_name") String firstName, @Field("last_name") String lastName,
                                               @Field("dob") String dob, @Field("phone") String phone,
                                               @Field("city") String city, @Field("nationality") String nationality);

    /**
     * A password change also resends all of the profile fields alongside the old and new
     * passwords.
     */
    @FormUrlEncoded
    @POST("api/password")
    Call<UpdateUserResponse> userUpdatePassword(@Field("token") String token, @Field("old_password") String oldPassword,
                                                @Field("new_password") String newPassword, @Field("salutation_id") int salutationId,
                                                @Field("first_name") String firstName, @Field("last_name") String lastName,
                                                @Field("dob") String dob, @Field("phone") String phone,
                                                @Field("city") String city, @Field("nationality") String nationality);

    /** The cities and hotels whose name holds the query; an empty query asks for all of them. */
    @GET("api/search")
    Call<ArrayList<SearchResponse>> search(@Query("token") String token, @Query("query") String query);

    /** The hotels of a city (type "City") or the one hotel (type "Hotel"), priced for the dates. */
    @GET("api/hotel-offers")
    Call<ArrayList<HotelOfferResponse>> getHotelOffer(@Query("token") String token, @Query("id") String id,
                                                      @Query("type") String type, @Query("checkin") String checkin,
                                                      @Query("checkout") String checkout);

    /**
     * Takes the same parameters as getHotelOffer but returns a single response object instead of a
     * list.
     */
    @GET("api/room-offers")
    Call<GetRoomOffersResponse> getRoomOffer(@Query("token") String token, @Query("id") String id,
                                             @Query("type") String type, @Query("checkin") String checkin,
                                             @Query("checkout") String checkout);

    /** form, rooms and package are JSON; a null coupon is left out. */
    @FormUrlEncoded
    @POST("api/summary")
    Call<SummaryResponse> getSummary(@Field("token") String token, @Field("form") String form,
                                     @Field("rooms") String rooms, @Field("total") int total,
                                     @Field("package") String packages, @Field("coupon") String coupon);

    /**
     * Records how a reservation identified by rsv_id is paid, with the payment's type, id and name
     * as form fields.
     */
    @FormUrlEncoded
    @POST("api/payment-transfer")
    Call<PaymentTransferResponse> paymentTransfer(@Field("token") String token, @Field("rsv_id") String rsvId,
                                                  @Field("payment_type") String paymentType,
                                                  @Field("payment_id") String paymentId,
                                                  @Field("payment_name") String paymentName);

    /**
     * from and to bound the range of reservations returned.
     */
    @GET("api/reservations")
    Call<GetHistoryResponse> getReservationHistory(@Query("token") String token, @Query("from") String from,
                                                   @Query("to") String to);

    /**
     * Gives the full promotion list, while hotelPromotionList fetches one promotion by its numeric
     * id.
     */
    @GET("api/promotions")
    Call<ArrayList<Promotion>> promotionList(@Query("token") String token);

    /** One promotion with its hotels. */
    @GET("api/promotion")
    Call<Promotion> hotelPromotionList(@Query("token") String token, @Query("id") int promotionId);

    /** The route's steps from one "lat,lng" to another. */
    @GET("api/directions")
    Call<ArrayList<Step>> getDirections(@Query("token") String token, @Query("origin") String origin,
                                        @Query("destination") String destination);
}
