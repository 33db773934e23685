/*
 * Skips the SOAP call and delivers an empty Serializable. Because content stays empty,
 * onPostExecute runs ProcessResult only for ValidateInstall.
 */
package com.galvara.appsister.lib.commons;

import java.io.Serializable;

public class RestTest extends RestOperation{


    public RestTest(AsyncActivity activity){
        super(activity);
    }

    @Override
    public void AccessWebService(){

    }

    @Override
    public void ProcessResult(){
        activity.SetReturnDados(new Serializable(){

        });
    }


}
