/*
 * Builds the left navigation drawer, with an account header, for an activity and sends drawer
 * clicks to the matching screen. GetLeftMenu builds the header through the shared instance,
 * creates the drawer, then adds the entries from GetItensMenu and marks the one whose identifier
 * equals the selected id; GetMenuIcon picks a highlighted icon for that entry. header and menu are
 * static, so each build replaces the previous drawer for every instance, and GetHeader and GetMenu
 * return whatever was built last. Clicks reach SelItemMenu, which checks connectivity and opens
 * either the target activity or the no-internet screen carrying that target.
 */
package com.galvara.appsister.lib.menus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.galvara.appsister.IndexActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AppMode;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ItensMenu;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.deposito.views.TerminalActivity;
import com.galvara.appsister.modules.sobre.views.SobreActivity;
import com.galvara.appsister.modules.usuarios.views.LoginActivity;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class HelperDrawerMenu
{
	/**
	 * Set by GetLeftMenu and later used by SelItemMenu, from the click listener, to start
	 * activities.
	 */
	private  Activity context;
	/**
	 * Static, so shared across all instances and overwritten by every GetHeaderLMenu call.
	 */
	private  static AccountHeader header;
	private  static Drawer menu;
	private Typeface font;
	private static HelperDrawerMenu instance = null;
	
	/**
	 * Lazily creates one shared instance; being an instance method, a caller needs an object
	 * first, as GetLeftMenu does with new HelperDrawerMenu().
	 */
	public  HelperDrawerMenu getInstance() {

		if(HelperDrawerMenu.instance == null)
		{
			HelperDrawerMenu.instance = new HelperDrawerMenu();
		}

		return instance;
	}
	
	/**
	 * Label is the client name, with the selected terminal's name appended in separate-base mode;
	 * the result is also stored in the static header.
	 */
	public  AccountHeader GetHeaderLMenu (Activity context)
	{
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
		font = Typeface.create(font, Typeface.BOLD);

		String txt = Program.CLIENTE_NAME;

		// The null check keeps the label at the client name alone until a terminal has been
		// chosen.
		if( Program.APP_MODE == AppMode.BASE_SEPARADA && Program.T_SEL != null)
		{
			txt += " " + Program.T_SEL.getNome();
		}

		header = new AccountHeaderBuilder()
				.withActivity(context)
				.withPaddingBelowHeader(true)
				.withSelectionFirstLine(txt)
				.withTypeface(font)
				.withDividerBelowHeader(false)
				.withSelectionListEnabledForSingleProfile(false)
				.withProfileImagesVisible(false)
				.build();

		return header;
	}

	public  HelperDrawerMenu GetLeftMenu(Activity context, Toolbar toolbar, Bundle savedInstanceState, long item_selecionado)
	{
		this.context = context;

		HelperDrawerMenu.menu = new DrawerBuilder()
				.withActivity(context)
				.withAccountHeader(new HelperDrawerMenu().getInstance().GetHeaderLMenu(context))
				.withToolbar(toolbar)
				.withSliderBackgroundDrawable( this.context.getResources().getDrawable(R.drawable.bgmenumobile) )
				.withActionBarDrawerToggleAnimated(true)
				.withDrawerGravity(Gravity.LEFT)
				.withSavedInstance(savedInstanceState)
				.withDisplayBelowStatusBar(false)
				.withOnDrawerItemClickListener (
						new Drawer.OnDrawerItemClickListener()
						{
							@Override
							public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
								SelItemMenu(view,position,drawerItem);
								// Returning false leaves the click unconsumed, so the drawer
								// library still applies its default handling after navigation
								// starts.
								return false;
							}
						}
				).withActionBarDrawerToggle(true).build();

		List<IDrawerItem> itens = GetItensMenu(this.context, (int) item_selecionado);

		for(IDrawerItem item : itens)
		{

			// Identifiers are compared as long with the selected id; only a matching entry is
			// marked selected before being added.
			if(item.getIdentifier() == item_selecionado)
			{
				item.withSetSelected(true);
			}

			HelperDrawerMenu.menu.addItem(item);
		}
		
		return this;
	}
	
	public  HelperDrawerMenu get() { return this; }
	/**
	 * Returns null until a header has been built by GetHeaderLMenu.
	 */
	public  AccountHeader GetHeader() {return HelperDrawerMenu.header; }
	public  Drawer GetMenu() {return HelperDrawerMenu.menu; }
	
	private  List<IDrawerItem> GetItensMenu(Activity activity,int item_selected)
	{
		Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
		font = Typeface.create(font, Typeface.BOLD);

		ArrayList<IDrawerItem> itens = new ArrayList<IDrawerItem>();

		// In separate-base mode the terminal selection entry comes first, followed by a divider.
		if( Program.APP_MODE == AppMode.BASE_SEPARADA)
		{
            itens.add
			(
				new PrimaryDrawerItem().withName(R.string.text_selecao_terminal).withIdentifier(ItensMenu.SELECAO_TERMINAL).withIcon(this.GetMenuIcon(ItensMenu.SELECAO_TERMINAL,item_selected)).withTypeface(font)
			);

			itens.add
			(
				new DividerDrawerItem()
			);
		}

		itens.add
		(
			new PrimaryDrawerItem().withName(R.string.text_consulta_booking).withIdentifier(ItensMenu.CONSULTA_BOOKING).withIcon(this.GetMenuIcon(ItensMenu.CONSULTA_BOOKING,item_selected)).withTypeface(font)
		);

		itens.add
		(
			new PrimaryDrawerItem().withName(R.string.text_tracking_container).withIdentifier(ItensMenu.TRACKING_CONTAINER).withIcon(this.GetMenuIcon(ItensMenu.TRACKING_CONTAINER,item_selected)).withTypeface(font)
		);

		itens.add
		(
			new PrimaryDrawerItem().withName(R.string.text_agendamento_importacao).withIdentifier(ItensMenu.AGENDAMENTO_IMPORTACAO).withIcon(this.GetMenuIcon(ItensMenu.AGENDAMENTO_IMPORTACAO,item_selected)).withTypeface(font)
		);

		itens.add
		(
			new PrimaryDrawerItem().withName(R.string.text_agendamento_exportacao).withIdentifier(ItensMenu.AGENDAMENTO_EXPORTACAO).withIcon(this.GetMenuIcon(ItensMenu.AGENDAMENTO_EXPORTACAO,item_selected)).withTypeface(font)
		);

		itens.add
		(
			new PrimaryDrawerItem().withName(R.string.text_area_restrita).withIdentifier(ItensMenu.AREA_RESTRITA).withIcon(this.GetMenuIcon(ItensMenu.AREA_RESTRITA,item_selected)).withTypeface(font)
		);

		itens.add
		(
			new PrimaryDrawerItem().withName(R.string.text_sobre).withIdentifier(ItensMenu.SOBRE).withIcon(this.GetMenuIcon(ItensMenu.SOBRE,item_selected)).withTypeface(font)
		);

		return itens;
	}
	
	private  void SelItemMenu(View view, int position ,IDrawerItem item)
	{
		// This list is indexed by the item's identifier, not by click position, so each ItensMenu
		// constant must equal the index of its target here; for example SOBRE must be 6 to reach
		// SobreActivity. Dividers shift click positions, which is why position is not used.
		ArrayList<Class> itens = new ArrayList<Class>();

		itens.add(TerminalActivity.class);
		itens.add(IndexActivity.class);
		itens.add(IndexActivity.class);
		itens.add(IndexActivity.class);
		itens.add(IndexActivity.class);
		itens.add(LoginActivity.class);
		itens.add(SobreActivity.class);

		// With a connection the target opens directly; otherwise the no-internet screen opens
		// instead.
		if(Helper.CheckConection(this.context))
		{
			Intent i = new Intent(this.context, itens.get( (int) item.getIdentifier()));
			if( item.getIdentifier() == ItensMenu.SOBRE )
			{
				// Only the About screen receives opt=public.
				i.putExtra("opt","public");
			}
			this.context.startActivity(i);
		}
		else
		{
			Intent i = new Intent(this.context, NoInternetActivity.class);
			// The target Class is passed as a Serializable extra so the no-internet screen
			// receives the intended destination.
			i.putExtra("destino", itens.get( (int) item.getIdentifier()));
			this.context.startActivity(i);
		}
	}

	
	/**
	 * Terminal selection, restricted area and About each have their own icon pair; other entries
	 * use the arrow pair, and the _sel variant is returned when pos equals the selected id, e.g.
	 * (SOBRE, SOBRE) gives about_sel.
	 */
	private int GetMenuIcon(int pos,int item_select)
	{
		switch(pos)
		{
			case ItensMenu.SELECAO_TERMINAL:
				return item_select==ItensMenu.SELECAO_TERMINAL ? R.drawable.home_sel : R.drawable.home;
			case ItensMenu.AREA_RESTRITA:
				return item_select==ItensMenu.AREA_RESTRITA ? R.drawable.lock_sel : R.drawable.lock;
			case ItensMenu.SOBRE:
				return item_select==ItensMenu.SOBRE ? R.drawable.about_sel : R.drawable.about;
			default:
				return pos==item_select ? R.drawable.arrow_sel : R.drawable.arrow;
		}
	}
}
