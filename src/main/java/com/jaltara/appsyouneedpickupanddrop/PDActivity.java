/*
 * Collects up to six photos for one case, named by the "cin" extra, and uploads them with a form
 * to a server. Photos are kept as files in a per-case folder on external storage.
 * makePreviousState rebuilds the six indicator views and totalImageFiles from that folder in
 * onCreate and again in every onResume, so the folder on disk decides which slots are filled. A
 * capture button opens a chooser of camera apps and the gallery, and onActivityResult stores the
 * chosen image for that slot. Submit runs PostAsync, which reads each slot file back into a
 * multipart POST and returns to FragmentTabs when the server replies "yes".
 */
package com.jaltara.appsyouneedpickupanddrop;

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
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class PDActivity extends ActionBarActivity {
	/**
	 * Number of filled slots; Submit and Preview refuse to act while it is zero. captureImage
	 * raises it before any result arrives, and makePreviousState resets it and recounts from the
	 * folder, so after onResume it matches the files on disk.
	 */
	int totalImageFiles = 0;
	SharedPreferences sp;
	SharedPreferences mainSp;
	/**
	 * Root of external storage, set in onCreate before makePreviousState builds datadir beneath
	 * it.
	 */
	File sdcard = null;
	/**
	 * Per-case folder set by makePreviousState; captureImage, onActivityResult and the upload all
	 * read it, so it must be set before any button is pressed.
	 */
	File datadir = null;
	/**
	 * Length of the multipart body, written in doInBackground before the request is sent and used
	 * as the divisor by the progress listener.
	 */
	long totalSize = 0;
	String remark = "";


	Button submit,preview, image1Button, image2Button, image3Button,
			image4Button, declerationButton,etstandbyphone;
	CheckBox standbyphone;
	ImageView standByChk;
	ImageView imageOne, imageTwo, imageThree, imageFour, decForm;
	EditText remarkEditTxt;
	
	/**
	 * Target file for camera apps, replaced on each captureImage call; onActivityResult falls back
	 * to it when the result carries no content Uri.
	 */
	Uri outputFileUri;

	/**
	 * Case identifier from the launching intent; it names the photo folder and is passed on to the
	 * preview screen.
	 */
	String cin;
	
	

	/**
	 * Shown only while the standby checkbox is checked.
	 */
	LinearLayout standbyPhoneLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pd);
		
		submit = (Button) findViewById(R.id.button1);
		preview = (Button) findViewById(R.id.buttonPreviewPD);
		image1Button = (Button) findViewById(R.id.button2);
		image2Button = (Button) findViewById(R.id.button3);
		image3Button = (Button) findViewById(R.id.button4);
		image4Button = (Button) findViewById(R.id.button7);
		declerationButton = (Button) findViewById(R.id.button8);
		standbyphone = (CheckBox) findViewById(R.id.checkBoxstandbyhandsetgiven);
		etstandbyphone = (Button) findViewById(R.id.button13);
		standByChk = (ImageView) findViewById(R.id.StandByChk);
		

		standbyPhoneLayout = (LinearLayout) findViewById(R.id.LinearLayoutStandByPhone);

		imageOne = (ImageView) findViewById(R.id.imageOne);
		imageTwo = (ImageView) findViewById(R.id.imageTwo);
		imageThree = (ImageView) findViewById(R.id.imageThree);
		imageFour = (ImageView) findViewById(R.id.imageFour);
		decForm = (ImageView) findViewById(R.id.decForm);		


		remarkEditTxt=(EditText)findViewById(R.id.remarkEditTxt);

		// The "Pnd" file is the one doInBackground later reads for the user id.
		sp = getSharedPreferences("Pnd1", Context.MODE_PRIVATE);
		mainSp = getSharedPreferences("Pnd", Context.MODE_PRIVATE);
		
		 Intent i=getIntent();
		// The "remark" extra must be present, because length() is called on it. An empty or "None"
		// remark leaves the field editable; any other remark is shown read-only. In both cases the
		// field's text is what gets uploaded.
		cin=i.getStringExtra("cin");
		remark=i.getStringExtra("remark");
		if(remark.length()==0 ||remark.equals("None")){
			remarkEditTxt.setVisibility(View.VISIBLE);
		}else{
			remarkEditTxt.setText(remark);
			remarkEditTxt.setVisibility(View.VISIBLE);
			remarkEditTxt.setEnabled(false);
			
		}
		sdcard = Environment.getExternalStorageDirectory();
		
		// Builds datadir and restores the indicators; captureImage depends on datadir being set
		// here.
		makePreviousState();

		standbyphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (standbyphone.isChecked()) {
					standbyPhoneLayout.setVisibility(View.VISIBLE);
				} else {
					standbyPhoneLayout.setVisibility(View.GONE);
				}
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Zero means no slot file was found on the last recount.
				if (totalImageFiles == 0) {
					Utils.makeToast(PDActivity.this,
							"Please upload images");
				} else {

					PostAsync asyncTask = new PostAsync(totalImageFiles);
					asyncTask.execute();
				}

			}
		});

		preview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(totalImageFiles==0){
					Utils.makeToast(getApplicationContext(), "No photos uploaded");
				}
				else{
					// The review screen receives the status "Pnd2" and the cin.
					Intent i=new Intent(PDActivity.this,ReviewPageViewerActivity.class);
					i.putExtra("status", "Pnd2");
					i.putExtra("cin", cin);
					startActivity(i);
				}

			}
		});

		// All six buttons share captureImage, which tells them apart by their text.
		image1Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});

		image2Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});

		image3Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});
		
		
		image4Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});
		
		
		declerationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});
		
		
		etstandbyphone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});
	}

	/**
	 * Request codes 1 to 6 map back to the same slots captureImage assigns, and each slot's button
	 * text becomes the file key. If the slot's indicator is already VISIBLE, the old photo is
	 * kept, the new result is dropped and the early increment from captureImage is undone. Results
	 * other than RESULT_OK store nothing. The onResume that follows recounts totalImageFiles from
	 * disk in every case.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);

		if (resultCode == RESULT_OK) {
			// fileNo becomes 1 only when the slot was empty, and that value is passed to
			// storeInFolder.
			int fileNo = 0;
			String key;
			if (requestCode == 1) {
				key = image1Button.getText().toString();
				if (imageOne.getVisibility() == View.INVISIBLE) {
					imageOne.setVisibility(View.VISIBLE);
					fileNo++;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 1 photo");
				}
				// fileNo is 1 exactly when the slot was empty, so a second photo for a filled slot is
				// never stored.
				if (fileNo < 2 && fileNo > 0) {
					// A result without data means a camera app wrote to outputFileUri; otherwise
					// the gallery returned a content Uri in getData().
					if(returnedIntent==null || returnedIntent.getData()==null){
						Utils.storeInFolder(datadir, key, fileNo,outputFileUri, this);
					}else{
					Utils.storeInFolder(datadir, key, fileNo,returnedIntent.getData(), this);
				}
				}
			}

			if (requestCode == 2) {
				key = image2Button.getText().toString();
				fileNo = 0;
				if (imageTwo.getVisibility() == View.INVISIBLE) {
					imageTwo.setVisibility(View.VISIBLE);
					fileNo++;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 1 photo");
				}
				if (fileNo < 2 && fileNo > 0) {
					if(returnedIntent==null || returnedIntent.getData()==null){
						Utils.storeInFolder(datadir, key, fileNo,outputFileUri, this);
					}else{
					Utils.storeInFolder(datadir, key, fileNo,returnedIntent.getData(), this);
				}
				}
			}

			if (requestCode == 3) {
				key = image3Button.getText().toString();
				fileNo = 0;
				if (imageThree.getVisibility() == View.INVISIBLE) {
					imageThree.setVisibility(View.VISIBLE);
					fileNo++;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 1 photo");
				}
				if (fileNo < 2 && fileNo > 0) {
					if(returnedIntent==null || returnedIntent.getData()==null){
						Utils.storeInFolder(datadir, key, fileNo,outputFileUri, this);
					}else{
					Utils.storeInFolder(datadir, key, fileNo,returnedIntent.getData(), this);
				}
			}
			}
			if (requestCode == 4) {
				key = image4Button.getText().toString();
				fileNo = 0;
				if (imageFour.getVisibility() == View.INVISIBLE) {
					imageFour.setVisibility(View.VISIBLE);
					fileNo++;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 1 photo");
				}
				if (fileNo < 2 && fileNo > 0) {
					if(returnedIntent==null || returnedIntent.getData()==null){
						Utils.storeInFolder(datadir, key, fileNo,outputFileUri, this);
					}else{
					Utils.storeInFolder(datadir, key, fileNo,returnedIntent.getData(), this);
				}
			}
			}

			if (requestCode == 5) {
				key = declerationButton.getText().toString();
				fileNo = 0;
				if (decForm.getVisibility() == View.INVISIBLE) {
					decForm.setVisibility(View.VISIBLE);
					fileNo++;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 1 photo");
				}
				if (fileNo < 2 && fileNo > 0) {
					if(returnedIntent==null || returnedIntent.getData()==null){
						Utils.storeInFolder(datadir, key, fileNo,outputFileUri, this);
					}else{
					Utils.storeInFolder(datadir, key, fileNo,returnedIntent.getData(), this);
				}
			}
			}
			// The standby slot takes its key from the etstandbyphone button's text.
			if (requestCode == 6) {
				key = etstandbyphone.getText().toString();
				fileNo = 0;
				if (standByChk.getVisibility() == View.INVISIBLE) {
					standByChk.setVisibility(View.VISIBLE);
					fileNo++;
				} else {
					totalImageFiles--;
					Utils.makeToast(getApplicationContext(),
							"You can upload a maximum of 1 photo");
				}
				if (fileNo < 2 && fileNo > 0) {
					if(returnedIntent==null || returnedIntent.getData()==null){
						Utils.storeInFolder(datadir, key, fileNo,outputFileUri, this);
					}else{
					Utils.storeInFolder(datadir, key, fileNo,returnedIntent.getData(), this);
				}
			}
			}
		}
	}

	/**
	 * Chooses the request code by testing substrings of the button text in order, so a later match
	 * overrides an earlier one. For example, text containing both "Id" and "Device" gives 4. Text
	 * with none of the six substrings gives 0, which no branch of onActivityResult handles.
	 */
	public void captureImage(View v) {
		Button b = (Button) v;
		int requestcode = 0;
		if (b.getText().toString().contains("ELS")) {
			requestcode = 1;
		}
		if (b.getText().toString().contains("Id")) {
			requestcode = 2;
		}
		if (b.getText().toString().contains("Repair")) {
			requestcode = 3;
		}	
		if (b.getText().toString().contains("Device")) {
			requestcode = 4;
		}
		if (b.getText().toString().contains("Declaration")) {
			requestcode = 5;
		}
		if (b.getText().toString().contains("Standby")) {
			requestcode = 6;
		}
		
		 // Camera output goes to a file in the external storage root named after datadir's last
		 // path component, the cin, rather than inside datadir. The slot copy is made later in
		 // onActivityResult.
		 final File file=new File(sdcard,datadir.getName());
		 outputFileUri = Uri.fromFile(file);
		
		
		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager packageManager = getPackageManager();
		// Each camera activity gets its own explicit intent carrying EXTRA_OUTPUT. These intents
		// are offered as extra choices beside the gallery picker.
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(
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
		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Select Source");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
		startActivityForResult(chooserIntent, requestcode);

		// Counted before the user picks or cancels; the recount in onResume corrects the number.
		totalImageFiles++;
	}

	/**
	 * Builds the folder path as "Pick & Drop/<Utils.Pickup_And_Drop>/<cin>" under external storage
	 * and parses each file name as key, then a one-digit count, then ".jpg". For example, "Photo
	 * 1.jpg" gives name "Photo 1", count 1 and key "Photo". If the character before ".jpg" is not
	 * a digit, parseInt throws. When the folder does not exist, it is created and the indicators
	 * and counter are left unchanged.
	 */
	public void makePreviousState() {

		datadir =  new File(sdcard, "Pick & Drop/"+Utils.Pickup_And_Drop + "/"+ cin);

		if (datadir.exists()) {
			String[] subdir = datadir.list();

			// Resetting first keeps repeated onResume calls from counting the same files twice.
			invisibleAll();

			for (int p = 0; p < subdir.length; p++) {
				String name = new File(datadir, subdir[p]).getName().replace(
						".jpg", "");

				// Only the last character is read, so "Photo 12.jpg" gives count 2 and key "Photo
				// 1".
				int count = Integer
						.parseInt(name.substring(name.length() - 1));
				String key = name.substring(0, name.length() - 1).trim();
				checker(key, count);
			}
		} else {
			datadir.mkdirs();
		}

	}

	/**
	 * Hides all six indicators and zeroes the counter; makePreviousState calls this before it
	 * recounts.
	 */
	public void invisibleAll() {

		imageOne.setVisibility(View.INVISIBLE);
		imageTwo.setVisibility(View.INVISIBLE);
		imageThree.setVisibility(View.INVISIBLE);
		imageFour.setVisibility(View.INVISIBLE);
		decForm.setVisibility(View.INVISIBLE);
		standByChk.setVisibility(View.INVISIBLE);
		totalImageFiles = 0;

	}

	/**
	 * Marks each slot whose button text equals key exactly, and adds one to totalImageFiles per
	 * match. Only count 1 is accepted, so a file such as "Photo 2.jpg" is ignored.
	 */
	public void checker(String key, int count) {

		if (key.equals(image1Button.getText().toString()) && count == 1) {
			imageOne.setVisibility(View.VISIBLE);
			totalImageFiles++;
		}
		if (key.equals(image2Button.getText().toString()) && count == 1) {
			imageTwo.setVisibility(View.VISIBLE);
			totalImageFiles++;
		}
		if (key.equals(image3Button.getText().toString()) && count == 1) {
			imageThree.setVisibility(View.VISIBLE);
			totalImageFiles++;
		}
		if (key.equals(image4Button.getText().toString()) && count == 1) {
			imageFour.setVisibility(View.VISIBLE);
			totalImageFiles++;
		}
		if (key.equals(declerationButton.getText().toString()) && count == 1) {
			decForm.setVisibility(View.VISIBLE);
			totalImageFiles++;
		}
		if (key.equals(etstandbyphone.getText().toString()) && count == 1) {
			standByChk.setVisibility(View.VISIBLE);
			totalImageFiles++;
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
		makePreviousState();
	}

	/**
	 * The OK listener is empty; the button only closes the dialog.
	 */
	public void showAlert(final String toastText) {
		new AlertDialog.Builder(this).setTitle("Error")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(toastText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Runs the upload off the UI thread. toastText carries the failure message from doInBackground
	 * to onPostExecute. The progress dialog is created in onPreExecute and dismissed in
	 * onPostExecute.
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

			progressBar = new ProgressDialog(PDActivity.this);
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			progressBar.setCancelable(false);
			progressBar.setMessage("Uploading Images...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.show();
		}

		protected Boolean doInBackground(String... params) {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// 15000 ms connect and read timeouts.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSoTimeout(httpParameters, 15000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);

				SharedPreferences p = getSharedPreferences("Pnd",
						Context.MODE_PRIVATE);

				HttpPost httpPost = new HttpPost(
						Utils.upload_document_server_URI);
				// Progress is bytes sent as a percentage of totalSize: 50,000 of 200,000 bytes
				// gives 0.25 × 100 = 25.
				MultipartEntity entity = new MyMultipartEntity(
						new MyMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								int progress = (int) ((num / (float) totalSize) * 100);
								publishProgress(progress);
							}
						});

				StringBody els, id, repair, invoice, declaration, standby;
				
				// Each slot file "<button text> 1.jpg" is sent as the string from
				// Utils.convertToStringFromFile, or as an empty string when the file is absent.
				// Every image part is added unconditionally.
				els = new StringBody(
						(new File(datadir, image1Button.getText().toString()+" 1.jpg")).exists() ? Utils.convertToStringFromFile(new File(datadir, image1Button.getText().toString()+" 1.jpg"))
								: ("")

				);
				entity.addPart("ELS_1", els);

				id = new StringBody((new File(datadir, image2Button.getText()
						.toString()+" 1.jpg")).exists() ? Utils
						.convertToStringFromFile(new File(datadir, image2Button
								.getText().toString()+" 1.jpg")) : (""));
				entity.addPart("Id_1", id);

				repair = new StringBody(
						(new File(datadir, image3Button.getText().toString()+" 1.jpg")).exists() ? Utils.convertToStringFromFile(new File(
								datadir, image3Button.getText().toString()+" 1.jpg"))
								: (""));
				entity.addPart("Repair_1", repair);

				invoice = new StringBody(
						(new File(datadir, image4Button.getText().toString()+" 1.jpg")).exists() ? Utils.convertToStringFromFile(new File(
								datadir, image4Button.getText().toString()+" 1.jpg"))
								: (""));
				entity.addPart("Invoice_1", invoice);

				declaration = new StringBody(
						(new File(datadir, declerationButton.getText()
								.toString()+" 1.jpg")).exists() ? Utils
								.convertToStringFromFile(new File(datadir,
										declerationButton.getText().toString()+" 1.jpg"))
								: (""));
				entity.addPart("DeclerationForm_1", declaration);
			
				standby = new StringBody(
						(new File(datadir, standbyphone.getText()
								.toString()+" 1.jpg")).exists() ? Utils
								.convertToStringFromFile(new File(datadir,
										standbyphone.getText().toString()+" 1.jpg"))
								: (""));
				entity.addPart("Standby_1", standby);
				

				StringBody userId, cin, repair_cost, asc_name, asc_mobile, dfect_part;
				StringBody nameMatch, brandMatch, modelMatch, imeiMatch;
				StringBody problemReported, idProof, receipt, elsForm, damagedPhone;

				// Empty when no AuthUser is stored in "Pnd".
				userId = new StringBody(p.getString("AuthUser", ""));
				entity.addPart("userId", userId);

				cin = new StringBody(getIntent().getStringExtra("cin"));
				entity.addPart("cin", cin);
				// Sends the field's current text, which includes a pre-filled read-only remark.
				entity.addPart("remark", new StringBody(remarkEditTxt.getText().toString()));

				// These parts carry fixed empty or "false" values and read nothing from the
				// screen.
				repair_cost = new StringBody("");
				entity.addPart("repair_cost", repair_cost);
				asc_name = new StringBody("");
				entity.addPart("asc_name", asc_name);
				asc_mobile = new StringBody("");
				entity.addPart("asc_mobile", asc_mobile);
				dfect_part = new StringBody("");
				entity.addPart("damaged_parts", dfect_part);

				nameMatch = new StringBody(String.valueOf(false));
				entity.addPart("nameMatch", nameMatch);

				brandMatch = new StringBody(String.valueOf(false));
				entity.addPart("brandMatch", brandMatch);

				modelMatch = new StringBody(String.valueOf(false));
				entity.addPart("modelMatch", modelMatch);

				imeiMatch = new StringBody(String.valueOf(false));
				entity.addPart("imeiMatch", imeiMatch);

				StringBody prob = new StringBody("");
				entity.addPart("problem", prob);

				problemReported = new StringBody(String.valueOf(false));
				entity.addPart("claimformPage3", problemReported);

				receipt = new StringBody(String.valueOf(false));
				entity.addPart("invoiceCopy", receipt);

				idProof = new StringBody(String.valueOf(false));
				entity.addPart("idProof", idProof);

				elsForm = new StringBody(String.valueOf(false));
				entity.addPart("elsForm", elsForm);

				damagedPhone = new StringBody(String.valueOf(false));
				entity.addPart("damagedImage", damagedPhone);

				StringBody standbyCheck = new StringBody(String.valueOf(false));
				entity.addPart("standby", standbyCheck);

				// Must be set before execute, because the progress listener divides by it while
				// the body is written.
				totalSize = entity.getContentLength();

				httpPost.setEntity(entity);

				HttpResponse response = httpclient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
				// On any status other than 200, the status code itself becomes the alert text.
				if (statusCode != HttpStatus.SC_OK) {
					toastText = statusCode + "";
					Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
					return false;
				}
				String fullRes = EntityUtils.toString(response.getEntity());
				if (fullRes != null) {
					// The reply must be JSON with "response" and "msg" values read as strings.
					// When response is not "yes", msg becomes the alert text.
					JSONObject jsonResponse = new JSONObject(fullRes);
					String serverResponse = (String) jsonResponse
							.get("response");
					toastText = (String) jsonResponse.get("msg");

					if (serverResponse.equalsIgnoreCase("yes")) {
						// NEW_TASK together with CLEAR_TASK leaves FragmentTabs as the only
						// activity in the task. The three refresh flags are raised before true is
						// returned.
						startActivity(new Intent(PDActivity.this,
								FragmentTabs.class).addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TASK));

						finish();
						Utils.refreshPressed_PickupRequest = true;
						Utils.refreshPressed_MyAction = true;
						Utils.refreshPressed_AllStatus = true;
						return true;
					}
				}
				Log.d("DEBUG", fullRes);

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
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean value) {
			super.onPostExecute(value);
			progressBar.dismiss();
			if (!value)
				showAlert(toastText);
		}
	}
}
