/*
 * Feeds a list of photos to a list view. Each row shows one image, loaded with Picasso from the
 * FOTO_CAMINHO value of its map, either as a local file path or as a URL, plus an optional delete
 * icon. Callers pick the source with the type argument and may turn on the icon and attach a
 * Callable. Clicking the icon stores the row position in the static pos before invoking that
 * Callable, so the callback reads pos to know which row was chosen.
 */
package com.galvara.appsister.lib.commons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.EpTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class ImageListAdapter extends ArrayAdapter
{
    /**
     * Row position of the last delete-icon click; it is static, so every adapter shares it, and it
     * is written just before the callback runs.
     */
    public static int pos = 0;

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> imageUrls;
    private boolean show_icon_right = false;
    private Callable<Void> callback =null;
    /**
     * Only the exact value "local" loads FOTO_CAMINHO as a file; any other value, including this
     * default, treats it as a URL.
     */
    private String type ="externo";

    public ImageListAdapter(Context context, ArrayList<HashMap<String, String>> imageUrls) {
        super(context, R.layout._list_image, imageUrls);


        this.context = context;
        this.imageUrls = imageUrls;

        inflater = LayoutInflater.from(context);
    }


    public ImageListAdapter(Context context, ArrayList<HashMap<String, String>> imageUrls,String type) {
        super(context, R.layout._list_image, imageUrls);

        this.type=type;
        this.context = context;
        this.imageUrls = imageUrls;

        inflater = LayoutInflater.from(context);
    }


    public void setShowIconRight(boolean show)
    {
        this.show_icon_right = show;
    }

    public void setCallback(Callable<Void> callable)
    {
        this.callback = callable;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final View v;
        // A row is inflated only when no recycled view is offered.
        if (view == null) {
            v = inflater.inflate(R.layout._list_image, parent, false);

        }else{
            v=view;
        }

        final ImageView iv=(ImageView) v.findViewById(R.id.wrapImg);

        // The icon is drawn as a right-hand compound drawable; the click listener is attached only
        // when a callback has been set.
        if(this.show_icon_right){
            ((EpTextView)v.findViewById(R.id.iconRight)).setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.delete_cinza, 0 );

            if(this.callback!=null)
            {
                ((EpTextView)v.findViewById(R.id.iconRight)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try
                        {
                            // Set before call() because the Callable takes no arguments;
                            // exceptions from the callback are printed and not rethrown.
                            ImageListAdapter.pos = position;
                            callback.call();
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }else{
            ((EpTextView)v.findViewById(R.id.iconRight)).setVisibility(View.GONE);
        }



        // Both branches resize to 400 by 300 with centerInside and show icone_photo while loading
        // and on failure; they differ only in loading a File or a string path.
        if(type.equals("local"))
        {
            Picasso
                    .get()
                    .load(new File(imageUrls.get(position).get("FOTO_CAMINHO")))
                    .placeholder(R.drawable.icone_photo)
                    .error(R.drawable.icone_photo)
                    .centerInside()
                    .resize(400, 300)
                    .into(iv, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            System.out.println(imageUrls.get(position).get("FOTO_CAMINHO"));
                            System.out.println(e.getMessage());
                        }
                    });
        }

        else {
            Picasso
                    .get()
                    .load(imageUrls.get(position).get("FOTO_CAMINHO"))
                    .placeholder(R.drawable.icone_photo)
                    .error(R.drawable.icone_photo)
                    .centerInside()
                    .resize(400, 300)
                    .into(iv, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            System.out.println(imageUrls.get(position).get("FOTO_CAMINHO"));
                            System.out.println(e.getMessage());
                        }
                    });
        }


        return(v);
    }


}
