package com.galvara.appsister.lib.commons;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Requests the READ_PHONE_STATE permission on behalf of an Activity.
 */
public class ImeiUtils  {

    private Activity activity;

    private static ImeiUtils instance = null;
    /**
     * The request code must match the case handled in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    private String imei;

    public ImeiUtils(Activity cntx) {
        this.activity = cntx;
    }

    /**
     * Later calls ignore cntx, and the instance keeps the first Activity passed.
     */
    public static ImeiUtils getInstance(Activity cntx){
        if(instance == null){
            instance = new ImeiUtils(cntx);
        }

        return instance;
    }

    /**
     * A request is made only when the permission is not granted. Program.DELAY is set to 6000 only
     * in that case.
     */
    public void CeckPermission() {
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Program.DELAY = 6000;
            requestReadPhoneStatePermission();

        }
    }

    private void requestReadPhoneStatePermission() {
        final Activity cntx = activity;

        if (ActivityCompat.shouldShowRequestPermissionRationale(cntx, android.Manifest.permission.READ_PHONE_STATE)) {
            // Show an expanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.

            new AlertDialog.Builder(cntx)
                    .setTitle("Requisição de Permissão")
                    .setMessage("O AppSiaster necessita de acesso as informações do aparelhho!")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(cntx,
                                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                        }
                    })
                    .show();

        } else {

            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(cntx,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

      /**
       * This class is not an Activity, so the system never calls this. The owning Activity must
       * forward its own result here. Any result other than a single grant triggers another
       * request, unless the permission has been denied permanently.
       */
      public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, nothing else to do.

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                    // Ask again while the permission has not been denied permanently.
                    requestReadPhoneStatePermission();
                }
                return;
            }
        }
    }


}
