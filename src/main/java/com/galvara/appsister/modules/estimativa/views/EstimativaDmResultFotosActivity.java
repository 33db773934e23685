/*
 * Hosts the photo tabs for one container. Each onStart builds a pager with a "Não Enviadas" tab
 * and an "Enviadas" tab and links it to the tab strip in the host activity. The static container
 * map must be set before the fragment starts, because it is handed to both tab fragments, which
 * use it to load their photos.
 */
package com.galvara.appsister.modules.estimativa.views;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;

import java.io.Serializable;
import java.util.HashMap;

public class EstimativaDmResultFotosActivity extends AsyncFragment
{
    public static HashMap<String, String> container;
    public static String opt=null;
    public static int item;


    public EstimativaDmResultFotosActivity()
    {
        super();
    }
    /**
     * Seta o item
     *
     * @param item
     *            - indice do item
     *
     */
    public void SetItem(int item)
    {
        EstimativaDmResultFotosActivity.item=item;
    }


    @Override
    public View onCreateView( LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_estimativa_dm_result_fotos, null);
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // Uses the child fragment manager because the tab pages are nested inside this fragment.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        ViewPager mViewPager = (ViewPager)getActivity().findViewById(R.id.containerFotos);

        TabLayout tabLayout=(TabLayout)getActivity().findViewById(R.id.tabsFotos);

        EstimativaDmResultFotosNEnviadasActivity iCntr=new EstimativaDmResultFotosNEnviadasActivity();
        // container is static in the tab class, so this assignment sets it for every instance of
        // that class.
        iCntr.container=this.container;
        mSectionsPagerAdapter.AddFragment("Não Enviadas", iCntr);

        EstimativaDmResultFotosEnviadasActivity iFotos=new EstimativaDmResultFotosEnviadasActivity();
        iFotos.container=this.container;
        mSectionsPagerAdapter.AddFragment("Enviadas", iFotos);

        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Padding and indicator height are given in pixels.
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabLvl2Sel));
        tabLayout.setSelectedTabIndicatorHeight(10);

	    // Called last, after the adapter is set, so the tabs are built from the filled pager.
	    tabLayout.setupWithViewPager(mViewPager);
    }




    public void SetReturnDados(Serializable object)
    {
    }
}
