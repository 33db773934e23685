/*
 * Base activity that, on each resume and restart, reloads settings, reads the shared user and
 * permissions from preferences, and registers itself as Program.ACTIVITY. It also updates the
 * Bluetooth button and footer texts in whatever layout the subclass set. Subclasses must implement
 * SetReturnDados to receive a Serializable result. Views are looked up by id and skipped when the
 * layout lacks them, so layouts with or without a footer both work.
 */
package com.galvara.appsister.lib.commons;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.print.views.DeviceListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class AsyncActivity extends AppCompatActivity
{
    private ImageView btn;
    /**
     * Static, so the USER map from preferences is shared by every screen and replaced on each
     * resume or restart.
     */
    public static HashMap<String, String> usuario = null;
    public AsyncActivity acttivity = null;

    /**
     * onRestart repeats the same refresh; in both, super is called only after the views are
     * updated.
     */
    @Override
    protected void onResume( ) {
        Helper.LoadSettings( this );
        InitBtn( );
        Program.ACTIVITY = this;

        usuario = PreferencesHelper.Load( this, "USER", HashMap.class );
        Helper.BuildPermissions( PreferencesHelper.Load( AsyncActivity.this, "PERMISSOES", ArrayList.class ) );

        Helper.LoadSettings( this );


        SetTextsFooter( );

        super.onResume( );
    }

    @Override
    protected void onRestart( ) {

        Helper.LoadSettings( this );
        InitBtn( );
        Program.ACTIVITY = this;

        usuario = PreferencesHelper.Load( this, "USER", HashMap.class );
        Helper.BuildPermissions( PreferencesHelper.Load( AsyncActivity.this, "PERMISSOES", ArrayList.class ) );

        Helper.LoadSettings( this );

        SetTextsFooter( );


        super.onRestart( );
    }

    /**
     * Subclasses take their result object here; SplashScreenActivity, for example, accepts a
     * Configuracao or a HashMap.
     */
    public abstract void SetReturnDados( Serializable object );

    private void BluetoothSettings( ) {
        Intent act = new Intent( this, DeviceListActivity.class );
        startActivity( act );
    }

    /**
     * The button is wired and tinted only when Program.CONFIG has CONF_SHOW_BLUETOOTH equal to
     * "T"; with no CONFIG or any other value it is hidden with GONE.
     */
    private void InitBtn( ) {
        Configuracao Config = Program.CONFIG;

        if( Config != null && Config.getValues( ).containsKey( "CONF_SHOW_BLUETOOTH" ) &&
                Config.getValues( ).get( "CONF_SHOW_BLUETOOTH" ).equals( "T" ) ) {
            btn = ( (ImageView) findViewById( R.id.btnBluetoohBar ) );

            if( btn != null ) {
                btn.setOnClickListener( new View.OnClickListener( ) {
                    @Override
                    public void onClick( View view ) {
                        BluetoothSettings( );
                    }
                } );
                SetIcon( );
            }
        }
        else {
            btn = ( (ImageView) findViewById( R.id.btnBluetoohBar ) );
            if( btn != null )
                btn.setVisibility( View.GONE );
        }

    }

    /**
     * The tint follows the saved PRINT_DEVICE map: CONNECTED "1" gives btOn, and any other value
     * or no saved device gives btOff. Only called after the button was found.
     */
    private void SetIcon( ) {
        HashMap<String, String> Device = PreferencesHelper.Load( this, "PRINT_DEVICE", HashMap.class );
        btn = ( (ImageView) findViewById( R.id.btnBluetoohBar ) );
        if( Device != null && Device.containsKey( "CONNECTED" ) && Device.get( "CONNECTED" ).equals( "1" ) )
            btn.setColorFilter( getResources( ).getColor( R.color.btOn ) );
        else
            btn.setColorFilter( getResources( ).getColor( R.color.btOff ) );

    }

    private void SetTextsFooter( ) {
        Configuracao Config = Program.CONFIG;

        if( ( (EpTextView) findViewById( R.id.txtLocaliade ) ) != null ) {
            ( (EpTextView) findViewById( R.id.txtLocaliade ) ).setText(getResources().getString(R.string.app_name_footer));
        }

        // The login shown comes from Program.USER, not the usuario field, and is trimmed.
        if( Program.USER != null && Program.USER.containsKey( "USUA_LOGIN" ) ) {

            if( ( (EpTextView) findViewById( R.id.detailUsuarioLogado ) ) != null ) {
                ( (EpTextView) findViewById( R.id.detailUsuarioLogado ) ).setText( Program.USER.get( "USUA_LOGIN" ).trim( ) );
            }
        }

        // MOD is shown only when the key exists and USE_MOD is exactly "true"; otherwise txtMod
        // shows the release string.
        if( Config != null && Config.getValues( ).containsKey( "MOD" ) && "true".equals( Config.getValues( ).get( "USE_MOD" ) ) ) {
            if( ( (EpTextView) findViewById( R.id.txtMod ) ) != null ) {
                ( (EpTextView) findViewById( R.id.txtMod ) ).setText( Config.getValues( ).get( "MOD" ) );
            }
        }
        else {
            if( ( (EpTextView) findViewById( R.id.txtMod ) ) != null ) {
                ( (EpTextView) findViewById( R.id.txtMod ) ).setText(getResources().getString(R.string.app_release));
            }
        }
    }
}
