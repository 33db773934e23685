/*
 * Shows a signature pad in a window smaller than the screen, saves the drawing as a JPEG through
 * HelperAssinatura.UploadToGallery, and hands the folder path and file name back to the launching
 * activity before finishing. onCreate reads its inputs from intent extras. Of these, only
 * MOTORISTA, shown as a label, and the optional FILENAME, used as the file name, affect this
 * screen. Exit and back both finish without result data, and Clear empties the pad.
 */
package com.galvara.appsister.modules.assinatura.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.assinatura.lib.HelperAssinatura;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.Serializable;

public class AssinaturaActivity extends AsyncActivity {

    private SignaturePad mSignaturePad;
    private EpButton mSaveButton;
    private EpButton mClearButton;
    private EpButton mSairButton;

    private String operacao;
    private String crun_id;
    private String precad_id;
    private File file;
    private EpTextView txtMotorista;
    private String motorista;
    private String container;
    private String filename;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assinatura);


        // getExtras is null for an intent with no extras, so the launcher must supply at least one
        // extra.
        Bundle b = getIntent().getExtras();
        operacao = b.getString("OPERACAO");
        crun_id = b.getString("CRUN_ID");
        precad_id = b.getString("PRECAD_ID");
        motorista = b.getString("MOTORISTA");
        container = b.getString("CONTAINER");

        // Without FILENAME the field stays null, and UploadToGallery then generates a file name.
        if (b.containsKey("FILENAME")){

            filename = b.getString("FILENAME");

        }


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int w = dm.widthPixels;
        int h = dm.heightPixels;

        // Sizes the window to 96% of the screen width and 86% of its height; for example,
        // 1080x1920 pixels gives 1036x1651 after the int casts truncate.
        getWindow().setLayout((int)(w *.96), (int) (h * .86));

        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                //Event triggered when the pad is touched
            }

            @Override
            public void onSigned() {
                //Event triggered when the pad is signed
            }

            @Override
            public void onClear() {
                //Event triggered when the pad is cleared
            }
        });


        txtMotorista = (EpTextView) findViewById(R.id.txtMotorista);
        String mo = motorista;
        // A null or empty name leaves the label's text from the layout in place.
        if(mo!=null&&!mo.isEmpty()){

            txtMotorista.setText(mo);

        }



        mSairButton = (EpButton) findViewById(R.id.btnSair);
        mClearButton = (EpButton) findViewById(R.id.btnLimpar);
        mSaveButton = (EpButton) findViewById(R.id.btnSalvar);

        mSairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fechar();
            }
        });

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignaturePad.clear();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap bmp = mSignaturePad.getSignatureBitmap();

                // Nothing is returned and the screen stays open unless the pad has been signed and
                // the file was written.
                if (bmp!=null && !mSignaturePad.isEmpty()){
                    file = HelperAssinatura.UploadToGallery(bmp, filename);
                    if (file!=null)
                        Salvar();
                }

            }
        });


    }

    /**
     * Only prints what it receives; no request is started from this screen.
     */
    @Override
    public void SetReturnDados(Serializable object) {

        System.out.println(object);

    }

    @Override
    public void onBackPressed() {
        // Back closes the screen just as Exit does, with no result data.
        Fechar();
    }

    private void Fechar() {

        finish();

    }

    private void Salvar() {

        Intent it = new Intent();
        // GetStorageDir returns the same folder UploadToGallery wrote to.
        it.putExtra("PATH", HelperAssinatura.GetStorageDir("SisterOp/Signatures").getPath());
        it.putExtra("NAME",file.getName());
        // Code 0 equals Activity.RESULT_CANCELED, which a plain finish also yields, so a caller
        // tells a saved signature apart by the PATH and NAME extras.
        setResult(0,it);
        Fechar();

    }
}
