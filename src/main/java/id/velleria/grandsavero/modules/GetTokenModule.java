package id.velleria.grandsavero.modules;

import android.content.Context;

import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.models.User;
import id.velleria.grandsavero.responses.GetTokenResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps the API token in Preferences: a user's token while a profile is stored, else a guest token.
 * onFinish gets 0 for updateToken(false), 1 for updateToken(true) and logout(), 2 for login().
 */
public class GetTokenModule {
    public interface GetTokenModuleListener {
        void onFinish(int typeUpdate);
        void onError(String message);
    }

    private Context mContext;
    private GetTokenModuleListener mListener;

    public GetTokenModule(Context context) {
        mContext = context;
    }

    public void setListener(GetTokenModuleListener listener) {
        mListener = listener;
    }

    /**
     * Logs in again with the stored profile's email and password, or fetches a guest token when no
     * profile is stored.
     */
    public void updateToken(boolean isRefresh) {
        int typeUpdate = isRefresh ? 1 : 0;
        User user = Preferences.getProfile(mContext);
        if (user != null) {
            requestToken(getService().login(user.getEmail(), user.getPassword()), user.getPassword(), typeUpdate);
        } else {
            requestToken(getService().getToken(), null, typeUpdate);
        }
    }

    public void login(String email, String password) {
        requestToken(getService().login(email, password), password, 2);
    }

    /** Goes back to a guest token; the profile is forgotten once that token has come back. */
    public void logout() {
        requestToken(getService().getToken(), null, 1);
    }

    private VelleriaAPI getService() {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Config.API_URL)
                .build();

        return retrofit.create(VelleriaAPI.class);
    }

    /**
     * Stores the token; a login (password not null) also stores the user with that password, as
     * RegistrationActivity does, and a guest token forgets any stored profile. A refused call
     * reports a null message.
     */
    private void requestToken(Call<GetTokenResponse> call, final String password, final int typeUpdate) {
        call.enqueue(new Callback<GetTokenResponse>() {
            @Override
            public void onResponse(Call<GetTokenResponse> call, Response<GetTokenResponse> response) {
                if (response.errorBody() == null) {
                    Preferences.setToken(mContext, response.body().getToken());

                    if (password != null) {
                        User user = response.body().getUser();
                        user.setPassword(password);
                        Preferences.setProfile(mContext, user);
                    } else {
                        Preferences.setProfile(mContext, null);
                    }

                    if (mListener != null)
                        mListener.onFinish(typeUpdate);
                } else {
                    if (mListener != null)
                        mListener.onError(null);
                }
            }

            @Override
            public void onFailure(Call<GetTokenResponse> call, Throwable t) {
                if (mListener != null)
                    mListener.onError("onFailure: " + t.getMessage());
            }
        });
    }
}
