/*
 * Decides at startup where the app goes: a client or key setup screen, a no-internet screen, a
 * server validation, or a remote settings load that ends at login. onCreate clears preferences,
 * loads settings, and raises the stored APP_VERSION if the build is newer. Init then waits
 * Program.DELAY ms and routes on the shared Program.SETTING map. ValidateApp and InitApp send
 * web-service requests. SetReturnDados handles a Configuracao or a HashMap reply keyed by OPT,
 * writes changed settings to the CONFIGURACAO table, and then continues, opens another screen, or
 * exits the process. Program.SETTING is one shared map that several steps change in place and
 * write back.
 */
package com.galvara.appsister;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.format.DateFormat;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Dao;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.deposito.lib.Deposito;
import com.galvara.appsister.modules.deposito.lib.Depositos;
import com.galvara.appsister.modules.deposito.lib.RestOpInit;
import com.galvara.appsister.modules.usuarios.views.LoginActivity;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Extends AsyncActivity, so SetReturnDados is the required callback, and the base class refreshes
 * settings, user state and footer on resume.
 */
public class SplashScreenActivity extends AsyncActivity
{

    byte FONT_TYPE;
    private static BluetoothSocket btsocket;
    private static OutputStream btoutputstream;

    /**
     * Copied from Program.WS_URL_EP in onCreate; Init probes it with Helper.CheckUrlStatus before
     * choosing between validation and a direct settings load.
     */
    private static String URL_EP = "";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splash_screen );

        // permitAll lifts StrictMode penalties on the main thread, where this method and the
        // Handler-posted routing in Init both run, so disk or network work there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy( policy );

        // Preferences are cleared and settings reloaded before AdjustVersion and Init, both of
        // which read Program.SETTING.
        PreferencesHelper.Clear( this );
        Helper.LoadSettings( this );

        URL_EP = Program.WS_URL_EP;

        // Runs before Init so that the APP_VERSION later sent by ValidateApp is the build's
        // version whenever the stored one was older.
        AdjustVersion( );

        Init( );
    }

    /**
     * Checks run in a fixed order: no settings, then missing WS_URL_APP_OPERACIONAL, then
     * connectivity, then endpoint reachability, then DATA_ATUALIZACAO; the first failing check
     * picks the screen.
     */
    private void Init( ) {
        // Created on the UI thread, so the posted Runnable runs on the main thread after
        // Program.DELAY milliseconds.
        Handler handle = new Handler();

        handle.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        System.out.println( " ==========================> Program.SETTING" );
                        System.out.println( Program.SETTING == null ? null : Program.SETTING.keySet( ) );

                        // With no settings map, client setup opens; finish is not called, so the
                        // splash stays on the back stack.
                        if( Program.SETTING == null ) {
                            Intent intent = new Intent( SplashScreenActivity.this, ConfiguraClienteActivity.class );
                            startActivity( intent );
                        }
                        else if( Program.SETTING != null && Program.SETTING instanceof HashMap && Program.SETTING.get( "WS_URL_APP_OPERACIONAL" ) == null ) {
                            // Settings exist but have no WS_URL_APP_OPERACIONAL, so the key setup
                            // screen opens instead.
                            Intent intent = new Intent( SplashScreenActivity.this, ConfiguraKeyActivity.class );
                            startActivity( intent );
                        }
                        else {
                            // CHECK INTERNET AND UPDATE
                            if( Helper.CheckConection( SplashScreenActivity.this ) ) {

                                // Validation is only tried when the endpoint answers; an
                                // unreachable endpoint falls back to InitApp without validation.
                                if( Helper.CheckUrlStatus( URL_EP ) ) {

                                    //Checa a data de atualização
                                    if( Program.SETTING != null && Program.SETTING instanceof HashMap &&
                                            Program.SETTING.get( "DATA_ATUALIZACAO" ) != null &&
                                            !Program.SETTING.get( "DATA_ATUALIZACAO" ).equals( "" ) ) {
                                        new DateFormat( );
                                        new Date( );
                                        String dtUpdateVerify;

                                        if( Program.SETTING.get( "DATA_ATUALIZACAO" ).contains( " " ) )
                                            dtUpdateVerify = Program.SETTING.get( "DATA_ATUALIZACAO" ).split( " " )[ 0 ];
                                        else
                                            dtUpdateVerify = Program.SETTING.get( "DATA_ATUALIZACAO" );

                                        // Only a non-empty DATA_ATUALIZACAO leads to server
                                        // validation; an empty or missing one goes straight to
                                        // InitApp. The "validate" option set in ValidateApp is the
                                        // OPT value SetReturnDados branches on.
                                        ValidateApp( );


                                    }
                                    else {
                                        InitApp( );
                                    }
                                }
                                else {
                                    System.out.println( "=====> N CONSEGUIU ACESSAR A EP - INCIA DIRETO" );
                                    InitApp();
                                }
                            }
                            else {
                                // Without a connection, NoInternetActivity is opened with this
                                // class in the "destino" extra.
                                Intent i = new Intent( SplashScreenActivity.this, NoInternetActivity.class );
                                i.putExtra( "destino", SplashScreenActivity.class );
                                startActivity( i );
                            }
                        }
                    }
                }, Program.DELAY );

    }

    /**
     * Dots are stripped and the digits compared as integers. For example, stored "2.1" becomes 21
     * and build "2.10" becomes 210, so the row is updated. Stored "2.10" (210) against build "2.9"
     * (29) is not. A non-numeric part makes parseInt throw NumberFormatException.
     */
    private void AdjustVersion( ) {
        if( Program.SETTING != null && Program.SETTING.get( "APP_VERSION" ) != null &&
                !Program.SETTING.get( "APP_VERSION" ).equals( "" ) ) {

            String VersionDB = Program.SETTING.get( "APP_VERSION" ).replace( ".", "" );
            String VersionApp = this.getResources( ).getString( R.string.app_version ).replace( ".", "" );

            if( Integer.parseInt( VersionDB ) < ( Integer.parseInt( VersionApp ) ) ) {
                Dao DaoJava = new Dao( SplashScreenActivity.this );
                DaoJava.setTable( "CONFIGURACAO" );
                DaoJava.setCOL_ID( "ID" );

                // Temp is the same map object as Program.SETTING, so removing SUCCESS and ERROR
                // changes the shared settings before the row is written.
                HashMap<String, String> Temp = Program.SETTING;
                Temp.remove( "SUCCESS" );
                Temp.remove( "ERROR" );

                Temp.put( "APP_VERSION", this.getResources( ).getString( R.string.app_version ) );
                DaoJava.Update( Temp );

                Program.SETTING = Temp;

                DaoJava.CloseConnection( );
            }

        }
    }

    /**
     * Points the shared Program.URL_WEBSERVICE and PREFIX at the endpoint, then sends the stored
     * CNPJ, CHAVE, IMEI and APP_VERSION to ValidateInstall with option "validate".
     */
    private void ValidateApp( ) {
        System.out.println( "  =====> VALIDATE APP" );
        Program.URL_WEBSERVICE = Program.WS_URL_EP;
        Program.PREFIX = "/exemplo/api";

        RestOpObject rest = new RestOpObject( this );
        rest.FILE = "app_operacional.asmx";

        rest.setOpt( "validate" );
        rest.OPERATION_NAME = "ValidateInstall";

        rest.addParam( "cnpj", Program.SETTING.get( "CNPJ" ) );
        rest.addParam( "chave", Program.SETTING.get( "CHAVE" ) );
        rest.addParam( "imei", Program.SETTING.get( "IMEI" ) );
        rest.addParam( "version", Program.SETTING.get( "APP_VERSION" ) );
        rest.addParam( "key", "YOUR_API_KEY" );

        rest.execute( );
    }

    private void CheckVersion( ) {
        System.out.println( "  =====> CHECK VERSION" );

        Program.URL_WEBSERVICE = Program.WS_URL_EP;
        Program.PREFIX = "/exemplo/api";

        RestOpObject rest = new RestOpObject( this );

        rest.FILE = "app_operacional.asmx";

        rest.setOpt( "version" );
        rest.OPERATION_NAME = "CheckVersion";

        rest.addParam( "version", Program.SETTING.get( "APP_VERSION" ) );
        rest.addParam( "key", "YOUR_API_KEY" );

        rest.execute( );
    }

    /**
     * Goes ahead when Helper.SetUrlWebService leaves a non-empty URL, or otherwise when
     * CONF_SHOW_OFICINA_ENTRADA is non-empty. The second test only runs for a null or empty URL,
     * and it needs that key present in SETTING because get returns null for a missing key.
     */
    private void InitApp( ) {
        Helper.SetUrlWebService( SplashScreenActivity.this );

        if( ( Program.URL_WEBSERVICE != null && !Program.URL_WEBSERVICE.equals( "" ) ) ||
                !Program.SETTING.get( "CONF_SHOW_OFICINA_ENTRADA" ).equals( "" ) ) {
            Program.T_SEL = null;

            //Carrega as Congifurações
            RestOpInit Rest = new RestOpInit( this );

            Rest.FILE = "configuracao.asmx";

            Rest.OPERATION_NAME = "Load";

            // Parameter names are the numbers "1" to "12"; each value names one configuration
            // setting requested from Load.
            Rest.addParam( "1", "CONF_MSG_MOBILE_PUBLIC_AREA" );
            Rest.addParam( "2", "CONF_FIRMA" );
            Rest.addParam( "3", "CONF_ENDERECO" );
            Rest.addParam( "4", "CONF_TELEFONES" );
            Rest.addParam( "5", "CONF_CEP" );
            Rest.addParam( "6", "CONF_CODIGO" );
            Rest.addParam( "7", "CONF_SHOW_BLUETOOTH" );
            Rest.addParam( "8", "CONF_SHOW_OFICINA_ENTRADA" );
            Rest.addParam( "9", "CONF_COPIA_INTER_IN" );
            Rest.addParam( "10", "CONF_COPIA_INTER_OUT" );
            Rest.addParam( "11", "CONF_SHOW_OKREPARADO" );
            Rest.addParam( "12", "CONF_SIGN_RECEBIMENTO" );

            Rest.execute( );
        }
        else {
            // With no usable address the user is asked to reopen the app, and the alert's callback
            // calls Close, which ends the process.
            PopUp.Alert( SplashScreenActivity.this, "Atenção", "Não foi possível conectar ao servidor!" + "\nPor favor tente abrir novamente.", new Callable<Void>( ) {
                @Override
                public Void call( ) throws Exception {
                    Close( );
                    return null;
                }
            } );
        }
    }

    /**
     * Branches on the runtime type: a Configuracao completes startup, a HashMap is dispatched on
     * its OPT value, and null or any other object is ignored.
     */
    @Override
    public void SetReturnDados( Serializable object ) {
        if( object != null && object instanceof Configuracao ) {
            // Stored globally, where AsyncActivity reads it for the Bluetooth button and the
            // footer on later screens.
            Program.CONFIG = (Configuracao) object;

            Dao DaoJava = new Dao( SplashScreenActivity.this );
            DaoJava.setTable( "CONFIGURACAO" );
            DaoJava.setCOL_ID( "ID" );

            HashMap<String, String> Temp = Program.SETTING;
            Temp.remove( "SUCCESS" );
            Temp.remove( "ERROR" );

            // SETTING is written back without SUCCESS and ERROR before LoginActivity opens, and
            // finish removes the splash so Back does not return to it.
            DaoJava.Update( Temp );

            DaoJava.CloseConnection( );

            Program.CONFIG = (Configuracao) object;
            Intent intent = new Intent( this, LoginActivity.class );
            startActivity( intent );
            finish( );
        }
        else if( object != null && object instanceof HashMap ) {
            HashMap<String, String> result = (HashMap<String, String>) object;
            if( result.get( "OPT" ).equals( "validate" ) ) {

                Dao DaoJava = new Dao( SplashScreenActivity.this );
                DaoJava.setTable( "CONFIGURACAO" );
                DaoJava.setCOL_ID( "ID" );

                if( Boolean.parseBoolean( result.get( "SUCCESS" ) ) && result.get( "ERROR" ).equals( "" ) ) {

                    // When WS_ONLINE is "false", the server's values are not saved and settings
                    // are loaded directly.
                    if( result.containsKey( "WS_ONLINE" ) && result.get( "WS_ONLINE" ).equals( "false" ) ) {
                        InitApp( );
                    }
                    else {
                        HashMap<String, String> Temp = Program.SETTING;
                        Temp.remove( "SUCCESS" );
                        Temp.remove( "ERROR" );

                        // Three server values are merged into the shared settings map and
                        // persisted before InitApp, so the stored DATA_ATUALIZACAO and APP_VERSION
                        // follow the server.
                        Temp.put( "DATA_ATUALIZACAO", result.get( "DATA_ATUALIZACAO" ) );
                        Temp.put( "APP_VERSION", result.get( "APP_VERSION" ) );
                        Temp.put( "CONF_SHOW_OFICINA_ENTRADA", result.get( "CONF_SHOW_OFICINA_ENTRADA" ) );

                        DaoJava.Update( Temp );
                        DaoJava.CloseConnection( );

                        Program.SETTING = Temp;

                        InitApp( );
                    }
                }
                else if( result.get( "ERROR" ).equals( "1" ) ) {
                    // Codes 1, 3, 5 and 6 each show a message and then call Close, which stops the
                    // process with System.exit.
                    PopUp.Alert( SplashScreenActivity.this, "Atenção", "Empresa não Localizada!\nPor favor, entre em contato com a Acme Sistemas." );
                    Close( );
                }
                else if( result.get( "ERROR" ).equals( "2" ) ) {
                    // Code 2 clears the stored operational URL, prefix and update date, persists
                    // them, then opens client setup and finishes the splash.
                    HashMap<String, String> Temp = Program.SETTING;

                    Temp.put( "WS_URL_APP_OPERACIONAL", null );
                    Temp.put( "WS_PREFIX_APP_OPERACIONAL", null );
                    Temp.put( "DATA_ATUALIZACAO", null );

                    DaoJava.Update( Temp );
                    DaoJava.CloseConnection( );

                    Intent intent = new Intent( this, ConfiguraClienteActivity.class );
                    startActivity( intent );
                    finish( );
                }
                else if( result.get( "ERROR" ).equals( "3" ) ) {
                    PopUp.Alert( SplashScreenActivity.this, "Atenção", "Aparelho Não Localizado!\nPor favor, entre em contato com a Acme Sistemas.", true );
                    Close();
                }
                else if( result.get( "ERROR" ).equals( "4" ) ) {
                    // Code 4 opens client setup without finishing, which leaves the splash beneath
                    // it; ERROR values other than 1 to 6 take no action.
                    Intent intent = new Intent( this, ConfiguraClienteActivity.class );
                    startActivity( intent );
                }
                else if( result.get( "ERROR" ).equals( "5" ) ) {
                    PopUp.Alert( SplashScreenActivity.this, "Atenção", "Acesso do Cliente não Autorizado!\nPor favor, entre em contato.", true );
                    Close( );
                }
                else if( result.get( "ERROR" ).equals( "6" ) ) {
                    PopUp.Alert( SplashScreenActivity.this, "Atenção", "Acesso de Aparelho Bloqueado!\nPor favor, entre em contato com o Terminal.", true );
                    Close( );
                }
            }
            else if( result.get( "OPT" ).equals( "version" ) ) {
                System.out.println( " ===============> RESULT: " + result );

                // Version reply: success continues to InitApp, code 1 opens AlertVersionActivity,
                // and any other error text becomes the alert message, with finish in its callback.
                if( Boolean.parseBoolean( result.get( "SUCCESS" ) ) && result.get( "ERROR" ).toString( ).equals( "" ) ) {
                    InitApp( );
                }
                else if( result.get( "ERROR" ).toString( ).equals( "1" ) ) {
                    Intent intent = new Intent( this, AlertVersionActivity.class );
                    startActivity( intent );
                    finish( );
                }
                else {
                    PopUp.Alert( SplashScreenActivity.this, "Atenção", result.get( "ERROR" ), new Callable<Void>( ) {
                        @Override
                        public Void call( ) throws Exception {
                            finish( );
                            return null;
                        }
                    } );
                }
            }
        }
    }




    /**
     * System.exit(0) terminates the whole process, not only this activity.
     */
    private void Close( ) {
        System.exit( 0 );
        finish( );
    }

    private void SetDepositos( ) {
        Depositos.Add( new Deposito( 1, "DEPOT 1", "http://203.0.113.20" + Program.PREFIX ) );
        Depositos.Add( new Deposito( 2, "DEPOT 2", "http://203.0.113.20" + Program.PREFIX ) );
    }
}
