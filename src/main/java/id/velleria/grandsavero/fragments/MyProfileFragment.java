/*
 * Shows and edits the user's profile, filling the form first from the profile cached in
 * Preferences and then from the server copy. onCreateView inflates the layout and runs Initialize,
 * which binds the fields, creates the salutation and nationality pickers and the message module,
 * wires the listeners and calls OnLoaded. Picker callbacks and the date dialog set
 * selectedSalutation, selectedNationality and dateOfBirth. updateUser sends these, together with
 * the typed fields, once isValidForm passes. Both getUser and updateUser store the returned user
 * back into Preferences, keeping the locally cached password.
 */
package id.velleria.grandsavero.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import id.velleria.grandsavero.ChangePasswordActivity;
import id.velleria.grandsavero.R;
import id.velleria.grandsavero.cores.VelleriaAPI;
import id.velleria.grandsavero.cores.Config;
import id.velleria.grandsavero.cores.Preferences;
import id.velleria.grandsavero.models.Nationality;
import id.velleria.grandsavero.models.Salutation;
import id.velleria.grandsavero.models.User;
import id.velleria.grandsavero.modules.MessageBoxNoNetworkModule;
import id.velleria.grandsavero.modules.NationalityModule;
import id.velleria.grandsavero.modules.SalutationModule;
import id.velleria.grandsavero.responses.UpdateUserResponse;
import id.velleria.grandsavero.utilities.DateTimeUtility;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyProfileFragment extends Fragment {
	/* *********************************************************************************************
	 * VARIABLES
	 * ****************************************************************************************** */
	private View view;
	private Context mContext;
	private MessageBoxNoNetworkModule messageBoxNoNetworkModule;
	/* ******************************************************************
	 * COMPONENTS
	 * ****************************************************************** */
	private EditText myprofile_et_salutation,
		myprofile_et_firstname,
		myprofile_et_lastname,
		myprofile_et_day,
		myprofile_et_month,
		myprofile_et_year,
		myprofile_et_phone,
		myprofile_et_nationality,
		myprofile_et_city;
	private TextView myprofile_et_email, myprofile_btn_password;
	private Button myprofile_btn_continue;
	/* ******************************************************************
	 * VARIABLES
	 * ****************************************************************** */
	private SalutationModule mSalutationModule;
	private NationalityModule mNationalityModule;
	/**
	 * Set from the cached profile in refreshView or from a picker callback; updateUser reads its
	 * id, and a null here ends in the catch block's error message.
	 */
	private Salutation selectedSalutation;
	private Nationality selectedNationality;
	/**
	 * Backs the three day, month and year fields; the date dialog opens on it, and updateUser
	 * sends it as yyyy-MM-dd.
	 */
	private Date dateOfBirth;

	/* *********************************************************************************************
	 * LIFECYCLE METHODS
	 * ****************************************************************************************** */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_layout_myprofile, container, false);
		mContext = view.getContext();
		Initialize();
		return view;
	}
	/* *********************************************************************************************
	 * METHODS
	 * ****************************************************************************************** */
	public void InitializeComponent() {
		/* BEGIN InitializeComponent */
		myprofile_et_salutation = (EditText) view.findViewById(R.id.myprofile_et_salutation);
		myprofile_et_firstname = (EditText) view.findViewById(R.id.myprofile_et_firstname);
		myprofile_et_lastname = (EditText) view.findViewById(R.id.myprofile_et_lastname);
		myprofile_et_day = (EditText) view.findViewById(R.id.myprofile_et_day);
		myprofile_et_month = (EditText) view.findViewById(R.id.myprofile_et_month);
		myprofile_et_year = (EditText) view.findViewById(R.id.myprofile_et_year);
		myprofile_et_phone = (EditText) view.findViewById(R.id.myprofile_et_phone);
		myprofile_et_nationality = (EditText) view.findViewById(R.id.myprofile_et_nationality);
		myprofile_et_city = (EditText) view.findViewById(R.id.myprofile_et_city);
		myprofile_et_email = (TextView) view.findViewById(R.id.myprofile_et_email);
		myprofile_btn_password = (TextView) view.findViewById(R.id.myprofile_btn_password);
		myprofile_btn_continue = (Button) view.findViewById(R.id.myprofile_btn_continue);
		/* END InitializeComponent */
	}
	/**
	 * refreshView in OnLoaded uses both pickers' lookups, so the modules must be created before it
	 * runs.
	 */
	public void Initialize() {
		InitializeComponent();
		InitializeVariables();
		InitializeEvents();
		OnLoaded();
	}
	public void InitializeVariables() {
		mNationalityModule = new NationalityModule(mContext);
		mSalutationModule = new SalutationModule(mContext);

		messageBoxNoNetworkModule = new MessageBoxNoNetworkModule(view, true);
	}
	public void InitializeEvents() {
		// All three birth-date fields open the same dialog, built fresh each time from the current
		// dateOfBirth.
		myprofile_et_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getDatePickerDialog().show();
			}
		});
		myprofile_et_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDatePickerDialog().show();
			}
		});
		myprofile_et_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getDatePickerDialog().show();
			}
		});
		myprofile_et_nationality.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mNationalityModule.ShowDialogNationalities();
			}
		});
		myprofile_et_salutation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSalutationModule.ShowDialogSalutations();
			}
		});

		// A pick replaces the stored selection and its displayed name; the id is only read when
		// the form is sent.
		mNationalityModule.setListener(new NationalityModule.IListenerNationalityModule() {
			@Override
			public void OnSelectedNationality(Nationality nationality) {
				selectedNationality = nationality;
				myprofile_et_nationality.setText(selectedNationality.getName());
			}
		});
		mSalutationModule.setListener(new SalutationModule.IListenerSalutationModule() {
			@Override
			public void OnSelectedSalutation(Salutation salutation) {
				selectedSalutation = salutation;
				myprofile_et_salutation.setText(selectedSalutation.getName());
			}
		});

		myprofile_btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateUser();
			}
		});
		myprofile_btn_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, ChangePasswordActivity.class);
				startActivity(intent);
			}
		});

		// Retry reloads the profile from the server, not the last update.
		messageBoxNoNetworkModule.setBtnTryAgainOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getUser();
			}
		});
	}
	public void OnLoaded() {
		// The cached profile fills the form at once; getUser then fetches the server copy and
		// redraws on success.
		refreshView();
		getUser();
	}
	private void refreshView() {
		// Reads the cached profile, so the form shows whatever user was last stored in
		// Preferences.
		User user = Preferences.getProfile(mContext);

		selectedSalutation = mSalutationModule.FindSalutationById(user.getSalutation_id());
		// An unknown salutation id leaves the field text unchanged, and selectedSalutation stays
		// null until the user picks one.
		if (selectedSalutation != null)
			myprofile_et_salutation.setText(selectedSalutation.getName());

		myprofile_et_firstname.setText(user.getFirst_name());
		myprofile_et_lastname.setText(user.getLast_name());

		dateOfBirth = DateTimeUtility.Instance().ParseFromString(user.getDob(), "yyyy-MM-dd");
		// Reformatting with MMMM turns the month into its name, so splitting on '-' gives year,
		// month name and day, and the month field shows a name rather than a number.
		String[] arDOB = DateTimeUtility.Instance().ConvertToString(dateOfBirth, "yyyy-MMMM-dd").split("-");
		myprofile_et_day.setText(arDOB[2]);
		myprofile_et_month.setText(arDOB[1]);
		myprofile_et_year.setText(arDOB[0]);

		selectedNationality = mNationalityModule.FindNationalityById(user.getNationality());
		if (selectedNationality != null) {
			myprofile_et_nationality.setText(selectedNationality.getName());
		}
		myprofile_et_phone.setText(user.getPhone());
		myprofile_et_city.setText(user.getCity());
		myprofile_et_email.setText(user.getEmail());
	}
	private DatePickerDialog getDatePickerDialog() {
		String[] arDOB = DateTimeUtility.Instance().ConvertToString(dateOfBirth, "yyyy-MM-dd").split("-");
		int year = Integer.parseInt(arDOB[0]);
		// DatePickerDialog counts months from 0, so the parsed month 1 to 12 is lowered by one;
		// month 03 opens the dialog on index 2.
		int month = Integer.parseInt(arDOB[1]);
		month--;
		int day = Integer.parseInt(arDOB[2]);

		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
			android.R.style.Theme_Holo_Light_Dialog,
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int day) {
					// onDateSet gives a 0-based month, so one is added back; the parts are not
					// zero-padded, so index 2 becomes "3", which matches the single M in the parse
					// pattern.
					String sDate = Integer.toString(year) + "-" +
						Integer.toString(month + 1) + "-" +
						Integer.toString(day);

					dateOfBirth = DateTimeUtility.Instance().ParseFromString(sDate, "yyyy-M-dd");
					String[] arDOB = DateTimeUtility.Instance().ConvertToString(dateOfBirth, "yyyy-MMMM-dd").split("-");
					myprofile_et_day.setText(arDOB[2]);
					myprofile_et_month.setText(arDOB[1]);
					myprofile_et_year.setText(arDOB[0]);
				}
			}, year, month, day);
		datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return datePickerDialog;
	}
	private void getUser() {
		try {
			messageBoxNoNetworkModule.onStartProgress(R.string.label_title_update_data_loading, R.string.label_message_please_wait_loading);

			Retrofit retrofit = new Retrofit.Builder()
				.addConverterFactory(GsonConverterFactory.create())
				.baseUrl(Config.API_URL)
				.build();
			VelleriaAPI service = retrofit.create(VelleriaAPI.class);
			// The stored token is the only argument, and the response body is the user itself.
			Call<User> call = service.getUserProfile(Preferences.getToken(mContext));
			call.enqueue(new Callback<User>() {
				@Override
				public void onResponse(Call<User> call, Response<User> response) {
					if (response.errorBody() == null) {
						User current_user = Preferences.getProfile(mContext);
						User new_user = response.body();
						// The server copy replaces the cached profile, but the cached password is
						// copied into it first so the overwrite does not lose it.
						new_user.setPassword(current_user.getPassword());
						Preferences.setProfile(mContext, new_user);
						refreshView();
					} else {
						messageBoxNoNetworkModule.onErrorProgress("null");
					}
					// Progress is finished after both the success branch and the HTTP-error
					// branch.
					messageBoxNoNetworkModule.onFinishProgress();
				}
				@Override
				public void onFailure(Call<User> call, Throwable t) {
					messageBoxNoNetworkModule.onErrorProgress(t.getMessage());
				}
			});
		} catch (Exception ex) {
			messageBoxNoNetworkModule.onErrorProgress(ex.getMessage());
		}
	}
	private void updateUser() {
		try {
			// Nothing is sent and no progress starts unless every required field has text;
			// isValidForm also marks the empty fields.
			if (isValidForm()) {
				messageBoxNoNetworkModule.onStartProgress(R.string.label_title_update_data_loading, R.string.label_message_please_wait_loading);
				Retrofit retrofit = new Retrofit.Builder()
					.addConverterFactory(GsonConverterFactory.create())
					.baseUrl(Config.API_URL)
					.build();
				VelleriaAPI service = retrofit.create(VelleriaAPI.class);
				// Salutation and nationality go as ids from the current selections, and the birth
				// date is taken from dateOfBirth, not from the three text fields.
				Call<UpdateUserResponse> call = service.userUpdateProfile(
					Preferences.getToken(mContext),
					selectedSalutation.getId(),
					myprofile_et_firstname.getText().toString(),
					myprofile_et_lastname.getText().toString(),
					DateTimeUtility.Instance().ConvertToString(dateOfBirth, "yyyy-MM-dd"),
					myprofile_et_phone.getText().toString(),
					myprofile_et_city.getText().toString(),
					selectedNationality.getId());
				call.enqueue(new Callback<UpdateUserResponse>() {
					@Override
					public void onResponse(Call<UpdateUserResponse> call, Response<UpdateUserResponse> response) {
						if (response.errorBody() == null) {
							User current_user = Preferences.getProfile(mContext);
							// The updated user comes wrapped in the response along with a message;
							// as in getUser, the cached password is carried over before storing.
							User new_user = response.body().getUser();
							new_user.setPassword(current_user.getPassword());
							Preferences.setProfile(mContext, new_user);
							Toast.makeText(mContext, response.body().getMessage(),Toast.LENGTH_SHORT).show();
						} else {
							// HTTP errors are shown as a toast of the raw status message instead
							// of through the message module.
							Toast.makeText(mContext, response.raw().message(),Toast.LENGTH_SHORT).show();
						}
						messageBoxNoNetworkModule.onFinishProgress();
					}
					@Override
					public void onFailure(Call<UpdateUserResponse> call, Throwable t) {
						messageBoxNoNetworkModule.onErrorProgress(t.getMessage());
					}
				});
			}
		} catch (Exception ex) {
			messageBoxNoNetworkModule.onErrorProgress(ex.getMessage());
		}
	}
	/**
	 * An empty string sets the localized required-field error and returns false; any text clears
	 * an earlier error.
	 */
	private boolean isValidEditText(EditText editText) {
		boolean isValid = true;
		if (editText.getText().toString().equals("")) {
			editText.setError(getResources().getString(R.string.label_required));
			isValid = false;
		} else {
			editText.setError(null);
		}
		return isValid;
	}
	/**
	 * Same check as isValidEditText but typed on TextView, so it also accepts the EditText picker
	 * fields.
	 */
	private boolean isValidTextView(TextView textView) {
		boolean isValid = true;
		if (textView.getText().toString().equals("")) {
			textView.setError(getResources().getString(R.string.label_required));
			isValid = false;
		} else {
			textView.setError(null);
		}
		return isValid;
	}
	private boolean isValidForm() {
		// Each check runs as its own statement, so every empty field gets its error marker, not
		// just the first.
		boolean isHaveError = false;
		if (!isValidTextView(myprofile_et_salutation))
			isHaveError = true;
		if (!isValidEditText(myprofile_et_firstname))
			isHaveError = true;
		if (!isValidEditText(myprofile_et_lastname))
			isHaveError = true;
		// These checks short-circuit, so only the first empty one of day, month and year is
		// marked; with day and year both empty, only day shows an error.
		if (!isValidTextView(myprofile_et_day) ||
			!isValidTextView(myprofile_et_month) ||
			!isValidTextView(myprofile_et_year)) {
			isHaveError = true;
		}
		if (!isValidEditText(myprofile_et_phone))
			isHaveError = true;
		if (!isValidTextView(myprofile_et_nationality))
			isHaveError = true;
		if (!isValidEditText(myprofile_et_city))
			isHaveError = true;
		return !isHaveError;
	}
}
