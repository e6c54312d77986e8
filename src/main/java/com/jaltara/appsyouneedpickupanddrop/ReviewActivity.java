package com.jaltara.appsyouneedpickupanddrop;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewActivity extends ActionBarActivity {

	int index=0;
	Uri outputFileUri;
	String status; 
	String cin;
	TextView imageNameTv;
	Button another, delete;
	ImageView leftArrow,rightArrow;
	Bundle bundle;
	SharedPreferences sp;
	Map<String, Uri>map;
	List<String> keys;
	List<String> uris;
	List<String> imageName;
	ImageView iv;
	Uri newSavedImageUri=null;
	File sdcard=null;
	File datadir=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate runs again to show another image; the activity itself is created only once.
		if (keys == null) super.onCreate(savedInstanceState);

		bundle=savedInstanceState;

		setContentView(R.layout.activity_review);
		sp = getSharedPreferences(getIntent().getStringExtra("status"),MODE_PRIVATE);

		Intent intent = getIntent();
		status=intent.getStringExtra("status");
		cin = intent.getStringExtra("cin");

		sdcard = Environment.getExternalStorageDirectory();
		if(!cin.equals(null)){
			if(status.equalsIgnoreCase("Pnd1")){
				datadir  = new File (sdcard, "Pick & Drop/PickUp from Customer/"+cin);
			}else if(status.equalsIgnoreCase("Pnd3")){
				datadir  = new File (sdcard, "Pick & Drop/At ASC/"+cin);
			}else if(status.equalsIgnoreCase("Pnd2")){
				datadir  = new File (sdcard, "Pick & Drop/Pickup And Drop/"+cin);
			}else if(status.equalsIgnoreCase("Pnd4")){
				datadir  = new File (sdcard, "Pick & Drop/Theft/"+cin);
			}else if(status.equalsIgnoreCase("Pnd5")){
				datadir  = new File (sdcard, "Pick & Drop/Device Repaired/"+cin);
			}
		}

		map = new HashMap<String, Uri>();
		// datadir stays null when status matches none of Pnd1 to Pnd5, and listFiles returns null
		// for a missing folder; either leaves no images, and the activity closes below.
		File[] listOfFiles = datadir != null ? datadir.listFiles() : null;
		for (File file : listOfFiles != null ? listOfFiles : new File[0]) {
			if(file != null && file.isFile()){
				map.put(file.getName().replace(".jpg", ""), Uri.fromFile(file));
			}
		}

		keys = new ArrayList<String>();
		uris = new ArrayList<String>();
		imageName = new ArrayList<String>();
		
		//Collect the stored images, then reverse their order
		
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			keys.add(entry.getKey());
			// Display label puts a hyphen before the last character of the file name, e.g.
			// "Front2" becomes "Front-2".
			imageName.add(entry.getKey().substring(0, entry.getKey().length()-1)+ "-" +entry.getKey().substring(entry.getKey().length()-1));
			uris.add(entry.getValue().toString());	
		}

		// HashMap order is unspecified, so reversing it does not sort; the shown sequence can
		// differ between directory listings.
		Collections.reverse(keys); 
		Collections.reverse(uris);
		Collections.reverse(imageName);
		
		// With no images the activity closes, and the view and listener setup below is skipped.
		if(keys.isEmpty()){
			this.finish();
		}else{
			imageNameTv = (TextView)findViewById(R.id.imageNametv);
			delete=(Button)findViewById(R.id.button1);
			another=(Button)findViewById(R.id.button2);
			iv=(ImageView)findViewById(R.id.imageView1);
			leftArrow=(ImageView)findViewById(R.id.leftArrow);
			rightArrow=(ImageView)findViewById(R.id.rightArrow);

			// The index persists across the onCreate calls that act as a refresh, so the same
			// position is shown again after a reload.
			iv.setImageURI(Uri.parse(uris.get(index)));
			imageNameTv.setText(imageName.get(index));
			delete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// The file name is rebuilt from the key plus ".jpg", matching the suffix
					// stripped when the map was built.
					File deleteImages=new File(datadir.getAbsolutePath(),keys.get(index)+".jpg");
					deleteImages.delete();
					keys.remove(index);

					if(keys.isEmpty()){
						onBackPressed();
						datadir.delete();
					}else{
						if(index==keys.size()){
							--index;
						}
						// After a delete of the last entry, index is stepped back one so that the
						// reload stays within the shorter list.
						onCreate(bundle);
					}
				}


			});
			another.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					captureImage(index);
				}
			});


			rightArrow.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if(index==keys.size()-1){
						Utils.makeToast(getApplicationContext(), "This is Last Image");
					}else{
						++index;
						onCreate(bundle);
					}

				}
			});


			leftArrow.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if(index==0){
						Utils.makeToast(getApplicationContext(), "This is First Image");
					}else{
						--index;
						onCreate(bundle);
					}

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		if (resultCode == RESULT_OK) {

			// The request code is the index of the image being replaced, so it selects the key;
			// every character but the last is the base name.
			String key=keys.get(requestCode).substring(0, keys.get(requestCode).length()-1).trim();
			// The last character of the key is read as the count, so Integer.parseInt fails unless
			// the key ends in a digit.
			String count=keys.get(requestCode).substring(keys.get(requestCode).length()-1);

			// A gallery pick returns data in the intent, while the camera writes to EXTRA_OUTPUT
			// and may return no intent or one without data, so outputFileUri is used then.
			if(returnedIntent!=null && returnedIntent.getData()!=null){   	//This is for Gallery Image Fetching

				Utils.storeInFolder(datadir,key , Integer.parseInt(count), returnedIntent.getData(), this);

				iv.setImageURI(returnedIntent.getData());
				onCreate(bundle);

			}else{							//This is for Camera Image Fetching

				Utils.storeInFolder(datadir,key , Integer.parseInt(count), outputFileUri, this);

				iv.setImageURI(outputFileUri);
				onCreate(bundle);
			}
		}
	}


	public void captureImage(int requestCode) {

		// The target path equals the current file name, so a camera capture overwrites the image
		// being replaced.
		File file = new File(datadir.getAbsolutePath(), keys.get(requestCode)+".jpg");
		outputFileUri = Uri.fromFile(file);

		List<Intent> cameraIntents = new ArrayList<Intent>();

		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		PackageManager packageManager = getPackageManager();

		List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

			cameraIntents.add(intent);
		}


		Intent galleryIntent = new Intent();

		galleryIntent.setType("image/*");

		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");


		// The camera apps are added as extra entries so the chooser offers them next to the
		// gallery picker.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
		
		// The index is passed as the request code so onActivityResult knows which image to
		// replace.
		startActivityForResult(chooserIntent,requestCode);

	}

}
