/*
 * Feeds a RecyclerView with image slots, each showing a thumbnail and a label sized from the
 * screen width. Slots without a Uri show an add icon. A click on a slot goes to the
 * CallbackInterface at the same index. Once setCallbackNull has cleared that index, the click goes
 * to the hosting Context as a Callback_forPreview instead. customImageList and
 * callbackInterfaceList are matched by position, so the callback list needs an entry for every
 * image.
 */
package com.jaltara.appsyouneedpickupanddrop.CustomClasses;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.jaltara.appsyouneedpickupanddrop.R;

import java.util.List;

public class ImageAdapter_AtCustomer extends RecyclerView.Adapter<ImageAdapter_AtCustomer.ImageHolder>{

    private List<CustomImage> customImageList;
    private List<CallbackInterface> callbackInterfaceList;
    private Context context;
    private int image_type;
    private DisplayMetrics displayMetrics;
    private Callback_forPreview mCallback_forPreview;


    public ImageAdapter_AtCustomer(List<CustomImage> customImageList, List<CallbackInterface> callbackInterfaceList,
                                   Context context, int image_type, DisplayMetrics displayMetrics) {
        this.customImageList = customImageList;
        this.context = context;
        this.image_type = image_type;
        this.displayMetrics = displayMetrics;
        this.callbackInterfaceList = callbackInterfaceList;
        // Throws ClassCastException unless the context implements Callback_forPreview.
        mCallback_forPreview = (Callback_forPreview) this.context;
    }

    public class ImageHolder extends RecyclerView.ViewHolder{

        private ImageView addImageView;
        private TextView textView;

        public ImageHolder(View view){
            super(view);

             addImageView = (ImageView) view.findViewById(R.id.imageView);
             textView = (TextView) view.findViewById(R.id.textView);
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_image, parent, false);
        // Sizes come from the screen width, not the parent: on a 1080 px screen the row is
        // (int)421.2 = 421 px wide and the image is 345 px square.
        int width =  displayMetrics.widthPixels;
        itemView.getLayoutParams().width = (int) (width * 0.39);
        ImageView addImageView = (ImageView) itemView.findViewById(R.id.imageView);
        addImageView.getLayoutParams().width = (int) (width * 0.32);
        addImageView.getLayoutParams().height = (int) (width * 0.32);
        return new ImageHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        CustomImage customImage = customImageList.get(position);


        // A set Uri is cropped to 150 px square and rotated 90 degrees, while the add icon is not
        // rotated. NO_CACHE bypasses Picasso's memory cache, so each bind reads the source again.
        if(customImage.getImageUri()!=null){
            Picasso.with(context)
                    .load(customImage.getImageUri())
                    .resize(150,150)//check each device screen resolution with these dimensions or not
                    .centerCrop()
                    .rotate(90)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.addImageView);
        }
        else{
            Picasso.with(context)
                    .load(R.drawable.add_icon_for_image)
                    .resize(150,150)//check each device screen resolution with these dimensions or not
                    .centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.addImageView);
        }

        holder.textView.setText(customImage.getVisibleName());
        // Copied into a final local because the anonymous listener below captures it along with
        // position.
        final String imageName = customImage.getImageName();
        holder.addImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // A non-null callback at this index takes the selection with the adapter's image
                // type and the slot name. After setCallbackNull, the same click opens the preview
                // instead.
                if(callbackInterfaceList.get(position)!=null){
                    callbackInterfaceList.get(position).onHandleSelection(image_type,imageName);
                }
                else{

                    mCallback_forPreview.setPreview(image_type,position);

                }


            }
        });


    }

    @Override
    public int getItemCount() {
        return customImageList.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Switches the slot from selection to preview mode. This takes effect on the next click
     * without a rebind, since the listener reads the list when clicked.
     */
    public void setCallbackNull(int position) {
        callbackInterfaceList.set(position,null);
    }
}
