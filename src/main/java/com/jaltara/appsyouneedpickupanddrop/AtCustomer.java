/*
 * Collects the photos a pickup agent takes at the customer's location for one case, identified by
 * the "cin" intent extra, and uploads them together with a remark. Each labelled button opens a
 * chooser offering the gallery and every camera app. The result is stored as "<button label>
 * <slot>.jpg" in a per-case folder on external storage, and the next free check mark in that
 * button's group is shown. makePreviousState rebuilds the check marks and the photo count from
 * that folder on create and on every resume. Submit runs PostAsync, which sends one multipart
 * field per possible slot, using an empty value for a missing file.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltara.appsyouneedpickupanddrop.MultiPartEntity.MyMultipartEntity;
import com.jaltara.appsyouneedpickupanddrop.ReviewViewPager.ReviewPageViewerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AtCustomer extends Activity {
	/**
	 * Each button's visible label does two jobs: captureImage derives the request code from words
	 * in it, and the label is the file-name prefix that onActivityResult, checker and the upload
	 * all use to find the photos.
	 */
	Button submit, preview, invoicecopy, idproof, elsform, claimform,
			damagedarea, imeisticker, estimateCostBtn;
	ImageView damageChkNo1, damageChkNo2, damageChkNo3, iMEIChk;
	CheckBox standbyphone;
	Button standbyphoneBtn, dOABtn;
	ImageView standByChk;
	RelativeLayout standbyPhoneLayout;
	EditText remarkEditTxt;
	TextInputLayout remarkEditTextInputLayout;
	/**
	 * Each ImageView marks one photo slot of a document group. INVISIBLE means the slot is free
	 * and VISIBLE means a file exists for it. A mark's position in its group (1, 2, 3, ...) is the
	 * number used in the file name.
	 */
	ImageView invoiceChk1, invoiceChk2, invoiceChk3, idproofChk1, idproofChk2,
			idproofChk3, elsformChk1, elsformChk2, elsformChk3, claimChk1,
			claimChk2, claimChk3, claimChk4, claimChk5, doiChk1, doiChk2,
			estimateCostChk;

	/**
	 * Number of slots currently marked. It is rebuilt from the files on disk by makePreviousState,
	 * raised by captureImage when a chooser opens, and must be above zero for submit or preview to
	 * proceed.
	 */
	int totalImageFiles = 0;

	/**
	 * sdcard is the external storage root. datadir is the per-case photo folder beneath it, set by
	 * makePreviousState, so captureImage must not run before makePreviousState has.
	 */
	File sdcard = null;
	File datadir = null;
	String cin;
	/**
	 * Kept in a field because the camera writes to this Uri and onActivityResult needs it later
	 * when the camera returns no data Uri.
	 */
	Uri outputFileUri;
	/**
	 * Byte length of the multipart body. It is set just before the request is sent and read by the
	 * progress listener to turn bytes sent into a percentage.
	 */
	long totalSize = 0;

	SharedPreferences sp;
	SharedPreferences mainSp;
	/**
	 * Values copied from the launching intent in onCreate. The device-collected status decides
	 * whether the remark field can be edited.
	 */
	String remark = "";
	String status_of_device_Collected = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_customer);

		submit = (Button) findViewById(R.id.button1);
		preview = (Button) findViewById(R.id.buttonPreviewAtCustomer);

		invoicecopy = (Button) findViewById(R.id.button2);
		idproof = (Button) findViewById(R.id.button3);
		elsform = (Button) findViewById(R.id.button4);
		claimform = (Button) findViewById(R.id.button7);
		damagedarea = (Button) findViewById(R.id.button8);
		imeisticker = (Button) findViewById(R.id.button9);
		estimateCostBtn = (Button) findViewById(R.id.button14);
		damageChkNo1 = (ImageView) findViewById(R.id.DamgedAreaChkNo1);
		damageChkNo2 = (ImageView) findViewById(R.id.DamgedAreaChkNo2);
		damageChkNo3 = (ImageView) findViewById(R.id.DamgedAreaChkNo3);
		iMEIChk = (ImageView) findViewById(R.id.IMEIChk);
		standbyphone = (CheckBox) findViewById(R.id.checkBoxstandbyhandsetgiven);
		standbyphoneBtn = (Button) findViewById(R.id.button13);
		dOABtn = (Button) findViewById(R.id.buttonDOI);
		standByChk = (ImageView) findViewById(R.id.StandByChk);
		standbyPhoneLayout = (RelativeLayout) findViewById(R.id.LinearLayoutStandByPhone);
		remarkEditTxt = (EditText) findViewById(R.id.remarkEditTxt);
		remarkEditTextInputLayout =(TextInputLayout) findViewById(R.id.remarkEditTxtInputLayout);
		invoiceChk1 = (ImageView) findViewById(R.id.InvoiceNo1);
		invoiceChk2 = (ImageView) findViewById(R.id.InvoiceNo2);
		invoiceChk3 = (ImageView) findViewById(R.id.InvoiceNo3);
		idproofChk1 = (ImageView) findViewById(R.id.IdProofNo1);
		idproofChk2 = (ImageView) findViewById(R.id.IdProofNo2);
		idproofChk3 = (ImageView) findViewById(R.id.IdProofNo3);
		elsformChk1 = (ImageView) findViewById(R.id.ELSformNo1);
		elsformChk2 = (ImageView) findViewById(R.id.ELSformNo2);
		elsformChk3 = (ImageView) findViewById(R.id.ELSformNo3);
		claimChk1 = (ImageView) findViewById(R.id.ClaimformNo1);
		claimChk2 = (ImageView) findViewById(R.id.ClaimformNo2);
		claimChk3 = (ImageView) findViewById(R.id.ClaimformNo3);
		claimChk4 = (ImageView) findViewById(R.id.ClaimformNo4);
		claimChk5 = (ImageView) findViewById(R.id.ClaimformNo5);
		doiChk1 = (ImageView) findViewById(R.id.DOINo1);
		doiChk2 = (ImageView) findViewById(R.id.DOINo2);
		estimateCostChk = (ImageView) findViewById(R.id.estimateCostNo1);

		// "Pnd1" is also the value passed to the review screen as its "status" extra, and "Pnd" is
		// the store the upload reads the signed-in user id from.
		sp = getSharedPreferences("Pnd1", Context.MODE_PRIVATE);
		mainSp = getSharedPreferences("Pnd", Context.MODE_PRIVATE);

		/* read back the cin and remark passed in the intent */
		Intent i = getIntent();
		cin = i.getStringExtra("cin");
		remark = i.getStringExtra("remark");
		status_of_device_Collected = i
				.getStringExtra("status_of_device_Collected");
		
		// When the device is collected, the remark field is always shown. It is editable only if
		// no remark came in (empty or the literal "None"); otherwise it is prefilled and locked.
		// In any other status, the field is touched only when a remark exists, and then it is
		// prefilled and locked.
		if (status_of_device_Collected.equals(Utils.Device_Collected)) {
			
				
			if (remark.length() == 0 || remark.equals("None")) {
				remarkEditTextInputLayout.setVisibility(View.VISIBLE);
			} else {
				remarkEditTxt.setText(remark);
				remarkEditTextInputLayout.setVisibility(View.VISIBLE);
				remarkEditTxt.setEnabled(false);

			}
			
		}else
		{
			/* set remark*/
			
			if (remark.length() != 0) {
				// A remark received from the caller is shown read-only, so the upload's "remark"
				// field carries it unchanged.
				remarkEditTxt.setText(remark);
				remarkEditTextInputLayout.setVisibility(View.VISIBLE);
				remarkEditTxt.setEnabled(false);
			}
			
		}
		// Must come after cin is read and the views are bound, because makePreviousState builds
		// the folder path from cin and resets the check-mark views.
		sdcard = Environment.getExternalStorageDirectory();
		makePreviousState();

		// When returning from the review screen with the standby flag set, the standby checkbox
		// and its photo row are restored, since the checkbox state is not stored in the folder
		// scan.
		Boolean isFromReview = i.getBooleanExtra("fromReview", false);
		Boolean isFromReviewStnadbychk = i.getBooleanExtra("standby", false);
		if (isFromReview && isFromReviewStnadbychk) {
			standbyphone.setChecked(true);
			standbyPhoneLayout.setVisibility(View.VISIBLE);
		}

		// Shows the standby photo row only while the checkbox is ticked; unticking hides the row
		// but leaves any stored standby photo in place, and it is still uploaded.
		standbyphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (standbyphone.isChecked())
					standbyPhoneLayout.setVisibility(View.VISIBLE);
				else
					standbyPhoneLayout.setVisibility(View.GONE);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uploads only when at least one slot is marked; PostAsync then reads every slot's
				// file directly from datadir.
				if (checkValidForm()) {
					PostAsync asyncObj = new PostAsync(totalImageFiles);
					asyncObj.execute();
				}
			}

		});

		preview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The review screen is opened only when there is something to show, and it
				// receives the preference name and case id so it can find the same files.
				if (totalImageFiles == 0) {
					Utils.makeToast(getApplicationContext(), "No photos uploaded");
				} else {
					Intent i = new Intent(AtCustomer.this,
							ReviewPageViewerActivity.class);
					i.putExtra("status", "Pnd1");
					i.putExtra("cin", cin);
					startActivity(i);
				}
			}
		});

		// All nine photo buttons share captureImage, which tells them apart by their label text,
		// so adding a button needs a matching keyword there and a matching request-code branch in
		// onActivityResult.
		invoicecopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});

		idproof.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});

		elsform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});

		claimform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});

		damagedarea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});

		imeisticker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});

		standbyphoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});

		estimateCostBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});
		
		dOABtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});
	}

	/**
	 * The only rule checked is that at least one photo slot is marked; the remark and the standby
	 * checkbox are not validated.
	 */
	private boolean checkValidForm() {

		 if (totalImageFiles==0) {
			Utils.makeToast(this, "Please upload images");
			return false;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		// Cancelled or failed picks leave the marks untouched. The count raised by captureImage is
		// corrected by the folder rescan in onResume.
		if (resultCode == RESULT_OK) {
			String btnText = "";
			int newFileNo = 0;

			// The first INVISIBLE mark in the group's order becomes the new slot. For example,
			// with invoice mark 1 visible and mark 2 invisible, mark 2 is shown and the file is
			// stored as slot 2, the label followed by 2.
			if (requestCode == 1) {
				newFileNo = 0;
				btnText = invoicecopy.getText().toString();
				if (invoiceChk1.getVisibility() == View.INVISIBLE) {
					invoiceChk1.setVisibility(View.VISIBLE);
					newFileNo = 1;
				} else if (invoiceChk2.getVisibility() == View.INVISIBLE) {
					invoiceChk2.setVisibility(View.VISIBLE);
					newFileNo = 2;
				} else if (invoiceChk3.getVisibility() == View.INVISIBLE) {
					invoiceChk3.setVisibility(View.VISIBLE);
					newFileNo = 3;
				} else {
					// All three slots are taken, so the increment made when the chooser opened is
					// undone and nothing is stored; newFileNo stays 0.
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 3 photo");
				}
				// A slot of 0 means the group was full; only slots 1 to 3 lead to a stored file.
				if (newFileNo < 4 && newFileNo > 0) {
					// A gallery pick returns the content Uri in the intent. A camera capture may
					// return no intent, or one without data, so the file Uri handed to the camera
					// as EXTRA_OUTPUT is used instead.
					if (returnedIntent != null && returnedIntent.getData() != null) {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								returnedIntent.getData(), this);
					} else {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								outputFileUri, this);
					}
				}
			}

			if (requestCode == 2) {
				btnText = idproof.getText().toString();
				newFileNo = 0;
				if (idproofChk1.getVisibility() == View.INVISIBLE) {
					idproofChk1.setVisibility(View.VISIBLE);
					newFileNo = 1;
				} else if (idproofChk2.getVisibility() == View.INVISIBLE) {
					idproofChk2.setVisibility(View.VISIBLE);
					newFileNo = 2;
				} else if (idproofChk3.getVisibility() == View.INVISIBLE) {
					idproofChk3.setVisibility(View.VISIBLE);
					newFileNo = 3;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 3 photo");
				}
				if (newFileNo < 4 && newFileNo > 0) {

					if (returnedIntent != null && returnedIntent.getData() != null) {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								returnedIntent.getData(), this);
					} else {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								outputFileUri, this);
					}
				}
			}

			if (requestCode == 3) {
				btnText = elsform.getText().toString();
				newFileNo = 0;
				if (elsformChk1.getVisibility() == View.INVISIBLE) {
					elsformChk1.setVisibility(View.VISIBLE);
					newFileNo = 1;
				} else if (elsformChk2.getVisibility() == View.INVISIBLE) {
					elsformChk2.setVisibility(View.VISIBLE);
					newFileNo = 2;
				} else if (elsformChk3.getVisibility() == View.INVISIBLE) {
					elsformChk3.setVisibility(View.VISIBLE);
					newFileNo = 3;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 3 photo");
				}
				if (newFileNo < 4 && newFileNo > 0) {

					if (returnedIntent != null && returnedIntent.getData() != null) {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								returnedIntent.getData(), this);
					} else {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								outputFileUri, this);
					}
				}
			}

			// The claim-form group has five slots, so the full case is reached only after marks 1
			// to 5 are visible and the stored range is 1 to 5.
			if (requestCode == 4) {
				btnText = claimform.getText().toString();
				newFileNo = 0;
				if (claimChk1.getVisibility() == View.INVISIBLE) {
					claimChk1.setVisibility(View.VISIBLE);
					newFileNo = 1;
				} else if (claimChk2.getVisibility() == View.INVISIBLE) {
					claimChk2.setVisibility(View.VISIBLE);
					newFileNo = 2;
				} else if (claimChk3.getVisibility() == View.INVISIBLE) {
					claimChk3.setVisibility(View.VISIBLE);
					newFileNo = 3;
				} else if (claimChk4.getVisibility() == View.INVISIBLE) {
					claimChk4.setVisibility(View.VISIBLE);
					newFileNo = 4;
				} else if (claimChk5.getVisibility() == View.INVISIBLE) {
					claimChk5.setVisibility(View.VISIBLE);
					newFileNo = 5;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 5 photo");
				}
				if (newFileNo < 6 && newFileNo > 0) {

					if (returnedIntent != null && returnedIntent.getData() != null) {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								returnedIntent.getData(), this);
					} else {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								outputFileUri, this);
					}
				}
			}

			if (requestCode == 5) {
				btnText = damagedarea.getText().toString();
				newFileNo = 0;
				if (damageChkNo1.getVisibility() == View.INVISIBLE) {
					damageChkNo1.setVisibility(View.VISIBLE);
					newFileNo = 1;
				} else if (damageChkNo2.getVisibility() == View.INVISIBLE) {
					damageChkNo2.setVisibility(View.VISIBLE);
					newFileNo = 2;
				} else if (damageChkNo3.getVisibility() == View.INVISIBLE) {
					damageChkNo3.setVisibility(View.VISIBLE);
					newFileNo = 3;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 3 photo");
				}
				if (newFileNo < 4 && newFileNo > 0) {

					if (returnedIntent != null && returnedIntent.getData() != null) {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								returnedIntent.getData(), this);
					} else {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								outputFileUri, this);
					}
				}
			}

			// The sticker, standby and estimate groups have a single slot each; a second pick
			// while the mark is visible is rejected with a toast.
			if (requestCode == 6) {
				btnText = imeisticker.getText().toString();
				newFileNo = 0;
				if (iMEIChk.getVisibility() == View.INVISIBLE) {
					iMEIChk.setVisibility(View.VISIBLE);
					newFileNo = 1;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 1 photo");
				}
				if (newFileNo < 2 && newFileNo > 0) {

					if (returnedIntent != null && returnedIntent.getData() != null) {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								returnedIntent.getData(), this);
					} else {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								outputFileUri, this);
					}
				}
			}

			if (requestCode == 7) {
				btnText = standbyphoneBtn.getText().toString();
				newFileNo = 0;
				if (standByChk.getVisibility() == View.INVISIBLE) {
					standByChk.setVisibility(View.VISIBLE);
					newFileNo = 1;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 1 photo");
				}
				if (newFileNo < 2 && newFileNo > 0) {

					if (returnedIntent != null && returnedIntent.getData() != null) {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								returnedIntent.getData(), this);
					} else {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								outputFileUri, this);
					}
				}
			}

			if (requestCode == 8) {
				btnText = estimateCostBtn.getText().toString();
				newFileNo = 0;
				if (estimateCostChk.getVisibility() == View.INVISIBLE) {
					estimateCostChk.setVisibility(View.VISIBLE);
					newFileNo = 1;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 1 photo");
				}
				if (newFileNo < 2 && newFileNo > 0) {

					if (returnedIntent != null && returnedIntent.getData() != null) {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								returnedIntent.getData(), this);
					} else {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								outputFileUri, this);
					}
				}
			}
			
			// The DOI group has two slots.
			if (requestCode == 9) {
				btnText = dOABtn.getText().toString();
				newFileNo = 0;
				if (doiChk1.getVisibility() == View.INVISIBLE) {
					doiChk1.setVisibility(View.VISIBLE);
					newFileNo = 1;
				} else if (doiChk2.getVisibility() == View.INVISIBLE) {
					doiChk2.setVisibility(View.VISIBLE);
					newFileNo = 2;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 2 photo");
				}
				if (newFileNo < 3 && newFileNo > 0) {

					if (returnedIntent != null && returnedIntent.getData() != null) {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								returnedIntent.getData(), this);
					} else {
						Utils.storeInFolder(datadir, btnText, newFileNo,
								outputFileUri, this);
					}
				}
			}
		}
	}

	/**
	 * Picks the request code by testing the button label for keywords in a fixed order, so when a
	 * label contains more than one keyword the last matching test wins. A label matching none
	 * gives code 0, which no branch in onActivityResult handles.
	 */
	public void captureImage(View v) {

		Button b = (Button) v;
		int requestcode = 0;
		if (b.getText().toString().contains("Invoice"))
			requestcode = 1;

		if (b.getText().toString().contains("ID"))
			requestcode = 2;

		if (b.getText().toString().contains("ELS"))
			requestcode = 3;

		if (b.getText().toString().contains("Claim"))
			requestcode = 4;

		if (b.getText().toString().contains("Damaged"))
			requestcode = 5;

		if (b.getText().toString().contains("Sticker"))
			requestcode = 6;

		if (b.getText().toString().contains("Standby"))
			requestcode = 7;

		if (b.getText().toString().contains("Estimate"))
			requestcode = 8;

		if (b.getText().toString().contains("DOI"))
			requestcode = 9;

		// The camera output file sits directly under the storage root and is named after the case
		// folder. onActivityResult then hands this Uri to storeInFolder when the camera returns no
		// data.
		File file = new File(sdcard, datadir.getName());
		outputFileUri = Uri.fromFile(file);

		final List<Intent> cameraIntents = new ArrayList<Intent>();
		final Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = getPackageManager();
		// One explicit intent is built for each activity that can capture an image. Each carries
		// EXTRA_OUTPUT so that app writes the full photo to outputFileUri.
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(
				captureIntent, 0);

		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			cameraIntents.add(intent);
		}

		// The gallery pick is the chooser's main intent, and the camera intents are added as extra
		// initial entries, so the user sees both sources in one list.
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		final Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Select Source");

		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents
				.toArray(new Parcelable[cameraIntents.size()]));

		// The request code tells onActivityResult which button group the returned image belongs
		// to.
		startActivityForResult(chooserIntent, requestcode);
		// Counted as soon as the chooser opens, before any result; onActivityResult takes it back
		// when the group is full, and onResume recounts from disk.
		totalImageFiles++;
	}

	/**
	 * Rebuilds the UI state from disk. The folder path is fixed by the case id, so every screen
	 * using the same root, section and cin sees the same photos. An existing folder is scanned; a
	 * missing one is created empty.
	 */
	public void makePreviousState() {

		datadir = new File(sdcard, "Pick & Drop/" + Utils.Pickup_from_customer
				+ "/" + cin);

		if (datadir.exists()) {
			String dirlist[] = datadir.list();
			int i = 0;
			File subfile;
			String s, last, btnText;
			// Clearing first makes the scan idempotent. It runs from both onCreate and onResume,
			// and without the reset the count would grow on each pass and deleted files would keep
			// their marks.
			invisibleAll();

			while (i < dirlist.length) {
				subfile = new File(datadir, dirlist[i++]);
				s = subfile.getName().replace(".jpg", "");
				// Only the final character is taken as the slot number, which covers every group
				// because no group has more than five slots.
				last = s.substring(s.length() - 1);

				try {
					int newFileNo = Integer.parseInt(last);
					// For a file named "<label> 2.jpg", s is "<label> 2", the slot is 2, and
					// trimming removes the space so the label matches the button text exactly.
					btnText = s.substring(0, s.length() - 1).trim();
					checker(btnText, newFileNo);
				} catch (NumberFormatException e) {
					// file names not ending in a photo number are skipped
				}
			}

		} else {
			// Creates the folder so later stores and the upload's file checks have a directory to
			// use.
			datadir.mkdirs();
		}

	}

	/**
	 * Hides every slot mark and zeroes the count. Only makePreviousState calls it, right before
	 * the scan re-adds marks for existing files.
	 */
	public void invisibleAll() {
		invoiceChk1.setVisibility(View.INVISIBLE);
		invoiceChk2.setVisibility(View.INVISIBLE);
		invoiceChk3.setVisibility(View.INVISIBLE);
		idproofChk1.setVisibility(View.INVISIBLE);
		idproofChk2.setVisibility(View.INVISIBLE);
		idproofChk3.setVisibility(View.INVISIBLE);
		elsformChk1.setVisibility(View.INVISIBLE);
		elsformChk2.setVisibility(View.INVISIBLE);
		elsformChk3.setVisibility(View.INVISIBLE);
		claimChk1.setVisibility(View.INVISIBLE);
		claimChk2.setVisibility(View.INVISIBLE);
		claimChk3.setVisibility(View.INVISIBLE);
		claimChk4.setVisibility(View.INVISIBLE);
		claimChk5.setVisibility(View.INVISIBLE);
		damageChkNo1.setVisibility(View.INVISIBLE);
		damageChkNo2.setVisibility(View.INVISIBLE);
		damageChkNo3.setVisibility(View.INVISIBLE);
		doiChk1.setVisibility(View.INVISIBLE);
		doiChk2.setVisibility(View.INVISIBLE);
		iMEIChk.setVisibility(View.INVISIBLE);
		standByChk.setVisibility(View.INVISIBLE);
		estimateCostChk.setVisibility(View.INVISIBLE);
		totalImageFiles = 0;
	}

	/**
	 * Matches the label exactly against each button's current text and marks the slot given by its
	 * number, counting one photo per accepted file. Slot numbers outside a group's range are
	 * ignored. Because the tests are separate ifs, a label equal to two buttons' texts would mark
	 * both groups.
	 */
	public void checker(String btnText, int newFileNo) {
		if (btnText.equals(invoicecopy.getText().toString())) {
			if (newFileNo == 1) {
				invoiceChk1.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 2) {
				invoiceChk2.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 3) {
				invoiceChk3.setVisibility(View.VISIBLE);
				totalImageFiles++;
			}
		}

		if (btnText.equals(idproof.getText().toString())) {
			if (newFileNo == 1) {
				idproofChk1.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 2) {
				idproofChk2.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 3) {
				idproofChk3.setVisibility(View.VISIBLE);
				totalImageFiles++;
			}
		}

		if (btnText.equals(elsform.getText().toString())) {
			if (newFileNo == 1) {
				elsformChk1.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 2) {
				elsformChk2.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 3) {
				elsformChk3.setVisibility(View.VISIBLE);
				totalImageFiles++;
			}
		}

		// Claim-form files numbered 1 to 5 are recognised, matching the five claim slots.
		if (btnText.equals(claimform.getText().toString())) {
			if (newFileNo == 1) {
				claimChk1.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 2) {
				claimChk2.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 3) {
				claimChk3.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 4) {
				claimChk4.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 5) {
				claimChk5.setVisibility(View.VISIBLE);
				totalImageFiles++;
			}
		}

		if (btnText.equals(damagedarea.getText().toString())) {
			if (newFileNo == 1) {
				damageChkNo1.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 2) {
				damageChkNo2.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (newFileNo == 3) {
				damageChkNo3.setVisibility(View.VISIBLE);
				totalImageFiles++;
			}
		}

		if (btnText.equals(imeisticker.getText().toString())) {
			if (newFileNo == 1) {
				iMEIChk.setVisibility(View.VISIBLE);
				totalImageFiles++;
			}
		}

		if (btnText.equals(standbyphoneBtn.getText().toString())) {
			if (newFileNo == 1) {
				standByChk.setVisibility(View.VISIBLE);
				totalImageFiles++;
			}
		}

		if (btnText.equals(estimateCostBtn.getText().toString())) {
			if (newFileNo == 1) {
				estimateCostChk.setVisibility(View.VISIBLE);
				totalImageFiles++;
			}
		}
		
		if(btnText.equals(dOABtn.getText().toString()))
		{
			if(newFileNo==1)
			{
				doiChk1.setVisibility(View.VISIBLE);
				totalImageFiles++;
			}
			else if(newFileNo == 2)
			{
				doiChk2.setVisibility(View.VISIBLE);
				totalImageFiles++;
			}
		}
	}

	/**
	 * Rescans the folder each time the screen comes back to the front, for example after the
	 * chooser or review screen, so the marks and the count follow the files actually on disk.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		makePreviousState();
	}

	/**
	 * Modal error dialog used after a failed upload; the OK handler does nothing beyond the
	 * dialog's own dismissal.
	 */
	public void showAlert(String toastText) {
		new AlertDialog.Builder(this)
				.setTitle("Error")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(toastText)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}

	/**
	 * Runs the upload off the UI thread. onPreExecute shows a blocking progress dialog,
	 * doInBackground builds and posts the multipart body while reporting byte progress, and
	 * onPostExecute closes the dialog and shows toastText unless the upload succeeded.
	 */
	private class PostAsync extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog progressBar;
		String toastText = "";
		String result = "";

		int mTotalImageFiles = 0;

		public PostAsync(int totalImageFiles) {
			this.mTotalImageFiles = totalImageFiles;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(AtCustomer.this);
			// Not cancelable, so the user cannot leave the dialog while the request is in flight;
			// it is dismissed only in onPostExecute.
			progressBar.setCancelable(false);
			progressBar.setMessage("Uploading Images...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Both the connect and read timeouts are 15 seconds; when either expires, an
				// IOException reaches the catch below and reports a connection error.
				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 15000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);

				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 15000;

				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				SharedPreferences authPrefs = getSharedPreferences("Pnd",
						Context.MODE_PRIVATE);
				HttpPost httpPost = new HttpPost(
						Utils.upload_document_server_URI);

				// The listener reports each block of bytes written; publishProgress hands the
				// percentage to onProgressUpdate on the UI thread.
				MultipartEntity entity = new MyMultipartEntity(
						new MyMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// The float cast keeps the fraction. For example, 250000 bytes
								// sent of 1000000 gives 0.25, which becomes 25; integer division
								// would give 0 until the end.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				// Every slot field is always sent, each a file's contents converted to text by
				// Utils.convertToStringFromFile, or an empty string when that slot has no file.
				// The server therefore gets a fixed set of field names whatever was photographed.
				StringBody invoiceStore1;
				File invoiceFile1 = new File(datadir, invoicecopy.getText().toString()
						+ " 1.jpg");
				if (invoiceFile1.exists()) {
					invoiceStore1 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									invoicecopy.getText().toString() + " 1.jpg")));
				} else {
					invoiceStore1 = new StringBody("");
				}
				entity.addPart("Invoice_1", invoiceStore1);

				StringBody invoiceStore2;
				File invoiceFile2 = new File(datadir, invoicecopy.getText().toString()
						+ " 2.jpg");
				if (invoiceFile2.exists()) {
					invoiceStore2 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									invoicecopy.getText().toString() + " 2.jpg")));
				} else {
					invoiceStore2 = new StringBody("");
				}
				entity.addPart("Invoice_2", invoiceStore2);

				StringBody invoiceStore3;
				File invoiceFile3 = new File(datadir, invoicecopy.getText().toString()
						+ " 3.jpg");
				if (invoiceFile3.exists()) {
					invoiceStore3 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									invoicecopy.getText().toString() + " 3.jpg")));
				} else {
					invoiceStore3 = new StringBody("");
				}
				entity.addPart("Invoice_3", invoiceStore3);

				StringBody damageStore1;
				File damageFile1 = new File(datadir, damagedarea.getText().toString()
						+ " 1.jpg");
				if (damageFile1.exists()) {
					damageStore1 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									damagedarea.getText().toString() + " 1.jpg")));
				} else {
					damageStore1 = new StringBody("");
				}
				entity.addPart("Damage_1", damageStore1);

				StringBody damageStore2;
				File damageFile2 = new File(datadir, damagedarea.getText().toString()
						+ " 2.jpg");
				if (damageFile2.exists()) {
					damageStore2 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									damagedarea.getText().toString() + " 2.jpg")));
				} else {
					damageStore2 = new StringBody("");
				}
				entity.addPart("Damage_2", damageStore2);

				StringBody damageStore3;
				File damageFile3 = new File(datadir, damagedarea.getText().toString()
						+ " 3.jpg");
				if (damageFile3.exists()) {
					damageStore3 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									damagedarea.getText().toString() + " 3.jpg")));
				} else {
					damageStore3 = new StringBody("");
				}
				entity.addPart("Damage_3", damageStore3);

				StringBody imeiStore;
				File imeiFile = new File(datadir, imeisticker.getText().toString()
						+ " 1.jpg");
				if (imeiFile.exists()) {
					imeiStore = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									imeisticker.getText().toString() + " 1.jpg")));
				} else {
					imeiStore = new StringBody("");
				}
				entity.addPart("Imei_1", imeiStore);

				StringBody estimateStore;
				File estimateFile = new File(datadir, estimateCostBtn.getText()
						.toString() + " 1.jpg");
				if (estimateFile.exists()) {
					estimateStore = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									estimateCostBtn.getText().toString()
											+ " 1.jpg")));
				} else {
					estimateStore = new StringBody("");
				}
				entity.addPart("Estimate_1", estimateStore);

				StringBody standByStore;
				File standByFile = new File(datadir, standbyphoneBtn.getText()
						.toString() + " 1.jpg");
				if (standByFile.exists()) {
					standByStore = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									standbyphoneBtn.getText().toString()
											+ " 1.jpg")));
				} else {
					standByStore = new StringBody("");
				}
				entity.addPart("Standby_1", standByStore);

				StringBody claimStore1;
				File claimFile1 = new File(datadir, claimform.getText().toString()
						+ " 1.jpg");
				if (claimFile1.exists()) {
					claimStore1 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									claimform.getText().toString() + " 1.jpg")));
				} else {
					claimStore1 = new StringBody("");
				}
				entity.addPart("Claim_1", claimStore1);

				StringBody claimStore2;
				File claimFile2 = new File(datadir, claimform.getText().toString()
						+ " 2.jpg");
				if (claimFile2.exists()) {
					claimStore2 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									claimform.getText().toString() + " 2.jpg")));
				} else {
					claimStore2 = new StringBody("");
				}
				entity.addPart("Claim_2", claimStore2);

				StringBody claimStore3;
				File claimFile3 = new File(datadir, claimform.getText().toString()
						+ " 3.jpg");
				if (claimFile3.exists()) {
					claimStore3 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									claimform.getText().toString() + " 3.jpg")));
				} else {
					claimStore3 = new StringBody("");
				}
				entity.addPart("Claim_3", claimStore3);

				StringBody claimStore4;
				File claimFile4 = new File(datadir, claimform.getText().toString()
						+ " 4.jpg");
				if (claimFile4.exists()) {
					claimStore4 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									claimform.getText().toString() + " 4.jpg")));
				} else {
					claimStore4 = new StringBody("");
				}
				entity.addPart("Claim_4", claimStore4);

				StringBody claimStore5;
				File claimFile5 = new File(datadir, claimform.getText().toString()
						+ " 5.jpg");
				if (claimFile5.exists()) {
					claimStore5 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									claimform.getText().toString() + " 5.jpg")));
				} else {
					claimStore5 = new StringBody("");
				}
				entity.addPart("Claim_5", claimStore5);

				StringBody idStore1;
				File idFile1 = new File(datadir, idproof.getText().toString()
						+ " 1.jpg");
				if (idFile1.exists()) {
					idStore1 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									idproof.getText().toString() + " 1.jpg")));
				} else {
					idStore1 = new StringBody("");
				}
				entity.addPart("Id_1", idStore1);

				StringBody idStore2;
				File idFile2 = new File(datadir, idproof.getText().toString()
						+ " 2.jpg");
				if (idFile2.exists()) {
					idStore2 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									idproof.getText().toString() + " 2.jpg")));
				} else {
					idStore2 = new StringBody("");
				}
				entity.addPart("Id_2", idStore2);

				StringBody idStore3;
				File idFile3 = new File(datadir, idproof.getText().toString()
						+ " 3.jpg");
				if (idFile3.exists()) {
					idStore3 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									idproof.getText().toString() + " 3.jpg")));
				} else {
					idStore3 = new StringBody("");
				}
				entity.addPart("Id_3", idStore3);

				StringBody elsStore1;
				File elsFile1 = new File(datadir, elsform.getText().toString()
						+ " 1.jpg");
				if (elsFile1.exists()) {
					elsStore1 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									elsform.getText().toString() + " 1.jpg")));
				} else {
					elsStore1 = new StringBody("");
				}
				entity.addPart("Els_1", elsStore1);

				StringBody elsStore2;
				File elsFile2 = new File(datadir, elsform.getText().toString()
						+ " 2.jpg");
				if (elsFile2.exists()) {
					elsStore2 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									elsform.getText().toString() + " 2.jpg")));
				} else {
					elsStore2 = new StringBody("");
				}
				entity.addPart("Els_2", elsStore2);

				StringBody elsStore3;
				File elsFile3 = new File(datadir, elsform.getText().toString()
						+ " 3.jpg");
				if (elsFile3.exists()) {
					elsStore3 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									elsform.getText().toString() + " 3.jpg")));
				} else {
					elsStore3 = new StringBody("");
				}
				entity.addPart("Els_3", elsStore3);
				
				StringBody DOIStore1;
				File doiFile1 = new File(datadir, dOABtn.getText()
						.toString() + " 1.jpg");
				if (doiFile1.exists()) {
					DOIStore1 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									dOABtn.getText().toString()
											+ " 1.jpg")));
				} else {
					DOIStore1 = new StringBody("");
				}
				entity.addPart("DOI_1", DOIStore1);
				
				StringBody DOIStore2;
				File doiFile2 = new File(datadir, dOABtn.getText()
						.toString() + " 2.jpg");
				if (doiFile2.exists()) {
					DOIStore2 = new StringBody(
							Utils.convertToStringFromFile(new File(datadir,
									dOABtn.getText().toString()
											+ " 2.jpg")));
				} else {
					DOIStore2 = new StringBody("");
				}
				entity.addPart("DOI_2", DOIStore2);
				

				// Repair cost and problem are sent empty from this screen.
				entity.addPart("repair_cost", new StringBody(""));
				entity.addPart("problem", new StringBody(""));
				// The user id comes from the "Pnd" preferences under "AuthUser", with an empty
				// string when nobody is stored.
				entity.addPart("userId", new StringBody(authPrefs.getString(
						"AuthUser", "")));
				// The case id is read again from the launching intent, the same value that named
				// datadir.
				entity.addPart("cin", new StringBody(getIntent()
						.getStringExtra("cin")));
				
				// Sends whatever the remark field holds, so a locked, prefilled remark goes back
				// unchanged.
				entity.addPart("remark", new StringBody(remarkEditTxt.getText
						().toString()));

				// The length must be known before sending, because the progress listener divides
				// by totalSize during execute.
				totalSize = entity.getContentLength();
				httpPost.setEntity(entity);
				HttpResponse response = httpclient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
				// Only HTTP 200 is parsed. Any other status becomes the alert text as the bare
				// code, for example "500".
				if (statusCode == HttpStatus.SC_OK) {
					// Server response
					String fullRes = EntityUtils.toString(response.getEntity());
					JSONObject jsonResponse;
					if (fullRes != null) {
						jsonResponse = new JSONObject(fullRes);
						// The body must be a JSON object with "response" and "msg"; a missing key
						// throws JSONException, which is reported as a connection error.
						String serverResponse = (String) jsonResponse.get("response");
						toastText = (String) jsonResponse.get("msg");
						// On "yes" in any letter case, the tabs screen starts as a fresh task,
						// replacing this one, and the method returns true so no alert is shown.
						// Any other answer keeps the server's msg for the alert.
						if (serverResponse.equalsIgnoreCase("yes")) {
							startActivity(new Intent(AtCustomer.this,
									FragmentTabs.class).addFlags(
									Intent.FLAG_ACTIVITY_NEW_TASK)
									.addFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TASK));
							finish();
							return true;
						}
					}
					Log.d("DEBUG", fullRes);
				} else {
					toastText = "" + statusCode;
					Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				toastText = "Connection Error!";
			} catch (JSONException e) {
				e.printStackTrace();
				toastText = "Connection Error!";
			} catch (IOException e) {
				e.printStackTrace();
				toastText = "Connection Error!";
			}
			// Reached on every path other than an accepted upload, with toastText set to the
			// server message, the status code or the connection-error text.
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// The value is a percentage from 0 to 100, matching the progress dialog's default
			// maximum of 100.
			progressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean value) {

			super.onPostExecute(value);
			progressBar.dismiss();

			// Errors are shown only on failure; on success the activity has already been finished
			// and the tabs screen started.
			if (!value) {
				showAlert(toastText);
			}

		}
	}
}
