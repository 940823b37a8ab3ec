/*
 * Runs the profile management screen, where each setting row opens a dialog or starts an action.
 * Every dialog validates its input, shows the activity's progress indicator and sends the change
 * through an API or RequestUtils. A callback then hides the progress, updates the row text and the
 * stored login data, and shows a toast. The dialogs are inner classes that hold this fragment and
 * read its userInfo, which onActivityCreated loads. Contact sync scans the phone's contacts in a
 * ScanContactTask, joins their numbers and uploads them once READ_CONTACTS is granted.
 */
package com.jalrolix.keeng.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.util.BzLog;
import app.util.DateTimeUtils;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.callback.ListLoadCallback;
import com.jalrolix.keeng.callback.LoadListener;
import com.jalrolix.keeng.control.CustomViewSetting;
import com.jalrolix.keeng.dialog.BaseDialog;
import com.jalrolix.keeng.dialog.ChangeBirthdayDialog;
import com.jalrolix.keeng.dialog.ChangeIdentityDialog;
import com.jalrolix.keeng.dialog.ChangePasswordDialog;
import com.jalrolix.keeng.dialog.InputDialog;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.model.ContactInfo;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestInfo;
import com.jalrolix.keeng.task.ScanContactTask;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class AccountManagerFragment extends BaseFragment implements View.OnClickListener {
	private CustomViewSetting updateInfoButton;
	/**
	 * nameButton, emailButton, birthdayButton and identityButton are updated from the dialog
	 * callbacks below when a change succeeds, and each callback checks its row for null first.
	 */
	CustomViewSetting nameButton;
	private CustomViewSetting passwordButton;
	CustomViewSetting emailButton;
	private CustomViewSetting contactButton;
	CustomViewSetting birthdayButton;
	CustomViewSetting identityButton;
	/**
	 * Profile snapshot read from LoginObject in onActivityCreated and read again after each
	 * successful name, email, birthday or identity change, so the dialogs open with the latest
	 * saved values.
	 */
	UserInfo userInfo;

	public static AccountManagerFragment newInstance() {
		Bundle arguments = new Bundle();
		AccountManagerFragment fragment = new AccountManagerFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * The dialog sends the request itself when confirmed; this method only builds and shows it.
	 */
	private void showPasswordDialog() {
		new PasswordDialog(this, activity).show();
	}

	/**
	 * Stays open until the server accepts the change: failed validation, an error response or a
	 * network error all leave it showing so the user can correct the input and retry.
	 */
	class PasswordDialog extends ChangePasswordDialog {

		public PasswordDialog(AccountManagerFragment fragment, Context context) {
			super(context);
			this.fragment = fragment;
		}

		@Override
		public void onNoClick() {
			dismiss();
		}

		@Override
		public void onYesClick() {
			if (validateInputs()) {
				// Progress is shown before the call and hidden again in both the response and the
				// error listener.
				fragment.activity.showProcessing();
				AccountApi api = new AccountApi(getContext());
				api.changePassword(getOldPassword(), getNewPassword(),
						new com.android.volley.Response.Listener<RestInfo>() {
							@Override
							public void onResponse(RestInfo response) {
								fragment.activity.dismissProgress();
								// A non-null result from getDataOrLogout counts as success; the
								// toast text is the server's message, and only then is the dialog
								// dismissed.
								if (response.getDataOrLogout(getContext()
										) != null) {
									ToastUtils.showToast(getContext(),
											response.getData().getMessage() );
									PasswordDialog.this.dismiss();
								} else {
									// Any other response shows its own error message, and the
									// dialog stays open.
									response.showErrorMessage(getContext());
								}
							}
						}, new com.android.volley.Response.ErrorListener() {
							@Override
							public void onErrorResponse(com.android.volley.VolleyError error) {
								BzLog.logResponseError(BaseDialog.TAG, error
										);
								// A network failure is logged and toasted, and the dialog also
								// stays open.
								ToastUtils.showToast(getContext(),
										R.string.error_network );
								fragment.activity.dismissProgress();
							}
						});
			}
		}

		final AccountManagerFragment fragment;
	}

	private void showNameDialog() {
		NameEditDialog nameDialog = new NameEditDialog(this, activity);
		// The hint and the word-capitalising input type are set before show so the field is
		// configured when it appears.
		nameDialog.setHintRes(R.string.nickname_hint);
		nameDialog.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		nameDialog.show();
	}

	class NameEditDialog extends InputDialog {

		public NameEditDialog(AccountManagerFragment fragment, Context context) {
			super(context);
			this.fragment = fragment;
		}

		@Override
		public String getDefaultText() {
			// Concatenation turns the value into a String; a null name becomes the text "null".
			return fragment.userInfo.getName() + "";
		}

		@Override
		public String getTitleText() {
			return fragment.activity.getString(R.string.change_name_mess);
		}

		/**
		 * Shows a toast for the first rule that fails and returns true only when all rules pass.
		 */
		public boolean validateName() {
			String nameChange = getInputText();
			if (TextUtils.isEmpty(nameChange)) {
				ToastUtils.showToast(fragment.activity,
						R.string.change_name_mess_notblank);
			} else if (nameChange.length()
					!= Html.fromHtml(nameChange).toString().length()) {
				// Reached when HTML decoding changes the length: "<b>Ann</b>" has 10 characters
				// but decodes to "Ann" with 3, so it is refused, while plain "Ann" stays at 3 and
				// passes.
				ToastUtils.showToast(fragment.activity,
						R.string.change_name_mess_html);
			} else {
				// Removing spaces catches input made only of spaces: "   " becomes "" and is
				// refused, while the text actually sent still keeps its inner spaces because
				// getInputText is read again later.
				String tempName = nameChange.replaceAll(" ", "");
				if (TextUtils.isEmpty(tempName)) {
					ToastUtils.showToast(fragment.activity,
							R.string.message_change_name);
				} else {
					return true;
				}
			}
			return false;
		}

		@Override
		public void onNoClick() {
			dismiss();
		}

		@Override
		public void onYesClick() {
			// On failure validateName has already shown the reason, and the dialog stays open.
			if (!validateName())
				return;
			fragment.activity.showProcessing();
			// The third argument differs per dialog: 1 here, 2 for email and 4 for birthday. The
			// callback gets this dialog so it can read the entered text after dismissal.
			RequestUtils.updateUserField(fragment.activity, getInputText(),
				1, new NameUpdateCallback(this));
			// The dialog closes right after the request is sent, before any reply, so a failure is
			// reported only by toast and the user has to reopen the dialog to retry.
			dismiss();
		}

		final AccountManagerFragment fragment;

		/**
		 * Each outcome hides the progress that onYesClick showed.
		 */
		class NameUpdateCallback implements LoadListener {
			@Override
			public void onError() {
				dialog.fragment.activity.dismissProgress();
				ToastUtils.showToast(dialog.fragment.activity,
						R.string.error_message_default );
			}

			@Override
			public void onSuccess() {
				dialog.fragment.activity.dismissProgress();
				// On success the row shows the new name, the stored nickname is updated, the event
				// bus is notified, and userInfo is reloaded after updateNick so the next dialog
				// starts from the new value.
				if (dialog.fragment.nameButton != null)
					dialog.fragment.nameButton.setDescriptionWithVisible(dialog
							.getInputText());
				LoginObject.updateNick(dialog.fragment.activity, dialog
						.getInputText());
				EventBusHelper.notifyUsernameUpdated();
				dialog.fragment.userInfo = LoginObject
						.getMyInfo(dialog.fragment.activity);
				ToastUtils.showToast(dialog.fragment.activity,
						R.string.change_name_success );
			}

			final NameEditDialog dialog;

			NameUpdateCallback(NameEditDialog nameDialog) {
				super();
				dialog = nameDialog;
			}
		}
	}

	private void showEmailDialog() {
		EmailEditDialog emailDialog = new EmailEditDialog(this, activity);
		emailDialog.setHintRes(R.string.email_hint);
		// Uses the email input variation and email hint; the rest of the flow matches the name
		// dialog.
		emailDialog.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailDialog.show();
	}

	class EmailEditDialog extends InputDialog {

		public EmailEditDialog(AccountManagerFragment fragment, Context context) {
			super(context);
			this.fragment = fragment;
		}

		@Override
		public String getDefaultText() {
			// Same String conversion as the name dialog; the default text comes from userInfo, not
			// from the placeholder the row may show.
			return fragment.userInfo.getEmail() + "";
		}

		@Override
		public String getTitleText() {
			return fragment.activity.getString(R.string.change_email);
		}

		public boolean validateEmail() {
			String email = getInputText();
			if (TextUtils.isEmpty(email)) {
				ToastUtils.showToast(fragment.activity,
						R.string.empty_email);
			} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				ToastUtils.showToast(fragment.activity,
						R.string.change_email_mess_format);
			} else {
				return true;
			}
			return false;
		}

		@Override
		public void onNoClick() {
			dismiss();
		}

		@Override
		public void onYesClick() {
			if (!validateEmail())
				return;
			fragment.activity.showProcessing();
			// Same request flow as the name dialog, with 2 as the third argument.
			RequestUtils.updateUserField(fragment.activity, getInputText(),
				2, new EmailUpdateCallback(this));
			dismiss();
		}

		final AccountManagerFragment fragment;

		class EmailUpdateCallback implements LoadListener {
			@Override
			public void onError() {
				dialog.fragment.activity.dismissProgress();
				ToastUtils.showToast(dialog.fragment.activity,
						R.string.error_message_default );
			}

			@Override
			public void onSuccess() {
				dialog.fragment.activity.dismissProgress();
				if (dialog.fragment.emailButton != null)
					dialog.fragment.emailButton.setDescriptionWithVisible(dialog
							.getInputText());
				LoginObject.updateEmail(dialog.fragment.activity, dialog
						.getInputText());
				// The email change posts the same notifyUsernameUpdated event as the name change.
				EventBusHelper.notifyUsernameUpdated();
				dialog.fragment.userInfo = LoginObject
						.getMyInfo(dialog.fragment.activity);
				ToastUtils.showToast(dialog.fragment.activity,
						R.string.change_email_success );
			}

			final EmailEditDialog dialog;

			EmailUpdateCallback(EmailEditDialog emailDialog) {
				super();
				dialog = emailDialog;
			}
		}
	}

	private void showIdentityDialog() {
		// The identity and birthday dialogs take the activity's FragmentManager and pass it to
		// their base class.
		new IdentityDialog(this, activity, activity.getSupportFragmentManager()).show();
	}

	class IdentityDialog extends ChangeIdentityDialog {
		final AccountManagerFragment fragment;

		public IdentityDialog(AccountManagerFragment fragment, Context context, FragmentManager fragmentManager) {
			super(context, fragmentManager);
			this.fragment = fragment;
		}

		@Override
		public void onNoClick() {
			dismiss();
		}

		@Override
		public void onYesClick() {
			// Unlike the name and email dialogs, this one calls KeengApi directly with separate
			// success and error listeners, and it closes once the request is sent.
			if (validateInputs()) {
				fragment.activity.showProcessing();
				KeengApi api = new KeengApi(fragment.activity);
				api.updateIdentityCard(getIdentityText(),
						getDateText(),
						getPlaceText(),
						new IdentityUpdateCallback(this),
						new IdentityErrorCallback(this));
				dismiss();
			}
		}

		/**
		 * Handles three outcomes: success, a failure carrying a server message, and any other
		 * reply including null.
		 */
		class IdentityUpdateCallback implements com.android.volley.Response.Listener<RestCommandResult> {
			final IdentityDialog dialog;

			IdentityUpdateCallback(IdentityDialog identityDialog) {
				super();
				this.dialog = identityDialog;
			}

			@Override
			public void onResponse(RestCommandResult response) {
				dialog.fragment.activity.dismissProgress();
				// Success needs a non-null response that isSuccessful accepts. The row then shows
				// the number masked by Utilities.maskString, while LoginObject stores the unmasked
				// number, date and place.
				if (response != null && response.isSuccessful(
						dialog.fragment.activity)) {
					if (dialog.fragment.identityButton != null) {
						dialog.fragment.identityButton
								.setDescriptionWithVisible(Utilities.maskString(dialog
										.getIdentityText()));
					}
					LoginObject.updateIdentity(dialog.fragment.activity, dialog
									.getIdentityText(), dialog.getDateText(),
							dialog.getPlaceText());
					ToastUtils.showToast(dialog.
							fragment.activity, R.string.change_identity_success);
					dialog.fragment.userInfo = LoginObject.getMyInfo(dialog.fragment.activity);
				} else if (response != null && response.getError() != null && !TextUtils.isEmpty(
						response.getError().getMessage())) {
					// A failed response with a non-empty error message shows that message;
					// otherwise the default error toast is shown.
					ToastUtils.showToast(dialog.fragment.activity,
							response.getError().getMessage());
				} else {
					ToastUtils.showToast(dialog.fragment.activity,
							R.string.error_message_default);
				}
			}
		}

		class IdentityErrorCallback implements com.android.volley.Response.ErrorListener {
			final IdentityDialog dialog;

			IdentityErrorCallback(IdentityDialog identityDialog) {
				super();
				this.dialog = identityDialog;
			}

			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				// Network failure: the error is logged, progress is hidden and a generic error
				// toast appears.
				BzLog.logResponseError(BaseDialog.TAG, error);
				dialog.fragment.activity.dismissProgress();
				ToastUtils.showToast(dialog.fragment.activity,
						R.string.error_message_default);
			}
		}
	}

	private void showBirthdayDialog() {
		new BirthdayDialog(this, activity, activity.getSupportFragmentManager()).show();
	}

	class BirthdayDialog extends ChangeBirthdayDialog {

		final AccountManagerFragment fragment;

		public BirthdayDialog(AccountManagerFragment fragment, Context context, FragmentManager fragmentManager) {
			super(context, fragmentManager);
			this.fragment = fragment;
		}

		@Override
		public void onNoClick() {
			dismiss();
		}

		@Override
		public void onYesClick() {
			// Both validateBirthday and a non-empty getBirthdayForApi are needed. The API string
			// is what gets sent, while the callback later shows getBirthdayText in the row and
			// stores it through updateBirthday.
			if (validateBirthday() && !getBirthdayForApi().isEmpty()) {
				fragment.activity.showProcessing();
				RequestUtils.updateUserField(fragment.activity, getBirthdayForApi(),
						4, new BirthdayUpdateCallback(this));
				dismiss();
			}
		}

		class BirthdayUpdateCallback implements LoadListener {
			@Override
			public void onError() {
				dialog.fragment.activity.dismissProgress();
				ToastUtils.showToast(dialog.fragment.activity,
						R.string.error_message_default);
			}

			@Override
			public void onSuccess() {
				// Same success steps as the name callback, applied to the birthday row and stored
				// birthday.
				dialog.fragment.activity.dismissProgress();
				if (dialog.fragment.birthdayButton != null)
					dialog.fragment.birthdayButton.setDescriptionWithVisible(dialog
							.getBirthdayText());
				LoginObject.updateBirthday(dialog.fragment.activity, dialog
						.getBirthdayText());
				EventBusHelper.notifyUsernameUpdated();
				dialog.fragment.userInfo = LoginObject
						.getMyInfo(dialog.fragment.activity);
				ToastUtils.showToast(dialog.fragment.activity,
						R.string.change_birthday_success);
			}

			final BirthdayDialog dialog;

			BirthdayUpdateCallback(BirthdayDialog birthdayDialog) {
				super();
				dialog = birthdayDialog;
			}
		}
	}

	private synchronized void syncContacts() {

		// The listener brackets the scan: onStart shows progress and sets the app-wide syncing
		// flag, and onLoaded clears the flag and passes the numbers to uploadContacts, which hides
		// the progress on every path.
		ListLoadCallback<ContactInfo> listener = new ListLoadCallback<ContactInfo>() {
			@Override
			public void onLoaded(List<ContactInfo> contactInfos) {
				App.getInstance().setSyncingContacts(false);
				BzLog.logDebugTagged(tag, "onScanFinish: "+contactInfos);
				// upload list contact
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < contactInfos.size(); i++) {
					builder.append(contactInfos.get(i).getMsisdn() + ",");
				}
				uploadContacts(builder.toString());

			}

			// Counts reported by the scan are not shown.
			@Override
			public void onCount(int count) {

			}

			@Override
			public void onStart() {
				activity.showProgress(activity.getString(
						R.string.loading_sync));
				App.getInstance().setSyncingContacts(true);
			}
		};

		ScanContactTask scanContactTask = new ScanContactTask(activity);
		scanContactTask.setListener(listener);
		scanContactTask.execute();
	}

	private void uploadContacts(String listContacts) {
		String phone = LoginObject.getPhoneNumber(activity);
		// Not being logged in, having no phone number or having nothing to send ends here as a
		// failed sync, which also hides the progress from onStart.
		if(!LoginObject.isLogin(activity) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(listContacts)) {
			showSyncResult(false);
			return;
		} 

		UserApi api = new UserApi(activity);
		api.syncContacts(listContacts, new com.android.volley.Response.Listener<RestCommandResult>() {
			@Override
			public void onResponse(RestCommandResult restCommandResult) {
				if(restCommandResult != null && restCommandResult.isSuccessful(activity)) {
					// The phone number is read again and normalised so the last-sync time is
					// stored under a key tied to this account's number; a later successful sync
					// for the same number overwrites it.
					String phone = LoginObject.getPhoneNumber(activity);
					phone = Utilities.normalizePhoneNumber(phone);
					new PrefsManager(activity).putLong("SYNC_CONTACT_LASTTIME" + phone, System.currentTimeMillis());

					showSyncResult(true); //Gọi xong thì show kết quả đồng bộ
				} else {
					showSyncResult(false); //Server báo lỗi
				}
			}
		},new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError volleyError) {
				// Network errors show the default error toast rather than the sync-result message.
				activity.dismissProgress();
				ToastUtils.showToast(activity,
						R.string.error_message_default ); //Server báo lỗi
			}
		});
	}

	@Override
    public String getScreenName(){
        return "AccountManagerFragment";
    }

	@Override
	public int getLayoutId() {
		return R.layout.fragment_account_manager;
	}

	public void showSyncResult(boolean success) {
		// Hides the progress first; both outcomes of a completed upload call end here.
		activity.dismissProgress();
		if(success) {
			ToastUtils.showToast(activity, activity.getString(R.string.loading_sync_true));
		} else {
			ToastUtils.showToast(activity, activity.getString(R.string.error_network));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setToolbarPrimary(activity.getString(R.string.profile_management));

		// show button
		if (App.canEditProfile())
		{
			updateInfoButton.setVisibility(View.GONE);
			nameButton.setVisibility(View.VISIBLE);
			emailButton.setVisibility(View.VISIBLE);
		} else {
			updateInfoButton.setVisibility(View.VISIBLE);
			nameButton.setVisibility(View.GONE);
			emailButton.setVisibility(View.GONE);
		}
		// The birthday and identity rows are hidden in both branches; their descriptions are still
		// filled below.
		birthdayButton.setVisibility(View.GONE);

		identityButton.setVisibility(View.GONE);
		// set data
		userInfo = LoginObject.getMyInfo(activity);
		// userInfo is loaded here, and the dialogs read it when opened from the row clicks wired
		// up below.
		nameButton.setDescriptionWithVisible(userInfo.getName());
		// An empty or null email shows the not-registered text instead.
		emailButton.setDescriptionWithVisible(TextUtils
				.isEmpty(userInfo.getEmail()) ? activity
				.getString(R.string.change_email_unreg) : userInfo.getEmail());
		if (!TextUtils.isEmpty(userInfo.getBirthday())) {
			String birthday = userInfo.getBirthday();
			// Stored birthdays use yyyy-MM-dd and are shown as dd/MM/yyyy, so "1990-05-21" becomes
			// "21/05/1990".
			SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
			birthdayButton.setDescriptionWithVisible(DateTimeUtils.convertDateFormat(birthday, storedFormat, displayFormat));
		}
		if(!TextUtils.isEmpty(userInfo.getIdentityCard())) {
			identityButton.setDescriptionWithVisible(Utilities.maskString(userInfo.getIdentityCard()));
		}

		// Every row routes to onClick, which dispatches on the view id.
		updateInfoButton.setOnClickListener(this);
		nameButton.setOnClickListener(this);
		passwordButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		birthdayButton.setOnClickListener(this);
		identityButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs on the tapped view before the switch, so it applies to every row.
		PlaylistAvatarUtils.disableTemporarily(v);
		switch (v.getId()) {
		case R.id.button_update_info:
			DialogUtils.showUpdateInfoDialog(activity, false);
			break;
		case R.id.button_name:
			showNameDialog();
			break;
		case R.id.button_email:
			showEmailDialog();
			break;
		case R.id.button_birthday:
			showBirthdayDialog();
			break;
		case R.id.button_identity:
			showIdentityDialog();
			break;
		case R.id.button_password:
			showPasswordDialog();
			break;
		case R.id.button_contact:
			// Sync starts directly only when READ_CONTACTS is already granted; otherwise the
			// permission dialog is shown and the sync resumes from onRequestPermissionsResult.
			if(PermissionHelper.isPermissionGranted(activity, "android.permission.READ_CONTACTS")) {
				syncContacts();
			} else {
				// 7 is the contacts permission request code handled in onRequestPermissionsResult
				DialogUtils.showContactPermissionDialog(activity,
					activity.getString(R.string.permission_contact), 7);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// All rows are bound here because onActivityCreated, which Android calls afterwards, uses
		// each of them.
		toolbar = view.findViewById(R.id.tab_toolbar);
		updateInfoButton = view.findViewById(R.id.button_update_info);
		nameButton = view.findViewById(R.id.button_name);
		passwordButton=  view.findViewById(R.id.button_password);
		emailButton = view.findViewById(R.id.button_email);
		contactButton=  view.findViewById(R.id.button_contact);
		birthdayButton = view.findViewById(R.id.button_birthday);
		identityButton = view.findViewById(R.id.button_identity);
		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		BzLog.logWarningTagged(tag, "onRequestPermissionsResult requestCode:" + requestCode
				+ " ---------");

		// Only the first grant result is checked, and an empty array, which Android delivers when
		// the request is interrupted, is treated as a denial that is only logged.
		if (requestCode == 7) {
			// Check if the only required permission has been granted
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				syncContacts();
			} else {
				BzLog.logWarningTagged(tag, "Cancelling, required permissions are not granted REQUEST_READ_CONTACTS");
				// Permission request was denied.
			}
		}
	}
}
