/*
 * Stores containers and photo records in local tables through Dao, prepares an output file and
 * starts the device camera on it, and turns captured or picked images into upright, downsampled
 * JPEGs. Each upload method walks a list of photo maps, checks connectivity for every entry,
 * encodes the image as Base64 JPEG and sends it with the record's metadata through one
 * RestOpObject per photo. Data moves between the methods through shared map keys: SaveFoto writes
 * FILE_PATH (directory only), FILE_NAME, ANO, MES and DIA, which the upload methods read back to
 * rebuild the path and fill the date parameters. All methods are static and keep no state of their
 * own.
 */
package com.galvara.appsister.modules.fotos.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.Base64;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.CameraUtils;
import com.galvara.appsister.lib.commons.Dao;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FotoHelper {

    /**
     * Inserts a CONTAINERS row with HAS_FOTO set to "0", then copies the inserted values onto the
     * map that dao.Add returned, so the caller gets both in one map.
     */
    public static HashMap<String,String> SaveContainer(Context cntx, String crun_id,String precad_id, String container){
        Dao dao = new Dao(cntx);
        dao.setTable("CONTAINERS");

        HashMap<String,String> o = new HashMap<>();
        o.put("CONTAINER",container);
        o.put("CRUN_ID",crun_id);
        o.put("PRECAD_ID",precad_id);
        o.put("HAS_FOTO","0");

        HashMap<String,String> save = dao.Add(o);

        dao.CloseConnection();

        // The copy happens after CloseConnection because it only touches in-memory maps; these
        // puts overwrite any same-named keys that Add returned.
        save.put("CONTAINER",o.get("CONTAINER"));
        save.put("CRUN_ID",o.get("CRUN_ID"));
        save.put("PRECAD_ID",o.get("PRECAD_ID"));
        save.put("HAS_FOTO","0");

        return save;
    }

    /**
     * Reads the image from CameraUtils.STORAGE_PATH plus the file's name, not from the File's own
     * path, so the file must sit in that directory. It rotates the image by its EXIF angle,
     * re-encodes it as JPEG at quality 80 and overwrites the same file with the upright pixels.
     */
    public static Bitmap UploadFoto(File file){
        Bitmap bmp = null;

        try {
            String pathFile = CameraUtils.STORAGE_PATH + file.getName();
            InputStream is;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            is= new FileInputStream(pathFile);


            System.out.println(" ==> IST: "+is);

            Matrix matrix;
            // Only the EXIF read uses this stream; it is closed before the bitmap is decoded again
            // from the path.
            try {
                matrix = rotateImage(is);
            } finally {
                is.close();
            }

            bmp = CameraUtils.optimizeBitmap(2,pathFile);

            System.out.println(" ==> W: "+bmp.getWidth());
            System.out.println(" ==> H: "+bmp.getHeight());

            // Applying the EXIF matrix here bakes the rotation into the pixels; filter=true
            // smooths the transformed result.
            bmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG,80,jpg);
            System.out.println(" ==> BMP: "+bmp);

            FileOutputStream os = new FileOutputStream(pathFile);
            try {
                os.write(jpg.toByteArray());
                os.flush();
            } finally {
                os.close();
            }
        }catch (Exception ex) {
            System.out.print("================= =====> ERROR: "+ex.getMessage());
        }

        return bmp;
    }

    /**
     * Returns a power of two, never less than 2, even when the image already fits. Each doubling
     * needs both half-dimensions divided by the current value to still reach the requested size.
     * For 10000x5000 against 2312x1042: halves are 5000 and 2500, 2500/2=1250 and 5000/2=2500
     * pass, so 4; then 2500/4=625 fails, giving 4.
     */
    public static int calculateInSampleSize(int width,int height, int reqWidth,int reqHeight){
        int inSampleSize = 2;
        if(height > reqHeight || width > reqWidth){
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while((halfHeight / inSampleSize >= reqHeight) && (halfWidth / inSampleSize >= reqWidth)){
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Adds a FOTOS row for a photo just taken, marked HAS_SEND "0" and stamped with today's date
     * from the device clock. Only container and the file name are stored from the arguments.
     */
    public static void SaveFoto(Context cntx,String container,String crun_id,String  precad_id,File file){

        Date hj = new Date();
        Dao dao = new Dao(cntx);
        dao.setTable("FOTOS");

        HashMap<String,String> foto = new HashMap<>();
        foto.put("CONTAINER",container);
        // Date's deprecated getters count years from 1900 and months from 0, hence the offsets;
        // month and day are zero-padded to two digits, so March 7 gives MES "03" and DIA "07".
        foto.put("ANO",String.valueOf(hj.getYear() + 1900));
        foto.put("MES",String.valueOf(hj.getMonth() + 1).length() < 2 ? "0"+String.valueOf(hj.getMonth() + 1) : String.valueOf(hj.getMonth() + 1));
        foto.put("DIA",String.valueOf(hj.getDate()).length() < 2 ? "0"+String.valueOf(hj.getDate()) : String.valueOf(hj.getDate()));
        // Only the directory is stored here; readers join FILE_PATH and FILE_NAME with
        // File.separator to rebuild the full path.
        foto.put("FILE_PATH",CameraUtils.STORAGE_PATH);
        foto.put("FILE_NAME",file.getName());
        foto.put("HAS_SEND","0");
        dao.Add(foto);

        dao.CloseConnection();
    }

    public static File BuildFile(String container){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        String fname = CameraUtils.getFileName(1,container);
        File file = CameraUtils.getOutputMediaFile(fname);

        return file;
    }

    /**
     * Asks a camera app to write the full-size capture straight into the given file. The result
     * comes back to this activity's onActivityResult with request code 100, so the caller must
     * handle that code. The portrait extra is only a request that the camera app may ignore.
     */
    public static void CaptureImage(Activity activity,File file){
        Intent  intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri = CameraUtils.getOutputMediaFileUri(activity.getApplicationContext(),file);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,fileUri);
        intent.putExtra(android.provider.MediaStore.EXTRA_SCREEN_ORIENTATION,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.startActivityForResult(intent,100);
    }

    /**
     * Same as the activity version, except that the result is delivered to the fragment's
     * onActivityResult with request code 100. No orientation extra is sent here.
     */
    public static void CaptureImage(AsyncFragment fragment,File file){
        Intent  intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri = CameraUtils.getOutputMediaFileUri(fragment.getActivity().getApplicationContext(),file);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,fileUri);
        fragment.startActivityForResult(intent,100);
    }

    /**
     * Builds a matrix that rotates an image by its EXIF orientation angle. The InputStream
     * constructor of android.media.ExifInterface exists only from API 24, so older devices always
     * get the identity matrix. Orientations other than 90, 180 and 270, such as flips, also give
     * angle 0. The stream is consumed but not closed; closing it is left to the caller.
     */
    public static Matrix rotateImage(InputStream is) throws IOException{

        Matrix matrix = new Matrix();

        int angle = 0;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            ExifInterface exInt = new ExifInterface(is);
            int orientation = exInt.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            System.out.println(" ==> ORI: "+orientation);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        }
        matrix.postRotate(angle);
        return matrix;
    }


    /**
     * Uploads each photo map to the FotoSave operation. Connectivity is checked per entry, so
     * entries found while offline are skipped, not retried, and later entries still go out if the
     * connection returns.
     */
    public static void EnviarFotos(AsyncFragment fragment,ArrayList<HashMap<String,String>> files,String crun_id,String precad_id,String container){
        if(files != null && files.size() > 0){
            Date hj = new Date();
            boolean offline = false;

            for(HashMap<String,String> o : files){
                if(Helper.CheckConection(fragment.getActivity())){
                    Bitmap bmp = null;

                    // Together with the inner check, this branch runs only when LOCAL exists and
                    // equals "FOLDER". Then FILE_PATH holds a content URI rather than a directory;
                    // any other map is decoded from FILE_PATH plus FILE_NAME.
                    if(o.containsKey("LOCAL") && (!o.containsKey("LOCAL") || o.get("LOCAL").equals("FOLDER"))){

                        if(o.containsKey("LOCAL") && o.get("LOCAL").equals("FOLDER")){
                            System.out.println(o.get("FILE_PATH"));

                            try {
                                // A content stream can be read only once, so the URI is opened
                                // three times: for the EXIF rotation, for a bounds-only decode,
                                // and for the sampled decode.
                                Uri uri = Uri.parse(o.get("FILE_PATH"));
                                InputStream is = fragment.getActivity().getContentResolver().openInputStream(uri);

                                Matrix matrix;
                                try {
                                    matrix = rotateImage(is);
                                } finally {
                                    is.close();
                                }

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;

                                is = fragment.getActivity().getContentResolver().openInputStream(uri);
                                try {
                                    // With inJustDecodeBounds set this decode returns null and
                                    // only fills outWidth and outHeight, which the sample size
                                    // below needs.
                                    bmp = BitmapFactory.decodeStream(is, null, options);
                                } finally {
                                    is.close();
                                }

                                // Images decode to about 1/2, 1/4, ... of their size; for a
                                // 4000x3000 photo the halves 2000 and 1500 already fail the
                                // 2312x1042 test, so the result is 2, giving 2000x1500.
                                options.inSampleSize = calculateInSampleSize(options.outWidth,options.outHeight,2312,1042);

                                options.inJustDecodeBounds = false;
                                is = fragment.getActivity().getContentResolver().openInputStream(uri);
                                try {
                                    bmp = BitmapFactory.decodeStream(is, null, options);
                                } finally {
                                    is.close();
                                }

                                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                            }catch (Exception ex){
                                System.out.println(" ==> ERR: "+ex.getMessage());
                            }
                        }
                    }else
                        try{
                            bmp = BitmapFactory.decodeFile(o.get("FILE_PATH") + File.separator + o.get("FILE_NAME"));

                            System.out.print(" ==> BMP FINAL: "+bmp);
                        }catch (Exception ex){
                            System.out.print(" ==> ERR: "+ex.getMessage());
                        }

                    if(bmp != null){
                        //send picture to save at server
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        // Base64.DEFAULT inserts line breaks into the encoded text; the server
                        // receives the JPEG bytes in that form as the imagem parameter.
                        bmp.compress(Bitmap.CompressFormat.JPEG,80,stream);

                        byte[] byteArray = stream.toByteArray();

                        String imgString = Base64.encodeToString(byteArray,Base64.DEFAULT);

                        RestOpObject rest = new RestOpObject(fragment);
                        rest.FILE = "fotos.asmx";
                        rest.OPERATION_NAME = "FotoSave";

                        rest.addParam("crun_id",crun_id);
                        rest.addParam("precad_id",precad_id);
                        rest.addParam("container",container);
                        rest.addParam("file_name",o.get("FILE_NAME"));
                        rest.addParam("ano",o.get("ANO"));
                        rest.addParam("mes",o.get("MES"));
                        rest.addParam("dia",o.get("DIA"));
                        rest.addParam("depot",o.get("DEPOT"));
                        rest.addParam("tipo",o.get("TIPO"));
                        rest.addParam("login", Program.USER.get("USUA_LOGIN"));
                        rest.addParam("imagem",imgString);

                        rest.execute();


                    }else {
                        // Shown once for each photo that could not be decoded, while the remaining
                        // photos still upload.
                        PopUp.Alert(fragment.getActivity(),"Atenção","Não Foi Possível Criar a Imagem");
                    }
                }else if(!offline) {
                    // The flag limits the NoInternetActivity launch to one per call, however many
                    // entries fail the connectivity check.
                    offline = true;
                    Intent i = new Intent(fragment.getContext(), NoInternetActivity.class);
                    // The host's menu screen (its module's search) is passed as "destino" so
                    // NoInternetActivity knows where to return.
                    int item = fragment.getActivity().getIntent().getIntExtra("item", 0);
                    i.putExtra("destino",Program.PERMISSOES.get(item).getItent());
                    i.putExtra("item",item);
                    fragment.startActivity(i);
                }

            }


        }
    }

    /**
     * Activity variant of the FotoSave upload: it always decodes from FILE_PATH plus FILE_NAME,
     * applies no rotation, uses JPEG quality 100, and skips undecodable files without an alert.
     */
    public static void EnviarFotos(AsyncActivity activity,ArrayList<HashMap<String,String>> files,String crun_id,String  precad_id,String container){
        if(files != null && files.size() > 0){
            Date hj = new Date();
            boolean offline = false;

            for(HashMap<String,String> o : files){
                if(Helper.CheckConection(activity)){

                    Bitmap bmp = BitmapFactory.decodeFile(o.get("FILE_PATH") + File.separator + o.get("FILE_NAME"));
                    if(bmp == null) continue;

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    bmp.compress(Bitmap.CompressFormat.JPEG,100,stream);

                    String imgString = Base64.encodeToString(stream.toByteArray(),Base64.DEFAULT);

                    RestOpObject rest = new RestOpObject(activity);
                    rest.FILE = "fotos.asmx";
                    rest.OPERATION_NAME = "FotoSave";

                    rest.addParam("crun_id",crun_id);
                    rest.addParam("precad_id",precad_id);
                    rest.addParam("container",container);
                    rest.addParam("file_name",o.get("FILE_NAME"));
                    rest.addParam("ano",o.get("ANO"));
                    rest.addParam("mes",o.get("MES"));
                    rest.addParam("dia",o.get("DIA"));
                    rest.addParam("depot",o.get("DEPOT"));
                    rest.addParam("tipo",o.get("TIPO"));
                    rest.addParam("login", Program.USER.get("USUA_LOGIN"));
                    rest.addParam("imagem",imgString);

                    rest.execute();

                }else if(!offline) {
                    offline = true;
                    Intent i = new Intent(activity, NoInternetActivity.class);
                    // Here "destino" is the calling activity's class, not an intent taken from
                    // Program.PERMISSOES as in the fragment variant.
                    i.putExtra("destino",activity.getClass());
                    activity.startActivity(i);
                }

            }


        }
    }




    /**
     * Sends each photo to the SaveFotoContainer operation of visual_check.asmx. Decoding, skipping
     * and offline handling match the activity variant of EnviarFotos, and the login comes from the
     * caller instead of Program.USER.
     */
    public static void EnviarFotosVisual(AsyncFragment fragment,ArrayList<HashMap<String,String>> files,String crun_id,String visual_check,String container,String login){
        if(files != null && files.size() > 0){
            Date hj = new Date();
            boolean offline = false;

            for(HashMap<String,String> o : files){
                if(Helper.CheckConection(fragment.getActivity())){

                    Bitmap bmp = BitmapFactory.decodeFile(o.get("FILE_PATH") + File.separator + o.get("FILE_NAME"));
                    if(bmp == null) continue;

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    bmp.compress(Bitmap.CompressFormat.JPEG,100,stream);

                    String imgString = Base64.encodeToString(stream.toByteArray(),Base64.DEFAULT);

                    RestOpObject rest = new RestOpObject(fragment);
                    rest.FILE = "visual_check.asmx";
                    rest.OPERATION_NAME = "SaveFotoContainer";

                    rest.addParam("crun_id",crun_id);
                    rest.addParam("container",container);
                    rest.addParam("file_name",o.get("FILE_NAME"));
                    rest.addParam("ano",o.get("ANO"));
                    rest.addParam("mes",o.get("MES"));
                    rest.addParam("dia",o.get("DIA"));
                    rest.addParam("imagem",imgString);
                    rest.addParam("container",container);
                    rest.addParam("login",login);
                    rest.addParam("token","");

                    rest.execute();

                }else if(!offline) {
                    // As in the fragment upload, NoInternetActivity is started at most once per
                    // call and receives the PERMISSOES intent and index for "item".
                    offline = true;
                    Intent i = new Intent(fragment.getContext(), NoInternetActivity.class);
                    int item = fragment.getActivity().getIntent().getIntExtra("item", 0);
                    i.putExtra("destino",Program.PERMISSOES.get(item).getItent());
                    i.putExtra("item",item);
                    fragment.startActivity(i);
                }

            }


        }
    }




}
