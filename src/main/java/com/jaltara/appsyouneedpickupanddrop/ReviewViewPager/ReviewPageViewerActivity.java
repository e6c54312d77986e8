/*
 * Shows the jpg photos stored on external storage for one record in a swipeable pager, and lets
 * the user delete the shown photo or replace it with one from a camera app or the gallery.
 * onCreate picks a folder under "Pick & Drop" from the "status" and "cin" extras, lists its files,
 * and fills three parallel lists (keys, uris, imageName) whose indexes match the pager pages. The
 * delete and "another" buttons act on the current page index, and the capture flow passes that
 * index as the request code so onActivityResult can find the key again. After each change a new
 * adapter is set so the pager rereads the lists.
 */
package com.jaltara.appsyouneedpickupanddrop.ReviewViewPager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltara.appsyouneedpickupanddrop.R;
import com.jaltara.appsyouneedpickupanddrop.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewPageViewerActivity extends ActionBarActivity {
         ViewPager mViewPager;
         Button delete,another;
         /**
          * Parallel lists: index i in each describes the same page, so every removal or insertion
          * must touch all the lists in use at the same index.
          */
         ArrayList<String> uris,imageName,keys;
         /**
          * Maps each file name without ".jpg" to its file Uri; it is only read while the lists are
          * built.
          */
         Map<String, Uri> map;
         String cin,status;
         File sdcard=null,datadir=null;
         Bitmap bitmap=null;
         Context context;
         SharedPreferences sp;
         Bundle bundle;
         /**
          * File Uri given to camera apps in captureImage, and read back in onActivityResult when
          * the result carries no data Uri.
          */
         Uri outputFileUri;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                bundle=savedInstanceState;
                setContentView(R.layout.activity_review_page_viewer);
                mViewPager = (ViewPager) findViewById(R.id.view_pager);
                delete=(Button)findViewById(R.id.button1);
                another=(Button)findViewById(R.id.button2);
                context=this;
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                sp=getSharedPreferences(getIntent().getStringExtra("status"), MODE_PRIVATE);
                Intent intent=getIntent();
                status=intent.getStringExtra("status");
                cin=intent.getStringExtra("cin");
                sdcard= Environment.getExternalStorageDirectory();
                // Each status code Pnd1 to Pnd6 (case ignored) selects a Utils folder name; for
                // example "pnd3" with cin "X" gives <external storage>/Pick &
                // Drop/<Utils.At_ASC>/X.
                if(!cin.equals(null)) {
                    if (status.equalsIgnoreCase("Pnd1")) {
                        datadir = new File(sdcard, "Pick & Drop/" + Utils.Pickup_from_customer + "/" + cin);
                    } else if (status.equalsIgnoreCase("Pnd3")) {
                        datadir = new File(sdcard, "Pick & Drop/" + Utils.At_ASC + "/" + cin);
                    } else if (status.equalsIgnoreCase("Pnd2")) {
                        datadir = new File(sdcard, "Pick & Drop/" + Utils.Pickup_And_Drop + "/" + cin);
                    } else if (status.equalsIgnoreCase("Pnd4")) {
                        datadir = new File(sdcard, "Pick & Drop/" + Utils.Theft + "/" + cin);
                    } else if (status.equalsIgnoreCase("Pnd5")) {
                        datadir = new File(sdcard, "Pick & Drop/" + Utils.Device_Repaired + "/" + cin);
                    } else if (status.equalsIgnoreCase("Pnd6")) {
                        datadir = new File(sdcard, "Pick & Drop/" + Utils.Delivered_to_Customer + "/" + cin);
                    }
                }
                map = new HashMap<String, Uri>();
                File[] listOfFiles = datadir.listFiles();
                // Only regular files are kept and subdirectories are skipped; a file "front2.jpg"
                // becomes key "front2". Keys cannot repeat because file names are unique within
                // one folder.
                for (File file : listOfFiles) {
                    if (file != null && file.isFile()) {
                        map.put(file.getName().replace(".jpg", ""), Uri.fromFile(file));
                    }
                }
                keys=new ArrayList<String>();
                uris=new ArrayList<String>();
                imageName=new ArrayList<String>();
                for(Map.Entry<String, ?> entry : map.entrySet()){
                    keys.add(entry.getKey());
                    // display name: key with a dash before its trailing count digit
                    imageName.add(entry.getKey().substring(0,entry.getKey().length()-1)+"-"+entry.getKey().substring(entry.getKey().length()-1));
                    uris.add(entry.getValue().toString());
                }
                // The order is the HashMap's iteration order reversed, not sorted; all three lists
                // are reversed together so they stay aligned.
                Collections.reverse(keys);
                Collections.reverse(uris);
                Collections.reverse(imageName);
                CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(this);
                mViewPager.setAdapter(mCustomPagerAdapter);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The file is rebuilt from the key plus ".jpg" and deleted first. The same
                        // current index is then removed from each list, since the adapter has not
                        // been reset yet.
                        File file = new File(datadir.getAbsolutePath(), keys.get(mViewPager.getCurrentItem()) + ".jpg");
                        file.delete();
                        keys.remove(mViewPager.getCurrentItem());
                        uris=Utils.deleteList(uris, mViewPager.getCurrentItem());
                        imageName=Utils.deleteList(imageName, mViewPager.getCurrentItem());
                        // With no pages left there is nothing to show, so the activity closes;
                        // otherwise a new adapter makes the pager rebuild its pages from the
                        // shortened lists.
                        if(keys.isEmpty()){
                            finish();
                        }else {
                            mViewPager.setAdapter(new CustomPagerAdapter(ReviewPageViewerActivity.this));
                        }
                    }
                });
                another.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    // The page index is passed on and becomes the request code.
                    captureImage(mViewPager.getCurrentItem());
                    }
                });
            }
            /**
             * Pages are built from the outer activity's uris and imageName lists at each position,
             * so getCount and instantiateItem see whatever those fields hold when called.
             */
            class CustomPagerAdapter extends PagerAdapter {
                Context mContext;
                LayoutInflater mLayoutInflater;

                public CustomPagerAdapter(Context context) {
                    mContext = context;
                    mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }

                @Override
                public int getCount() {
                    return uris.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // The inflated page view itself is returned as the key object, so an identity
                    // check is enough.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View itemView = mLayoutInflater.inflate(R.layout.image_view_pager_layout, container, false);
                    TouchImageView2 imageView = (TouchImageView2) itemView.findViewById(R.id.imageView);
                    // The stored string is parsed back into a Uri and decoded through
                    // Utils.decodeBitmap.
                    imageView.setImageBitmap(Utils.decodeBitmap(mContext, Uri.parse(uris.get(position))));
                    TextView imageTitle=(TextView)itemView.findViewById(R.id.imageNametv);
                    imageTitle.setText(imageName.get(position));
                    container.addView(itemView);
                    return itemView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // The cast requires the root of image_view_pager_layout to be a
                    // RelativeLayout.
                    container.removeView((RelativeLayout) object);
                }
            }
    /**
     * Builds one explicit capture intent per camera activity found, each told to write to the
     * current key's jpg in datadir, so a new photo lands under that existing name. The chooser
     * shows the gallery picker with these camera intents as extra options.
     */
    public void captureImage(int position){
        File file = new File(datadir.getAbsolutePath(), keys.get(position) + ".jpg");
        outputFileUri = Uri.fromFile(file);

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        // The page position doubles as the request code, so onActivityResult can map the result
        // back to a key.
        startActivityForResult(chooserIntent, position);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        if (resultCode == RESULT_OK) {
                // Splits the key back into name and count: "front2" gives key "front" and count
                // "2". Only the last character counts, and trim drops spaces before it.
                String key = keys.get(requestCode).substring(0, keys.get(requestCode).length() - 1).trim();
                String count = keys.get(requestCode).substring(keys.get(requestCode).length() - 1);
                // A gallery pick returns a data Uri. A camera writing to EXTRA_OUTPUT may return
                // no data, which leads to the outputFileUri branch.
                if (returnedIntent != null && returnedIntent.getData() != null) {
                    // Utils.storeInFolder receives the folder, key, parsed count and source Uri.
                    Utils.storeInFolder(datadir, key, Integer.parseInt(count), returnedIntent.getData(), this);
                    // The lists are updated at the pager's current index, and the display name is
                    // rebuilt as key-count, the same format onCreate produces.
                    uris = Utils.insertList(uris, mViewPager.getCurrentItem(), returnedIntent.getData().toString());
                    imageName = Utils.insertList(imageName, mViewPager.getCurrentItem(), key + "-" + count);
                    mViewPager.setAdapter(new CustomPagerAdapter(this));
                } else {
                    // The photo comes from the file the camera apps were told to write in
                    // captureImage.
                    Utils.storeInFolder(datadir, key, Integer.parseInt(count), outputFileUri, this);
                    uris = Utils.insertList(uris, mViewPager.getCurrentItem(), outputFileUri.toString());
                    imageName = Utils.insertList(imageName, mViewPager.getCurrentItem(), key + "-" + count);
                    mViewPager.setAdapter(new CustomPagerAdapter(this));
                }
        }
    }
}
