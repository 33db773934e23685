/*
 * Shows the admin screen: it sets the toolbar as the action bar, attaches the left navigation menu
 * from HelperMenu (passing -1 as its selection argument) and fills the public-area message from
 * the shared Program.CONFIG. The back button is overridden to do nothing, and results delivered to
 * SetReturnDados are ignored.
 */
package com.galvara.appsister;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.Program;

import java.io.Serializable;

public class AdminActivity extends AsyncActivity {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, -1).get();

        // The message is shown only when CONFIG exists and holds CONF_MSG_MOBILE_PUBLIC_AREA with
        // a non-empty value. Otherwise the wrapper is made INVISIBLE, so it still takes up its
        // space in the layout.
        if(
                Program.CONFIG != null &&
                        (
                                Program.CONFIG.containsKey("CONF_MSG_MOBILE_PUBLIC_AREA") &&
                                        (!Program.CONFIG.containsKey("CONF_MSG_MOBILE_PUBLIC_AREA") || !Program.CONFIG.getValue("CONF_MSG_MOBILE_PUBLIC_AREA").equals(""))

                        )
                ) {

            ((TextView) findViewById(R.id.text_public)).setText(Program.CONFIG.getValue("CONF_MSG_MOBILE_PUBLIC_AREA"));

        }else{
            ((LinearLayout)findViewById(R.id.public_text_wrapper)).setVisibility(View.INVISIBLE);
        }

	}

	@Override
	public void SetReturnDados(Serializable object) {

	}

    @Override
    public void onBackPressed() { }

}
