/*
 * Collects photos of theft-claim documents for one case, named by the "cin" extra. It keeps them
 * as JPEG files in a per-case folder on external storage and uploads them, with a remark and an
 * optional comment, in one multipart POST. Five horizontal lists (invoice, ID proof, claim form,
 * FIR, SIM disconnection) each hold fixed numbered slots. A tap reaches onHandleSelection, which
 * opens a camera-or-gallery chooser, and onActivityResult stores the chosen image under the slot's
 * name. makePreviousState runs from onCreate and from every onResume, clearing all slots and
 * refilling them from the folder's files, so the folder decides what is shown, what is counted and
 * what PostAsync sends.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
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
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaltara.appsyouneedpickupanddrop.CustomClasses.CallbackInterface;
import com.jaltara.appsyouneedpickupanddrop.CustomClasses.Callback_forPreview;
import com.jaltara.appsyouneedpickupanddrop.CustomClasses.CustomImage;
import com.jaltara.appsyouneedpickupanddrop.CustomClasses.ImageAdapter_AtCustomer;
import com.jaltara.appsyouneedpickupanddrop.CustomClasses.PreviewImageActivity;
import com.jaltara.appsyouneedpickupanddrop.MultiPartEntity.MyMultipartEntity;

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

public class TheftActivity2 extends ActionBarActivity implements CallbackInterface, Callback_forPreview{
	private String imageName;
	/**
	 * Holds the list code of the pending chooser request; onActivityResult reads it to know which
	 * list to fill. The constants below are the list codes handed to each adapter and matched in
	 * addImagein_RecylerView and getImageList.
	 */
	private static int Image_type_fromResult;
	private static int Image_Type_fir = 1;
	private static int Image_Type_simDisconnection = 2;
	private static int Image_Type_Invoice = 3;
	private static int Image_Type_Idproof = 4;
	private static int Image_Type_Claimform = 5;
	
	/**
	 * Each list holds the fixed slots built by prepareImageData. A slot's image name is also its
	 * file name in datadir (plus ".jpg") and the key that checker matches when rescanning the
	 * folder.
	 */
	private List<CustomImage> imageList_invoice = new ArrayList<CustomImage>();
	private List<CustomImage> imageList_claimform = new ArrayList<CustomImage>();
	private List<CustomImage> imageList_idproof = new ArrayList<CustomImage>();
	private List<CustomImage> imageList_fir = new ArrayList<CustomImage>();
	private List<CustomImage> imageList_simDisconection = new ArrayList<CustomImage>();
	
	/**
	 * Parallel to the image lists, index for index: an entry is this activity while the slot is
	 * empty and is set to null once the slot holds an image.
	 */
	private List<CallbackInterface> callbackInterfacesList_invoice = new ArrayList<CallbackInterface>();
	private List<CallbackInterface> callbackInterfacesList_claimform = new ArrayList<CallbackInterface>();
	private List<CallbackInterface> callbackInterfacesList_idproof = new ArrayList<CallbackInterface>();
	private List<CallbackInterface> callbackInterfacesList_fir = new ArrayList<CallbackInterface>();
	private List<CallbackInterface> callbackInterfacesList_simDisconection = new ArrayList<CallbackInterface>();
	
	RecyclerView invoiceRecyclerView,idproofRecyclerView,claimformRecyclerView,firRecyclerView,simDisconectionRecyclerView;
	ImageAdapter_AtCustomer mAdapter_invoice, mAdapter_idproof, mAdapter_claimform, mAdapter_fir, mAdapter_simDisconection;
	
	SharedPreferences sp,mainSp;
	TextInputLayout remarkEditTextInputLayout,commentEditTextInputLayout;
	EditText remarkEditTxt,commentEditTxt;
	Button submit;
	/**
	 * Number of slot files found on disk. Only checker raises it during a rescan, and
	 * makePreviousState resets it, so an image picked in this session counts once onResume has
	 * rescanned the folder.
	 */
	int totalImageFiles = 0;
	/**
	 * Byte length of the whole multipart body. It is set just before the request runs, so the
	 * progress listener can turn bytes sent into a percentage.
	 */
	long totalSize = 0;
	/**
	 * Where camera apps are asked to write a capture; onSaveInstanceState keeps it across
	 * recreation.
	 */
	Uri outputFileUri;
	/**
	 * Per-case folder set by makePreviousState; onHandleSelection and the upload both need it set
	 * first.
	 */
	File datadir = null;
	File sdcard = null;
	String cin;
	String remark = "";//for pre filling 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending slot name and camera target so a result arriving after recreation
		// can still be stored.
		if (savedInstanceState != null)
	    {
			imageName = savedInstanceState.getString("image_name");
			outputFileUri = savedInstanceState.getParcelable("output_file_uri");
	    }
		setContentView(R.layout.activity_theft_activity2);
		sp = getSharedPreferences("Pnd1", MODE_PRIVATE);
		mainSp=getSharedPreferences("Pnd", MODE_PRIVATE);
		
		remarkEditTxt = (EditText) findViewById(R.id.remarkEditTxt);
		remarkEditTextInputLayout=(TextInputLayout) findViewById(R.id.remarkEditTxtInputLayout);
		commentEditTxt = (EditText) findViewById(R.id.commentEditTxt);
		commentEditTextInputLayout = (TextInputLayout) findViewById(R.id.commentEditTxtInputLayout);
		submit = (Button) findViewById(R.id.buttonSubmit);
		sdcard = Environment.getExternalStorageDirectory();
		
		Intent i=getIntent();
		cin=i.getStringExtra("cin");
		remark=i.getStringExtra("remark");
		// A preset remark (anything but empty or "None") is shown read-only and the comment box is
		// made visible for extra text. Otherwise the remark stays editable and the comment box
		// keeps its layout state, which also decides whether the upload sends the comment's text.
		if(remark.length()==0 || remark.equals("None")){
			remarkEditTextInputLayout.setVisibility(View.VISIBLE);
		}else{
			remarkEditTxt.setText(remark);
			remarkEditTextInputLayout.setVisibility(View.VISIBLE);
			remarkEditTxt.setEnabled(false);
			commentEditTextInputLayout.setVisibility(View.VISIBLE);
		}
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks an upload when the last rescan found no slot files at all.
				if(totalImageFiles==0){
					Utils.makeToast(TheftActivity2.this, "Please add images");
					
				}else{
					// The count is handed to the task, but the task reads every slot's file from
					// datadir itself.
					new PostAsync(totalImageFiles).execute();
				}
			}
		});
		
		invoiceRecyclerView = (RecyclerView) findViewById(R.id.invoiceCopy_recycler_view);
		idproofRecyclerView = (RecyclerView) findViewById(R.id.idproof_recycler_view);
		claimformRecyclerView = (RecyclerView) findViewById(R.id.claimform_recycler_view);
		firRecyclerView = (RecyclerView) findViewById(R.id.fir_recycler_view);
		simDisconectionRecyclerView = (RecyclerView) findViewById(R.id.simDisconnection_recycler_view);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        
		// Each adapter gets its list, its parallel callback list and its list code.
		// prepareImageData later replaces all five with new adapters over the same lists.
		mAdapter_invoice = new ImageAdapter_AtCustomer(imageList_invoice, callbackInterfacesList_invoice, this, Image_Type_Invoice, displayMetrics);
		mAdapter_idproof = new ImageAdapter_AtCustomer(imageList_idproof, callbackInterfacesList_idproof, this, Image_Type_Idproof, displayMetrics);
		mAdapter_claimform = new ImageAdapter_AtCustomer(imageList_claimform, callbackInterfacesList_claimform, this, Image_Type_Claimform, displayMetrics);
		mAdapter_fir = new ImageAdapter_AtCustomer(imageList_fir, callbackInterfacesList_fir, this, Image_Type_fir, displayMetrics);
		mAdapter_simDisconection = new ImageAdapter_AtCustomer(imageList_simDisconection, callbackInterfacesList_simDisconection, this, Image_Type_simDisconnection, displayMetrics);
		
		
		RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
		RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
		RecyclerView.LayoutManager mLayoutManager3= new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
		RecyclerView.LayoutManager mLayoutManager4 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
		RecyclerView.LayoutManager mLayoutManager5 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);

		invoiceRecyclerView.setLayoutManager(mLayoutManager1);
		// Each strip takes 28% of the screen height, e.g. 1920 px gives (int) 537.6 = 537 px.
		invoiceRecyclerView.getLayoutParams().height=(int) (height*0.28);
		invoiceRecyclerView.setItemAnimator(new DefaultItemAnimator());
		invoiceRecyclerView.setAdapter(mAdapter_invoice);
		
		idproofRecyclerView.setLayoutManager(mLayoutManager2);
		idproofRecyclerView.getLayoutParams().height=(int) (height*0.28);
		idproofRecyclerView.setItemAnimator(new DefaultItemAnimator());
		idproofRecyclerView.setAdapter(mAdapter_idproof);
		
	
		claimformRecyclerView.setLayoutManager(mLayoutManager3);
		claimformRecyclerView.getLayoutParams().height=(int) (height*0.28);
		claimformRecyclerView.setItemAnimator(new DefaultItemAnimator());
		claimformRecyclerView.setAdapter(mAdapter_claimform);
		
		firRecyclerView.setLayoutManager(mLayoutManager4);
		firRecyclerView.getLayoutParams().height=(int) (height*0.28);
		firRecyclerView.setItemAnimator(new DefaultItemAnimator());
		firRecyclerView.setAdapter(mAdapter_fir);
		
		simDisconectionRecyclerView.setLayoutManager(mLayoutManager5);
		simDisconectionRecyclerView.getLayoutParams().height=(int) (height*0.28);
		simDisconectionRecyclerView.setItemAnimator(new DefaultItemAnimator());
		simDisconectionRecyclerView.setAdapter(mAdapter_simDisconection);
		
		// Order matters: checker indexes into existing slots by number, so the slots must be built
		// before makePreviousState rescans the folder, or get(count - 1) would throw.
		prepareImageData();
		makePreviousState();
		
	}


	/**
	 * Builds 17 empty slots: 3 invoice, 3 ID proof, 5 claim form, 4 FIR and 2 SIM. Each slot's
	 * callback entry is this activity, marking it empty. The image name ends in the slot number,
	 * which addin_Imagelist and the folder rescan both parse.
	 */
	private void prepareImageData(){
		CustomImage image = new CustomImage();
		image.setImageName("Invoice Copy 1");
		image.setVisibleName("Invoice Copy 1");
		callbackInterfacesList_invoice.add(this);
		imageList_invoice.add(image);
		
		CustomImage image2 = new CustomImage();
		image2.setImageName("Invoice Copy 2");
		image2.setVisibleName("Invoice Copy 2");
		callbackInterfacesList_invoice.add(this);
		imageList_invoice.add(image2);
		
		CustomImage image3 = new CustomImage();
		image3.setImageName("Invoice Copy 3");
		image3.setVisibleName("Invoice Copy 3");
		callbackInterfacesList_invoice.add(this);
		imageList_invoice.add(image3);
		
		mAdapter_invoice.notifyDataSetChanged();
		
		CustomImage image4 = new CustomImage();
		image4.setImageName("Id Proof 1");
		image4.setVisibleName("ID Proof 1");
		callbackInterfacesList_idproof.add(this);
		imageList_idproof.add(image4);
		
		
		CustomImage image5 = new CustomImage();
		image5.setImageName("Id Proof 2");
		image5.setVisibleName("ID Proof 2");
		callbackInterfacesList_idproof.add(this);
		imageList_idproof.add(image5);
		
		CustomImage image6 = new CustomImage();
		image6.setImageName("Id Proof 3");
		image6.setVisibleName("ID Proof 3");
		callbackInterfacesList_idproof.add(this);
		imageList_idproof.add(image6);
		
		mAdapter_idproof.notifyDataSetChanged();
		
		CustomImage image7 = new CustomImage();
		image7.setImageName("Claim Form 1");
		// The visible name may differ from the image name; only the image name is used for files
		// and keys.
		image7.setVisibleName("Claim Page 1");
		callbackInterfacesList_claimform.add(this);
		imageList_claimform.add(image7);
		
		CustomImage image8 = new CustomImage();
		image8.setImageName("Claim Form 2");
		image8.setVisibleName("Claim Page 2");
		callbackInterfacesList_claimform.add(this);
		imageList_claimform.add(image8);
		
		CustomImage image9 = new CustomImage();
		image9.setImageName("Claim Form 3");
		image9.setVisibleName("Claim Page 3");
		callbackInterfacesList_claimform.add(this);
		imageList_claimform.add(image9);
		
		CustomImage image10 = new CustomImage();
		image10.setImageName("Claim Form 4");
		image10.setVisibleName("Claim Page 4");
		callbackInterfacesList_claimform.add(this);
		imageList_claimform.add(image10);
		
		CustomImage image11 = new CustomImage();
		image11.setImageName("Claim Form 5");
		image11.setVisibleName("Claim Page 5");
		callbackInterfacesList_claimform.add(this);
		imageList_claimform.add(image11);
		
		mAdapter_claimform.notifyDataSetChanged();
		
		CustomImage image12 = new CustomImage();
		image12.setImageName("FIR (as per intimation) 1");
		image12.setVisibleName("Fir Page 1");
		callbackInterfacesList_fir.add(this);
		imageList_fir.add(image12);
	
		CustomImage image13 = new CustomImage();
		image13.setImageName("FIR (as per intimation) 2");
		image13.setVisibleName("Fir Page 2");
		callbackInterfacesList_fir.add(this);
		imageList_fir.add(image13);
		
		CustomImage image14 = new CustomImage();
		image14.setImageName("FIR (as per intimation) 3");
		image14.setVisibleName("Fir Page 3");
		callbackInterfacesList_fir.add(this);
		imageList_fir.add(image14);
		
		CustomImage image15 = new CustomImage();
		image15.setImageName("FIR (as per intimation) 4");
		image15.setVisibleName("Fir Page 4");
		callbackInterfacesList_fir.add(this);
		imageList_fir.add(image15);
		
		mAdapter_fir.notifyDataSetChanged();
		
		
		CustomImage image16 = new CustomImage();
		image16.setImageName("Sim Disconnection Copy 1");
		image16.setVisibleName("Sim Dis 1");
		callbackInterfacesList_simDisconection.add(this);
		imageList_simDisconection.add(image16);
		
		CustomImage image17 = new CustomImage();
		image17.setImageName("Sim Disconnection Copy 2");
		image17.setVisibleName("Sim Dis 2");
		callbackInterfacesList_simDisconection.add(this);
		imageList_simDisconection.add(image17);
		
		mAdapter_simDisconection.notifyDataSetChanged();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
		// The mAdapter fields now point at these new adapters, so every later notifyDataSetChanged
		// reaches the adapters actually attached below.
		mAdapter_invoice = new ImageAdapter_AtCustomer(imageList_invoice, callbackInterfacesList_invoice, TheftActivity2.this, Image_Type_Invoice, displayMetrics);
		mAdapter_idproof = new ImageAdapter_AtCustomer(imageList_idproof, callbackInterfacesList_idproof, TheftActivity2.this, Image_Type_Idproof, displayMetrics);
		mAdapter_claimform = new ImageAdapter_AtCustomer(imageList_claimform, callbackInterfacesList_claimform, TheftActivity2.this, Image_Type_Claimform, displayMetrics);
		mAdapter_fir = new ImageAdapter_AtCustomer(imageList_fir, callbackInterfacesList_fir, TheftActivity2.this, Image_Type_fir, displayMetrics);
		mAdapter_simDisconection = new ImageAdapter_AtCustomer(imageList_simDisconection, callbackInterfacesList_simDisconection, TheftActivity2.this, Image_Type_simDisconnection, displayMetrics);
		
		invoiceRecyclerView.setAdapter(mAdapter_invoice);
		idproofRecyclerView.setAdapter(mAdapter_idproof);
		claimformRecyclerView.setAdapter(mAdapter_claimform);
		firRecyclerView.setAdapter(mAdapter_fir);
		simDisconectionRecyclerView.setAdapter(mAdapter_simDisconection);
	}
	@Override
	public void onHandleSelection(int imageType, String imageName) {
		// The request code is the list code times ten, e.g. ID proof 4 gives 40. onActivityResult
		// does not read it and relies on Image_type_fromResult instead.
		Image_type_fromResult = imageType;
		this.imageName = imageName;
		int requestcode = imageType * 10;
		// The capture target is a file named after datadir, i.e. the cin, directly under the
		// external storage root. onActivityResult hands this Uri, with the slot name, to
		// Utils.storeInFolder2.
		File file = new File(sdcard,datadir.getName());
		outputFileUri = Uri.fromFile(file);
		// Camera.
		final List<Intent> cameraIntents = new ArrayList<Intent>();
		final Intent captureIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = getPackageManager();
		final List<ResolveInfo> listCam = packageManager
				.queryIntentActivities(captureIntent, 0);
		// One explicit intent per camera activity, each carrying EXTRA_OUTPUT, so every camera app
		// appears in the chooser and writes to outputFileUri.
		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

			cameraIntents.add(intent);
		}
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		// The gallery GET_CONTENT intent is the chooser's main intent, and the camera intents are
		// added beside it as initial intents.
		final Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Select Source");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents
				.toArray(new Parcelable[cameraIntents.size()]));
		startActivityForResult(chooserIntent, requestcode);
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	  // imageName and the camera's output file are kept across recreation because the camera app
	  // may cause this activity to be destroyed while it runs, and onActivityResult needs both to
	  // store the file. Image_type_fromResult is static, so it survives only while the process
	  // does.
	  savedInstanceState.putString("image_name", imageName);
	  savedInstanceState.putParcelable("output_file_uri", outputFileUri);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results fall to default and change nothing, so the slot stays empty.
		switch (resultCode) {
		case Activity.RESULT_OK: {
			// Gallery picks return the chosen Uri in data; camera captures that honour
			// EXTRA_OUTPUT return no intent or one without data, so the file written to
			// outputFileUri is used.
			if (null != data && data.getData() != null) {
				// The image is first stored in the case folder under the slot name, then the slot
				// shows the picked Uri.
				Utils.storeInFolder2(datadir, imageName, data.getData(),
						TheftActivity2.this);
				addImagein_RecylerView(Image_type_fromResult, imageName,
						data.getData());
				break;
			} else {
				Utils.storeInFolder2(datadir, imageName, outputFileUri,
						TheftActivity2.this);
				addImagein_RecylerView(Image_type_fromResult, imageName,
						outputFileUri);
				break;
			}
		}
		default: {

			break;
		}
		}

	}
	/**
	 * Routes a list code to its list and adapter; codes outside 1 to 5 are ignored.
	 */
	private void addImagein_RecylerView(int image_type_fromResult,
			String imageName, Uri data) {
		switch (image_type_fromResult) {
		case 1:
			addin_Imagelist(imageList_fir, mAdapter_fir, imageName, data);
			break;
		case 2:
			addin_Imagelist(imageList_simDisconection, mAdapter_simDisconection, imageName, data);
			break;

		case 3:
			addin_Imagelist(imageList_invoice, mAdapter_invoice, imageName, data);
			break;

		case 4:
			addin_Imagelist(imageList_idproof, mAdapter_idproof, imageName, data);
			break;

		case 5:

			addin_Imagelist(imageList_claimform, mAdapter_claimform, imageName, data);
			break;
		}

	}
	private void addin_Imagelist(List<CustomImage> imageList, ImageAdapter_AtCustomer adapter, String imageName,Uri data) {
		// The slot index comes from the last character of the name, e.g. "Claim Form 4" gives 4 -
		// 1 = 3. Only one character is read, so slot numbers must stay single digits from 1.
		int count =  Integer.parseInt(imageName.substring(imageName.length()-1)) -1;
		CustomImage imageObj = imageList.get(count);
		imageObj.setImageUri(data);
		imageObj.setImageName(imageName);
		
		imageList.set(count,imageObj);
		// Marks the slot as filled through the adapter, as checker does directly for files found
		// on disk.
		setCallbackInterfaceNull(adapter,count);
		adapter.notifyDataSetChanged();
	}                

	
	public void setCallbackInterfaceNull(ImageAdapter_AtCustomer adapter,int position) {
		 adapter.setCallbackNull(position);
	}


	/**
	 * When the case folder exists, every slot is reset and then refilled from each file in it.
	 * When it does not exist, the folder is created and the slots are left as they are.
	 */
	public void makePreviousState() {

		datadir = new File(sdcard, "Pick & Drop/"+Utils.Theft+"/"+cin);
		if (datadir.exists()) {
			imageUriRemoval();
			 String[] subdir = datadir.list();
	          for(int p=0;p<subdir.length;p++)
	          {
	               // e.g. "Invoice Copy 2.jpg" becomes "Invoice Copy 2", giving count 2 and key
	               // "Invoice Copy".
	               String filepath=new File(datadir,subdir[p]).getName().replace(".jpg","");
	               File imageFile=new File(datadir,subdir[p]);
	               try{
	          		int count=Integer.parseInt(filepath.substring(filepath.length()-1));
	               String key=filepath.substring(0,filepath.length()-1).trim();          
	               checker(key,count,imageFile);
	               }catch(NumberFormatException e){
	               }

	          }

		} else {
			datadir.mkdirs();
		}
	}

	
	/**
	 * Clears every slot's Uri, marks every slot empty again and zeroes the count. Because the
	 * rescan runs on every resume, this keeps files that have vanished from the folder from
	 * staying shown or counted twice.
	 */
	private void imageUriRemoval() {
		
		for(int i=0;i<imageList_invoice.size();i++){
			CustomImage model=imageList_invoice.get(i);
			model.setImageUri(null);
			callbackInterfacesList_invoice.set(i,TheftActivity2.this);
			imageList_invoice.set(i,model);
		}
		
		for(int i=0;i<imageList_idproof.size();i++){
			CustomImage model=imageList_idproof.get(i);
			model.setImageUri(null);
			callbackInterfacesList_idproof.set(i,TheftActivity2.this);
			imageList_idproof.set(i,model);
		}
		
		for(int i=0;i<imageList_claimform.size();i++){
			CustomImage model=imageList_claimform.get(i);
			model.setImageUri(null);
			callbackInterfacesList_claimform.set(i,TheftActivity2.this);
			imageList_claimform.set(i,model);
		}
		
		for(int i=0;i<imageList_fir.size();i++){
			CustomImage model=imageList_fir.get(i);
			model.setImageUri(null);
			callbackInterfacesList_fir.set(i,TheftActivity2.this);
			imageList_fir.set(i,model);
		}
		
		for(int i=0;i<imageList_simDisconection.size();i++){
			CustomImage model=imageList_simDisconection.get(i);
			model.setImageUri(null);
			callbackInterfacesList_simDisconection.set(i,TheftActivity2.this);
			imageList_simDisconection.set(i,model);
		}
		totalImageFiles=0;
		mAdapter_invoice.notifyDataSetChanged();
		mAdapter_idproof.notifyDataSetChanged();
		mAdapter_claimform.notifyDataSetChanged();
		mAdapter_fir.notifyDataSetChanged();
		mAdapter_simDisconection.notifyDataSetChanged();
		
	}
	
	/**
	 * Fills the slot whose list key matches exactly, using the 1-based count. A key matching no
	 * list changes nothing but still refreshes all adapters. A count of 0, or above the list's
	 * size (e.g. "Invoice Copy 7.jpg"), throws IndexOutOfBoundsException, which makePreviousState
	 * does not catch.
	 */
	public void checker(String key, int count, File imageFile) {
		if (key.equals("Invoice Copy")) {
			CustomImage model=imageList_invoice.get(count-1);
			model.setImageUri(Uri.fromFile(imageFile));
			imageList_invoice.set(count-1,model);
			callbackInterfacesList_invoice.set(count-1,null);
			totalImageFiles++;
		}
		if (key.equals("Id Proof")) {
			CustomImage model=imageList_idproof.get(count-1);
			model.setImageUri(Uri.fromFile(imageFile));
			imageList_idproof.set(count-1,model);
			callbackInterfacesList_idproof.set(count-1,null);
			totalImageFiles++;
		}
		if (key.equals("Claim Form")) {
			CustomImage model=imageList_claimform.get(count-1);
			model.setImageUri(Uri.fromFile(imageFile));
			imageList_claimform.set(count-1,model);
			callbackInterfacesList_claimform.set(count-1,null);
			totalImageFiles++;
		}
		if (key.equals("FIR (as per intimation)")) {
			CustomImage model=imageList_fir.get(count-1);
			model.setImageUri(Uri.fromFile(imageFile));
			imageList_fir.set(count-1,model);
			callbackInterfacesList_fir.set(count-1,null);
			totalImageFiles++;
		}
		if (key.equals("Sim Disconnection Copy")) {
			CustomImage model=imageList_simDisconection.get(count-1);
			model.setImageUri(Uri.fromFile(imageFile));
			imageList_simDisconection.set(count-1,model);
			callbackInterfacesList_simDisconection.set(count-1,null);
			totalImageFiles++;
		}
		
		
		mAdapter_invoice.notifyDataSetChanged();
		mAdapter_idproof.notifyDataSetChanged();
		mAdapter_claimform.notifyDataSetChanged();
		mAdapter_fir.notifyDataSetChanged();
		mAdapter_simDisconection.notifyDataSetChanged();
	}
	
	
	/**
	 * Builds and sends the upload off the main thread, showing a determinate progress dialog and
	 * reporting failures through showAlert.
	 */
	private class PostAsync extends AsyncTask<String, Integer, Boolean> {

		ProgressDialog progressBar;
		String toastText = "";
		String result = "";
		/**
		 * Kept only as passed; the request body is built from every slot in the lists.
		 */
		int mTotalImageFiles = 0;

		public PostAsync(int totalImageFiles) {
			super();
			mTotalImageFiles = totalImageFiles;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressBar = new ProgressDialog(TheftActivity2.this);
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			progressBar.setCancelable(false);
			progressBar.setMessage("Uploading Images...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Both the connection and the socket read time out after 15000 ms; a timeout
				// surfaces as an IOException and shows "Connection Error!".
				int timeoutConnection = 15000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 15000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				SharedPreferences p = getSharedPreferences("Pnd", MODE_PRIVATE);

				HttpPost httpPost = new HttpPost(Utils.upload_document_server_URI);
				MultipartEntity entity = new MyMultipartEntity(
						new MyMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// e.g. 512000 of 2048000 bytes gives 25%. totalSize is set before
								// execute, so it is non-zero by the time any transfer happens.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
				
				// Every slot is sent as "Invoice_1", "Invoice_2" and so on, in slot order. The
				// value is Utils.convertToStringFromFile of the slot's file, or an empty string
				// when that file is missing, so the server receives every slot name either way.
				for (int i = 0; i < imageList_invoice.size(); i++) {
					int count = i + 1;
					entity.addPart("Invoice_" + count,
							new StringBody(new File(
									datadir,
									imageList_invoice.get(i).getImageName()
											+ ".jpg").exists() ? Utils
									.convertToStringFromFile(new File(datadir,
											imageList_invoice.get(i)
													.getImageName()
													+ ".jpg")) : ""));
				}
				
				// The other lists follow the same pattern, in the order FIR, SIM, claim form, then
				// ID proof, with part prefixes "Fir_", "Sim_", "Claim_" and "Id_".
				for (int i = 0; i < imageList_fir.size(); i++) {
					int count = i + 1;
					entity.addPart("Fir_" + count,
							new StringBody(new File(datadir,
									imageList_fir.get(i).getImageName()
											+ ".jpg").exists() ? Utils
									.convertToStringFromFile(new File(datadir,
											imageList_fir.get(i).getImageName()
													+ ".jpg")) : ""));
				}
				
				for (int i = 0; i < imageList_simDisconection.size(); i++) {
					int count = i + 1;
					entity.addPart("Sim_" + count,
							new StringBody(new File(datadir,
									imageList_simDisconection.get(i).getImageName() + ".jpg").exists() ? Utils
									.convertToStringFromFile(new File(datadir,
											imageList_simDisconection.get(i).getImageName()+ ".jpg")) : ""));
				}
				
				for (int i = 0; i < imageList_claimform.size(); i++) {
					int count = i + 1;
					entity.addPart("Claim_" + count,
							new StringBody(new File(datadir,
									imageList_claimform.get(i).getImageName() + ".jpg").exists() ? Utils
									.convertToStringFromFile(new File(
											datadir,
											imageList_claimform.get(i).getImageName() + ".jpg")) : ""));
				}
				
				for (int i = 0; i < imageList_idproof.size(); i++) {
					int count = i + 1;
					entity.addPart("Id_" + count,
							new StringBody(new File(datadir,
									imageList_idproof.get(i).getImageName() + ".jpg").exists() ? Utils
									.convertToStringFromFile(new File(datadir,
											imageList_idproof.get(i).getImageName() + ".jpg")) : ""));
				}

				// The user id comes from the "Pnd" preferences key "AuthUser", defaulting to an
				// empty string.
				entity.addPart("userId",
						new StringBody(p.getString("AuthUser", "")));
				entity.addPart("cin",                            
						new StringBody(getIntent().getStringExtra("cin")));
				entity.addPart("remark",
						new StringBody(remarkEditTxt.getText().toString()));
				// The comment field is always sent, but its text goes only when the comment box is
				// visible; otherwise it is empty.
				if(commentEditTextInputLayout.getVisibility()==View.VISIBLE)
				{
					entity.addPart("comment",
							new StringBody(commentEditTxt.getText().toString()));
				}else
				{
					entity.addPart("comment",
							new StringBody(""));
				}

				// The length must be read after all parts are added and before execute, since the
				// listener divides by it during the transfer.
				totalSize = entity.getContentLength();
				httpPost.setEntity(entity);

				HttpResponse response = httpclient.execute(httpPost);
				int responseCode = response.getStatusLine().getStatusCode();
				// A status other than 200 fails the upload with the numeric code as the alert
				// message, e.g. "500".
				if (responseCode != HttpStatus.SC_OK) {
					toastText = responseCode + "";
					Log.d("DEBUG", "HTTP Fail, Response Code: " + responseCode);
					return false;
				} else {
					String fullRes = EntityUtils.toString(response.getEntity());
					if (fullRes != null) {
						// The reply must be JSON with string fields "response" and "msg". A
						// missing field or non-JSON text throws JSONException and ends as
						// "Connection Error!".
						JSONObject jsonResponse = new JSONObject(fullRes);
						String serverResponse = (String) jsonResponse
								.get("response");
						toastText = (String) jsonResponse.get("msg");

						// Only "yes", in any case, counts as success. It opens FragmentTabs as a
						// fresh task, finishes this screen and raises the refresh flags read by
						// the pickup-request, my-action and all-status views.
						if (serverResponse.equalsIgnoreCase("yes")) {
							 startActivity(new Intent(TheftActivity2.this,
							 FragmentTabs.class)
							 .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							 .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
							 finish();
							 
							 
							 Utils.refreshPressed_PickupRequest = true;
								Utils.refreshPressed_MyAction = true;
								Utils.refreshPressed_AllStatus = true;
							return true;
						}
						// Any other response value fails, and the server's msg becomes the alert
						// text.
						return false;
					} else {
						return false;
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				toastText = "Connection Error!";
				return false;
			} catch (JSONException e) {
				e.printStackTrace();
				toastText = "Connection Error!";
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				toastText = "Connection Error!";
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Values are percentages from the transfer listener, matching the dialog's default 0
			// to 100 range.
			progressBar.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean value) {
			super.onPostExecute(value);
			progressBar.dismiss();
			// Success shows nothing here, because the task has already navigated away and finished
			// the activity.
			if (!value) {
				showAlert(toastText);
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Rescanning on each resume picks up images just stored by onActivityResult, or changed
		// while another screen was open, and recounts totalImageFiles. On first start this runs
		// right after the identical call in onCreate; imageUriRemoval keeps the count from
		// doubling.
		makePreviousState();
		
	}
	
	@Override
	public void setPreview(int image_type, int position) {
		// Opens the preview for a filled slot. It passes the slot's image name and the cin, not
		// the Uri, together with the status "Pnd4".
		List<CustomImage> obj = getImageList(image_type);
		CustomImage model=obj.get(position);
		Intent i = new Intent(TheftActivity2.this, PreviewImageActivity.class);
		i.putExtra("status", "Pnd4");
		i.putExtra("cin", cin);
		i.putExtra("image_name",  model.getImageName());
		startActivity(i);
	}
	

	/**
	 * Same code-to-list mapping as addImagein_RecylerView; an unknown code returns null, and
	 * setPreview would then throw on obj.get.
	 */
	private List<CustomImage> getImageList(int image_type) {
		List<CustomImage> objList = null;
		switch (image_type) {
		case 1:
			objList = imageList_fir;
			break;
		case 2:
			objList = imageList_simDisconection;
			break;

		case 3:
			objList = imageList_invoice;
			break;

		case 4:
			objList = imageList_idproof;
			break;

		case 5:
			objList = imageList_claimform;
			break;
		}
		return objList;

	}
	
	/**
	 * Shows an error dialog whose OK button only closes it.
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
}
