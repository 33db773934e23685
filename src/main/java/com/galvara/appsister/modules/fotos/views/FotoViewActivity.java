/*
 * Screen with a button and a crop view for one captured photo. The button checks the camera
 * permission and asks for it when it is missing. A successful camera result (request 100) adds a
 * FOTOS row with fixed field values and imageStoragePath as FILE_PATH, refreshes the gallery at
 * that path and decodes the image into the views. Server replies are ignored.
 */
package com.galvara.appsister.modules.fotos.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.CameraUtils;
import com.galvara.appsister.lib.commons.Dao;
import com.galvara.appsister.lib.components.EpButton;

import java.io.Serializable;
import java.util.HashMap;

public class FotoViewActivity extends AsyncActivity {
    /**
     * Static path used as the row's FILE_PATH, for the gallery refresh and for decoding the
     * preview.
     */
    private static String imageStoragePath;
    private CropImageView mCropImageView;
    private ImageView iv;
    private Dao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_view);

        EpButton btnSearch = (EpButton) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Without permission it only asks for it, so the user must tap again.
                if(CameraUtils.checkPermissions(getApplicationContext()) == true) {
                    captureImage();
                } else {
                    CameraUtils.requestPermission(FotoViewActivity.this);
                }
            }
        });

        mCropImageView = (CropImageView) findViewById(R.id.cropView);

    }

    /**
     * Replies are ignored by this screen.
     */
    @Override
    public void SetReturnDados(Serializable object) {

    }

    private void captureImage() {
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                // refresh gallery
                // display it in image view
                dao = new Dao(this);
                dao.setTable("FOTOS");
                HashMap<String,String> o = new HashMap<String,String>();
                o.put("CONTAINER","1");
                o.put("CNTR_ID","1");
                o.put("PRECAD_ID",null);
                o.put("ANO", "2018");
                o.put("MES", "07");
                o.put("DIA", "26");
                o.put("FILE_PATH",imageStoragePath);
                o.put("FILE_NAME", "verNOME");
                o.put("HAS_SEND", "0");
                dao.Add(o);
                CameraUtils.refreshGallery(getApplicationContext(),imageStoragePath);
                previewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture

            } else {
                // failed to capture image

            }
        }
    }

    /*
 * Display image from a path to ImageView
 */
    private void previewCapturedImage() {
        try {
            // The crop view is given the bitmap before iv. A NullPointerException at either step
            // is printed and ends the preview, and the crop view may already hold the image.
            Bitmap bitmap = CameraUtils.optimizeBitmap(8, imageStoragePath);
            mCropImageView.setImageBitmap(bitmap);
            iv.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
