/*
 * Lets the user attach up to three photos of a repair receipt for the job identified by the "cin"
 * intent extra, enter a repair cost, and upload both to the server. Photos live in a per-job
 * folder on external storage, and the screen rebuilds itself from that folder in
 * makePreviousState, which runs in onCreate and again in every onResume. captureImage opens a
 * chooser between the gallery and the camera apps. onActivityResult stores the chosen image into
 * the first free slot and shows its thumbnail. On submit, checkValidForm gates a PostAsync task,
 * which sends the stored files and form fields as a multipart POST and reports upload progress.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltara.appsyouneedpickupanddrop.MultiPartEntity.MyMultipartEntity;
import com.jaltara.appsyouneedpickupanddrop.ReviewViewPager.ReviewPageViewerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DeviceRepairedActivity extends ActionBarActivity {

	Button submit;
	Button preview;
	Button ascReceipt;
	String cin;
	SharedPreferences sp;
	SharedPreferences mainSp;
	/**
	 * Number of receipt thumbnails shown. makePreviousState resets it and recounts it from the
	 * files on disk, so it tracks stored files rather than chooser launches.
	 */
	int totalImageFiles = 0;
	File sdcard = null;
	File datadir = null;
	/**
	 * File the camera apps are told to write to. onActivityResult falls back to it when the
	 * returned intent carries no data Uri.
	 */
	Uri outputFileUri;
	ImageView ascReceiptNo1, ascReceiptNo2,
			ascReceiptNo3;
	EditText repairCost;
	/**
	 * Byte length of the multipart body, set just before the POST. The progress listener divides
	 * by it to get a percentage.
	 */
	long totalSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_repaired);

		submit = (Button) findViewById(R.id.button1);
		preview = (Button) findViewById(R.id.buttonPreviewDeviceRepaired);
		ascReceipt = (Button) findViewById(R.id.ascReciept);

		ascReceiptNo1 = (ImageView) findViewById(R.id.ascReceiptNo1);
		ascReceiptNo2 = (ImageView) findViewById(R.id.ascReceiptNo2);
		ascReceiptNo3 = (ImageView) findViewById(R.id.ascReceiptNo3);
		repairCost = (EditText)findViewById(R.id.repairCost);
		
		
		// The "Pnd" file also holds the AuthUser id read by the upload tasks.
		mainSp = getSharedPreferences("Pnd", MODE_PRIVATE);
		cin = getIntent().getStringExtra("cin");
		sdcard = Environment.getExternalStorageDirectory();

		// Restores thumbnails and the image count from any files saved earlier for this cin. It
		// also creates the folder on first use, which captureImage relies on for datadir.
		makePreviousState();
		
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkValidForm()){
					new PostAsync(totalImageFiles).execute();
				}
			}
		});

		preview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Preview needs at least one stored image. ReviewPageViewerActivity receives the
				// "Pnd5" status and the cin to locate the files.
				if (totalImageFiles == 0) {
					Utils.makeToast(getApplicationContext(), "No photos uploaded");
				} else {
					Intent i = new Intent(DeviceRepairedActivity.this,
							ReviewPageViewerActivity.class);
					i.putExtra("status", "Pnd5");
					i.putExtra("cin", cin);
					startActivity(i);
				}
			}
		});

		ascReceipt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureImage(v);
			}
		});

	}
	
	/**
	 * Checks the cost field first and reports only that error if it fails. When the cost is valid,
	 * it requires at least one image and returns true only when both hold.
	 */
	private boolean checkValidForm(){
		boolean flag = false;
		if (!Utils.validate(repairCost)) {
			repairCost.setError("Please enter");
		} else {
			repairCost.setError(null);
			if(totalImageFiles==0) Utils.makeToast(this, "Please upload images");
			else flag = true;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);

		// Request code 1 is the one captureImage uses for the chooser. Cancelled results are
		// ignored, so no file or thumbnail changes.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String key = ascReceipt.getText().toString();
				// The result takes the first slot whose thumbnail is hidden; with all three
				// shown, it replaces the third.
				ImageView slot = ascReceiptNo1.getVisibility() == View.INVISIBLE ? ascReceiptNo1
						: ascReceiptNo2.getVisibility() == View.INVISIBLE ? ascReceiptNo2 : ascReceiptNo3;
				// Slot position becomes the file number, giving the stored file name "<key>
				// <fileNo>.jpg" that makePreviousState and PostAsync later look for.
				int fileNo = slot == ascReceiptNo1 ? 1 : slot == ascReceiptNo2 ? 2 : 3;
				// A gallery pick returns the image's Uri in the intent; a camera capture wrote to
				// outputFileUri.
				Utils.storeInFolder(datadir, key, fileNo, returnedIntent != null && returnedIntent.getData() != null
						? returnedIntent.getData() : outputFileUri, this);

				// Reloads the file just written to build the thumbnail. The slot becomes visible
				// when onResume runs makePreviousState, which Android calls after
				// onActivityResult.
				String path = datadir + "/" + key + " " + fileNo + ".jpg";
				Bitmap bitmap = getBitmap(path);
				slot.setImageBitmap(bitmap);

			}
		}
	}

	/**
	 * Builds a chooser whose main entry is a gallery GET_CONTENT picker. It adds one explicit
	 * ACTION_IMAGE_CAPTURE intent for each camera activity installed, and each of those carries
	 * EXTRA_OUTPUT.
	 */
	public void captureImage(View v) {
		Button button = (Button) v;
		int requestcode = 1;
		// Camera output goes directly under the external storage root, in a file named after
		// datadir's last path segment, which is the cin.
		File file = new File(sdcard, datadir.getName());

		outputFileUri = Uri.fromFile(file);
		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> listCam = getPackageManager()
				.queryIntentActivities(captureIntent, 0);
		for (ResolveInfo res : listCam) {
			String packageName = res.activityInfo.packageName;
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);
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
		// Counted at launch, before any result. The next onResume replaces this value with the
		// count of files actually on disk.
		totalImageFiles++;
	}

	/**
	 * Decodes the full image, then scales it to a 64×64 thumbnail without filtering. Any failure,
	 * such as a missing file, leaves the return value null or as the unscaled bitmap.
	 */
	public Bitmap getBitmap(String path) {
		Bitmap imgthumBitmap = null;
		try {

			final int THUMBNAIL_SIZE = 64;

			FileInputStream fis = new FileInputStream(path);
			imgthumBitmap = BitmapFactory.decodeStream(fis);
			fis.close();

			imgthumBitmap = Bitmap.createScaledBitmap(imgthumBitmap,
					THUMBNAIL_SIZE, THUMBNAIL_SIZE, false);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			imgthumBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		} catch (Exception ex) {

		}
		return imgthumBitmap;
	}

	public void makePreviousState() {
		// Per-job folder: "Pick & Drop/<Utils.Device_Repaired>/<cin>" under external storage.
		datadir = new File(sdcard, "Pick & Drop/" + Utils.Device_Repaired + "/" + cin);
		if (datadir.exists()) {
			String[] fileNames = datadir.list();
			// Hides every slot and zeroes the count before the recount, so deleted files do not
			// leave stale thumbnails.
			invisibleAll();
			String name = "";
			int count = 0;
			// stored files are named "<key> <n>.jpg"
			for (int p = 0; p < fileNames.length; p++) {
				File file = new File(datadir, fileNames[p]);
				name = file.getName().replace(".jpg", "");
				// Takes the last character of the name without ".jpg" as the slot number. For
				// "<key> 2.jpg" the name becomes "<key> 2", the count is 2, and the key is "<key>"
				// after trimming.
				count = Integer.parseInt(name.substring(name.length() - 1));
				String key = name.substring(0, name.length() - 1).trim();
				checker(key, count);
			}
		} else {
			datadir.mkdirs();
		}
	}

	public void invisibleAll() {
		ascReceiptNo1.setVisibility(View.INVISIBLE);
		ascReceiptNo2.setVisibility(View.INVISIBLE);
		ascReceiptNo3.setVisibility(View.INVISIBLE);
		totalImageFiles = 0;
	}

	/**
	 * Only files whose key matches the receipt button's text count. Slot numbers outside 1 to 3
	 * are ignored, so each matching file adds at most one to totalImageFiles.
	 */
	public void checker(String key, int count) {

		if (key.equals(ascReceipt.getText().toString())) {
			if (count == 1) {
				ascReceiptNo1.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (count == 2) {
				ascReceiptNo2.setVisibility(View.VISIBLE);
				totalImageFiles++;
			} else if (count == 3) {
				ascReceiptNo3.setVisibility(View.VISIBLE);
				totalImageFiles++;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		makePreviousState();
	}

	/**
	 * Builds a single JSON body with each receipt image as a string (empty when its file is
	 * absent) plus the cost, user id and cin. It then treats a "response" of "yes" as success.
	 */
	private class PostAsyncJson extends AsyncTask<String, Void, Boolean> {

		ProgressDialog progressBar;
		String toastText = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(DeviceRepairedActivity.this);
			progressBar.setCancelable(true);
			progressBar.setMessage("Loading...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			InputStream inputStream = null;
			try {

				HttpParams httpParameters = new BasicHttpParams();
				// 15-second connection timeout; the 15000 passed to setSocketBufferSize sets a
				// buffer size in bytes, not a read timeout.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSocketBufferSize(httpParameters, 15000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);

				JSONObject finalJson = new JSONObject();
				SharedPreferences p = getSharedPreferences("Pnd", MODE_PRIVATE);

				finalJson.put("Repair_invoice_1",
						(new File(datadir, ascReceipt.getText().toString()
								+ " 1.jpg").exists()) ? Utils
								.BitMapToString(BitmapFactory.decodeFile(
										new File(datadir, ascReceipt.getText()
												.toString() + " 1.jpg")
												.getAbsolutePath(),
										new BitmapFactory.Options())) : "");

				finalJson.put("Repair_invoice_2",
						(new File(datadir, ascReceipt.getText().toString()
								+ " 2.jpg").exists()) ? Utils
								.BitMapToString(BitmapFactory.decodeFile(
										new File(datadir, ascReceipt.getText()
												.toString() + " 2.jpg")
												.getAbsolutePath(),
										new BitmapFactory.Options())) : "");
				
				finalJson.put("Repair_invoice_3",
						(new File(datadir, ascReceipt.getText().toString()
								+ " 3.jpg").exists()) ? Utils
								.BitMapToString(BitmapFactory.decodeFile(
										new File(datadir, ascReceipt.getText()
												.toString() + " 3.jpg")
												.getAbsolutePath(),
										new BitmapFactory.Options())) : "");
				
				finalJson.put("repair_cost", repairCost.getText().toString());
				finalJson.put("userId", p.getString("AuthUser", ""));
				finalJson.put("cin", cin);

				HttpPost httpPost = new HttpPost(
						Utils.handset_dispatch_URI);

				StringEntity se = new StringEntity(finalJson.toString());
				httpPost.setEntity(se);
				HttpResponse httpResponse = httpclient.execute(httpPost);
				inputStream = httpResponse.getEntity().getContent();
				String response = Utils.convertInputStreamToString(inputStream);
				System.out.println("Server response after post:" + response);
				if (inputStream != null) {
					JSONObject jsonResponse = new JSONObject(response);

					String serverResponse = (String) jsonResponse
							.get("response");

					toastText = (String) jsonResponse.get("msg");
					if (serverResponse.equalsIgnoreCase("yes")) {
						Intent intent = new Intent(DeviceRepairedActivity.this,
								FragmentTabs.class);
						startActivity(intent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
						finish();
						Utils.refreshPressed_PickupRequest = true;
						Utils.refreshPressed_MyAction = true;
						Utils.refreshPressed_AllStatus = true;
						return true;
					}
				}
				// Reached when the server's "response" is anything other than "yes".
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				toastText = e.toString();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			Utils.makeToast(getApplicationContext(), toastText);

			if (result) {
				Utils.makeToast(getApplicationContext(),
						"Please Refresh here");
			}

			progressBar.dismiss();
		}
	}
	
	/**
	 * Multipart upload started from the submit button. The count handed to the constructor is held
	 * in mTotalImageFiles.
	 */
	private class PostAsync extends AsyncTask<String, Integer, Boolean> {

		ProgressDialog progressBar;
		String toastText = "";
		String result = "";
		int mTotalImageFiles = 0;
		public PostAsync(int totalImageFiles) {
			mTotalImageFiles = totalImageFiles;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(DeviceRepairedActivity.this);
			// Not cancelable, so the user stays on the progress dialog until onPostExecute
			// dismisses it.
			progressBar.setCancelable(false);
			progressBar.setMessage("Uploading Images...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSocketBufferSize(httpParameters, 15000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				SharedPreferences p = getSharedPreferences("Pnd", MODE_PRIVATE);

				HttpPost httpPost = new HttpPost(
						Utils.handset_dispatch_URI);

				MultipartEntity entity = new MyMultipartEntity(
						new MyMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Percentage of bytes written so far. For example, 5000 of 20000
								// bytes gives (5000 / 20000.0) × 100 = 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				// Each invoice part holds the file's contents as a string when "<key> <n>.jpg"
				// exists, or an empty string otherwise. All three parts are therefore always
				// present.
				entity.addPart(
						"Repair_invoice_1",
						new StringBody((new File(datadir, ascReceipt.getText()
								.toString() + " 1.jpg").exists()) ? Utils
								.convertToStringFromFile(new File(datadir,
										ascReceipt.getText().toString()
												+ " 1.jpg")) : ""));
				
				entity.addPart(
						"Repair_invoice_2",
						new StringBody((new File(datadir, ascReceipt.getText()
								.toString() + " 2.jpg").exists()) ? Utils
								.convertToStringFromFile(new File(datadir,
										ascReceipt.getText().toString()
												+ " 2.jpg")) : ""));
				
				entity.addPart(
						"Repair_invoice_3",
						new StringBody((new File(datadir, ascReceipt.getText()
								.toString() + " 3.jpg").exists()) ? Utils
								.convertToStringFromFile(new File(datadir,
										ascReceipt.getText().toString()
												+ " 3.jpg")) : ""));
				
				entity.addPart("userId",
						new StringBody(p.getString("AuthUser", "")));
				entity.addPart("cin", new StringBody(cin));
				entity.addPart(
						"repair_cost",
						new StringBody(repairCost.getText().toString()));

				// Measured after every part is added, so it covers the full body the listener
				// reports against.
				totalSize = entity.getContentLength();

				httpPost.setEntity(entity);
				HttpResponse response = httpclient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();

				if (statusCode == HttpStatus.SC_OK) {
					String fullRes = EntityUtils.toString(response.getEntity());
					if (fullRes != null) {
						JSONObject jsonResponse = new JSONObject(fullRes);

						String serverResponse = (String) jsonResponse
								.get("response");

						toastText = (String) jsonResponse.get("msg");
						// On "yes", the app restarts FragmentTabs in a fresh task, closes this
						// screen, and sets the three refresh flags so those lists reload.
						if (serverResponse.equalsIgnoreCase("yes")) {
							Intent intent = new Intent(DeviceRepairedActivity.this,
									FragmentTabs.class);
							startActivity(intent
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
							finish();
							Utils.refreshPressed_PickupRequest = true;
							Utils.refreshPressed_MyAction = true;
							Utils.refreshPressed_AllStatus = true;
						}
					}
					Log.d("DEBUG", fullRes);
				} else {
					// A non-200 response shows only the numeric status code as the toast text.
					toastText = statusCode + "";
					Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastText = "Connection Error!";
			}
			// Outcome is carried in toastText rather than the return value, so onPostExecute reads
			// only toastText.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean value) {
			super.onPostExecute(value);
			progressBar.dismiss();
			// Shows the server's "msg", the status code, or the connection error. It stays empty
			// if a 200 response body had no JSON.
			Utils.makeToast(getApplicationContext(), toastText);
		}
	}

}
