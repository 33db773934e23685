/*
 * Hosts two tabs for the chosen booking: its container list and its details. Reads the "item" and
 * "booking" extras, uses item to pick the toolbar title from Program.PERMISSOES, and hands the
 * booking to both fragments through their static fields before the pager shows them. A non-empty
 * instruction text is shown as an alert on opening.
 */
package com.galvara.appsister.modules.segregecao.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;

import java.io.Serializable;
import java.util.HashMap;

public class SegregacaoBookingResultActivity extends AsyncActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private HashMap<String, String> booking;
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segregacao_booking_result);

        Bundle list = this.getIntent().getExtras();
        // The cast unboxes the extra, so a missing "item" throws.
        item = (int) list.get("item");
        booking = (HashMap<String, String>) list.get("booking");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        SegregacaoBookingContainersActivity iCntrs = new SegregacaoBookingContainersActivity();
        // The static field is the only way the fragment receives the booking, so it must be set
        // before the pager starts the fragment.
        SegregacaoBookingContainersActivity.booking = booking;
        // Tabs appear in AddFragment order, so Containers comes first and Booking second.
        mSectionsPagerAdapter.AddFragment("Containers", iCntrs);

        SegregacaoBookingDadosActivity iDados = new SegregacaoBookingDadosActivity();
        SegregacaoBookingDadosActivity.booking = booking;
        mSectionsPagerAdapter.AddFragment("Booking", iDados);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);

        // INST_TEXTO must be present, because toString() is called on it.
        if (!booking.get("INST_TEXTO").toString().equals("")) {
            PopUp.Alert(this, "Atenção", booking.get("INST_TEXTO"));
        }
    }

    /**
     * Replies are handled by each fragment's own SetReturnDados, not here.
     */
    @Override
    public void SetReturnDados(Serializable object) {

    }

    @Override
    public void onBackPressed() {
        // Back starts the booking list again with the same item and finishes this
        // screen.
        Intent i = new Intent(this, SegregacaoBookingActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow takes the same path as the back key.
        onBackPressed();
        return true;
    }
}
