/*
 * Saves signature bitmaps as JPEG files in a SisterOp/Signatures folder under the public Pictures
 * directory, and uploads saved images. UploadToGallery picks the file name, either the caller's or
 * one from CameraUtils.getFileName, and ConvertBitmapToJPG flattens the bitmap onto white and
 * writes it. Enviar reads the file back from FILE_PATH and FILE_NAME, re-encodes it as Base64 JPEG
 * and posts it with its metadata to the Save operation of assinatura.asmx, or opens
 * NoInternetActivity when offline. EncodeImage repeats the encoding step for any path.
 */
package com.galvara.appsister.modules.assinatura.lib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.CameraUtils;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;

public class HelperAssinatura {

    /**
     * mkdirs creates missing parents, so a slash in albumName gives nested folders. Its result is
     * ignored, and the File is returned even if creation failed.
     */
    public static File GetStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        file.mkdirs();
        return file;
    }

    public static void ConvertBitmapToJPG(Bitmap bitmap, File photo) throws IOException {

        // JPEG has no alpha channel, so the bitmap is drawn over an opaque white copy of its own
        // size; transparent pad pixels then come out white.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0f, 0f, null);

        OutputStream stream = new FileOutputStream(photo);
        // Quality is 80 of 100, and FileOutputStream truncates any existing file at photo.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);

        stream.close();

    }

    /**
     * The file name comes from CameraUtils.getFileName with "SIG". On IOException the trace is
     * printed and null is returned.
     */
    public static File UploadToGallery(Bitmap signature) {

        File photo = null;

        try {

            photo = new File(GetStorageDir("SisterOp/Signatures"), CameraUtils.getFileName(1, "SIG"));

            ConvertBitmapToJPG(signature, photo);

        } catch (IOException e) {
            e.printStackTrace();
            photo = null;
        }

        return photo;
    }

    public static File UploadToGallery(Bitmap signature, String name) {
        File photo = null;
        // A null or empty name falls back to a generated name; any other name is used exactly as
        // given, extension included.
        if(name==null||name.equals("")){
            return UploadToGallery(signature);
        }else{
            try {

                photo = new File(GetStorageDir("SisterOp/Signatures"), name);

                ConvertBitmapToJPG(signature, photo);

            } catch (IOException e) {
                e.printStackTrace();
                photo = null;
            }
        }


        return photo;
    }

    public static void Enviar(AsyncActivity a, HashMap<String, String> o){
        Date d = new Date();

        if(Helper.CheckConection(a)) {

            // The file is decoded and compressed again at quality 80 rather than sent as its
            // stored bytes, so it must be an image BitmapFactory can decode.
            Bitmap bmp = BitmapFactory.decodeFile(o.get("FILE_PATH") + File.separator + o.get("FILE_NAME"));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byte[] byteArray = stream.toByteArray();
            // Base64.DEFAULT wraps lines, so the imagem value contains line breaks.
            String encode = Base64.encodeToString(byteArray, Base64.DEFAULT);

            RestOpObject rest = new RestOpObject(a);
            rest.FILE = "assinatura.asmx";
            rest.OPERATION_NAME = "Save";
            System.out.println(" ==================> OPERACAO: " + o.get("OPERACAO"));
            // Each parameter copies one key of o, for example MOTO into moto_name; a key absent
            // from o gives null from get.
            rest.addParam("operacao", o.get("OPERACAO"));
            System.out.println(" ==================> CRUN_ID: " + o.get("CRUN_ID"));
            rest.addParam("crun_id", o.get("CRUN_ID"));
            System.out.println(" ==================> PRECAD_ID: " + o.get("PRECAD_ID"));
            rest.addParam("precad_id", o.get("PRECAD_ID"));
            System.out.println(" ==================> MOTO: " + o.get("MOTO"));
            rest.addParam("moto_name", o.get("MOTO"));
            System.out.println(" ==================> CNTR: " + o.get("CONTAINER"));
            rest.addParam("container", o.get("CONTAINER"));
            System.out.println(" ==================> FNAME: " + o.get("FILE_NAME"));
            rest.addParam("file_name", o.get("FILE_NAME"));
            System.out.println(" ==================> ANO: " + o.get("ANO"));
            rest.addParam("ano", o.get("ANO"));
            System.out.println(" ==================> MES: " + o.get("MES"));
            rest.addParam("mes", o.get("MES"));
            System.out.println(" ==================> DIA: " + o.get("DIA"));
            rest.addParam("dia", o.get("DIA"));
            System.out.println(" ==================> ENCODE: " + encode);
            rest.addParam("imagem", encode);

            System.out.println(" ==================> login: " + Program.USER.get("USUA_LOGIN"));
            // The login comes from Program.USER rather than from o.
            rest.addParam("login", Program.USER.get("USUA_LOGIN"));
            System.out.println(" ==================> DEPOT: " + o.get("DEPOT"));
            rest.addParam("depot", o.get("DEPOT"));

            rest.addParam("chave", Token.BuildKey());

            rest.execute();

        }else{

            // When offline, nothing is encoded or sent; the calling activity's class goes to
            // NoInternetActivity as destino.
            Intent i = new Intent(a, NoInternetActivity.class);
            i.putExtra("destino", a.getClass());
            a.startActivity(i);

        }

    }

    /**
     * Runs the same decode, quality-80 JPEG and Base64.DEFAULT steps as Enviar, for a full file
     * path.
     */
    public static String EncodeImage(String file){

        Date d = new Date();
        Bitmap bmp = BitmapFactory.decodeFile(file);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        byte[] byteArray = stream.toByteArray();
        String encode = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encode;
    }

}
