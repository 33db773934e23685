/*
 * Builds the workshop variant of the left navigation drawer and sends its clicks to container,
 * entry/exit, machinery, logout or About screens. GetLeftMenu creates the header through the
 * shared instance, builds the drawer over the bg_splash background, then adds the entries from
 * GetItensMenu, marking the one matching the selected id. header and menu are static, so each
 * build replaces the drawer returned by GetHeader and GetMenu for all instances. SelItemMenu
 * checks connectivity, clears the logged-in user on logout, and starts the chosen screen or the
 * no-internet screen. The global user and app mode in Program decide the header text and whether
 * terminal selection appears.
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
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaActivity;
import com.galvara.appsister.modules.entrada_saida_oficina.views.EntradaSaidaOficinaConsultaActivity;
import com.galvara.appsister.modules.sobre.views.SobreActivity;
import com.galvara.appsister.modules.status_maquinario.views.StatusMaquinarioConsultaActivity;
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

public class HelperMenuOficina
{
	/**
	 * Set by GetLeftMenu; SelItemMenu needs it later to start activities from the click listener.
	 */
	private  Activity context;
	/**
	 * Static, so every instance shares the last header and drawer built.
	 */
	private  static AccountHeader header;
	private  static Drawer menu;
	private Typeface font;
	private static HelperMenuOficina instance = null;
	
	/**
	 * Lazily creates one shared instance; callers first need an object, hence new
	 * HelperMenuOficina().getInstance() in GetLeftMenu.
	 */
	public  HelperMenuOficina getInstance() {

		if(HelperMenuOficina.instance == null)
		{
			HelperMenuOficina.instance = new HelperMenuOficina();
		}

		return instance;
	}
	
	public  AccountHeader GetHeaderLMenu (Activity context)
	{
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
		font = Typeface.create(font, Typeface.BOLD);
		// Shows the logged-in user's USUA_NOME when a user is set, otherwise the client name, on
		// the header's second line.
		String txt = Program.USER != null ? Program.USER.get("USUA_NOME") : Program.CLIENTE_NAME;

		header = new AccountHeaderBuilder()
				.withActivity(context)
				.withPaddingBelowHeader(true)
				.withSelectionSecondLine(txt)
				.withTypeface(font)
				.withDividerBelowHeader(false)
				.withSelectionListEnabledForSingleProfile(false)
				.withProfileImagesVisible(false)
				.build();

		return header;
	}

	public  HelperMenuOficina GetLeftMenu(Activity context, Toolbar toolbar, Bundle savedInstanceState, long item_selecionado)
	{
		this.context = context;
		HelperMenuOficina.menu = new DrawerBuilder()
				.withActivity(context)
				.withAccountHeader(new HelperMenuOficina().getInstance().GetHeaderLMenu(context))
				.withToolbar(toolbar)
				.withSliderBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_splash))
				.withActionBarDrawerToggleAnimated(true)
				.withDrawerGravity(Gravity.LEFT)
				.withSavedInstance(savedInstanceState)
				.withDisplayBelowStatusBar(false)
				.withOnDrawerItemClickListener (
					new Drawer.OnDrawerItemClickListener()
					{
						@Override
						public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
							SelItemMenu(view, position, drawerItem);
							// Returning false leaves the click unconsumed so the drawer library
							// keeps its default behaviour after navigation starts.
							return false;
						}
					}
				).withActionBarDrawerToggle(true).build();

		List<IDrawerItem> itens = GetItensMenu(this.context, (int) item_selecionado);

		for(IDrawerItem item : itens )
		{
			// The long identifier is compared with the selected id, so only the matching entry is
			// shown selected.
			if(item.getIdentifier() == item_selecionado)
			{
				item.withSetSelected(true);
			}

			HelperMenuOficina.menu.addItem(item);

		}

		return this;
	}
	
	public  HelperMenuOficina get() { return this; }
	/**
	 * Both getters return null until GetHeaderLMenu or GetLeftMenu has run.
	 */
	public  AccountHeader GetHeader() {return HelperMenuOficina.header; }
	public  Drawer GetMenu() {return HelperMenuOficina.menu; }
	
	private  List<IDrawerItem> GetItensMenu(Activity activity,int item_selected)
	{
		Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
		font = Typeface.create(font, Typeface.BOLD);

		ArrayList<IDrawerItem> itens = new ArrayList<IDrawerItem>();

		// In separate-base mode a divider and the terminal selection entry are placed before the
		// rest.
		if( Program.APP_MODE == AppMode.BASE_SEPARADA)
		{
			itens.add(new DividerDrawerItem());
			itens.add
					(
							new PrimaryDrawerItem().withName(R.string.text_selecao_terminal).withIdentifier(ItensMenuOficina.SELECAO_TERMINAL).withIcon(this.GetMenuIcon(ItensMenuOficina.SELECAO_TERMINAL,item_selected)).withTypeface(font)
					);
		}

		// Dividers split the menu into queries, logout and About groups; they shift click
		// positions but not identifiers.
		itens.add(new DividerDrawerItem());

		itens.add
				(
					new PrimaryDrawerItem().withName(R.string.text_consulta_container).withIdentifier(ItensMenuOficina.CONSULTA_CONTAINER).withIcon(this.GetMenuIcon(ItensMenuOficina.CONSULTA_CONTAINER,item_selected)).withTypeface(font)
				);

		itens.add
				(
					new PrimaryDrawerItem().withName(R.string.text_entrada_saida).withIdentifier(ItensMenuOficina.ENTRADA_SAIDA).withIcon(this.GetMenuIcon(ItensMenuOficina.ENTRADA_SAIDA,item_selected)).withTypeface(font)
				);

		itens.add
				(
					new PrimaryDrawerItem().withName(R.string.text_status_maquinario).withIdentifier(ItensMenuOficina.STATUS_MAQUINARIO).withIcon(this.GetMenuIcon(ItensMenuOficina.STATUS_MAQUINARIO,item_selected)).withTypeface(font)
				);

		itens.add(new DividerDrawerItem());

		itens.add
				(
					new PrimaryDrawerItem().withName(R.string.text_logout).withIdentifier(ItensMenuOficina.LOGOUT).withIcon(this.GetMenuIcon(ItensMenuOficina.LOGOUT,item_selected)).withTypeface(font)
				);

		itens.add(new DividerDrawerItem());

		itens.add
				(
					new PrimaryDrawerItem().withName(R.string.text_sobre).withIdentifier(ItensMenuOficina.SOBRE).withIcon(this.GetMenuIcon(ItensMenuOficina.SOBRE,item_selected)).withTypeface(font)
				);

		itens.add(new DividerDrawerItem());

		return itens;
	}
	
	private  void SelItemMenu(View view, int position ,IDrawerItem item)
	{
		// Indexed by item identifier rather than click position, so each ItensMenuOficina constant
		// must equal its target's index here; for example LOGOUT must be 4 to reach LoginActivity
		// and SOBRE 5 for SobreActivity.
		ArrayList<Class> itens = new ArrayList<Class>();

		itens.add(IndexActivity.class);
		itens.add(ContainerConsultaActivity.class);
		itens.add(EntradaSaidaOficinaConsultaActivity.class);
		itens.add(StatusMaquinarioConsultaActivity.class);
		itens.add(LoginActivity.class);
		itens.add(SobreActivity.class);

		if(Helper.CheckConection(this.context))
		{
			// Clearing the global user before opening the login screen ends the session; this
			// happens only on the connected path.
			if( item.getIdentifier() == ItensMenuOficina.LOGOUT) Program.USER = null;

			Intent i = new Intent(this.context, itens.get( (int) item.getIdentifier() ));
			// Every screen opened from this menu receives opt=oficina, including About.
			i.putExtra("opt", "oficina" );

			this.context.startActivity(i);
		}
		else
		{
			Intent i = new Intent(this.context, NoInternetActivity.class);
			// Passes the target Class as a Serializable extra so the no-internet screen knows the
			// intended destination; the user is not cleared here.
			i.putExtra("destino", itens.get((int) item.getIdentifier()));

			this.context.startActivity(i);
		}
	}
	
	/**
	 * Terminal selection, About and logout have their own icon pairs; other entries get the arrow
	 * pair, with the _sel drawable when pos equals the selected id, e.g. (LOGOUT, LOGOUT) gives
	 * arrow_left_sel.
	 */
	private int GetMenuIcon(int pos,int item_select)
	{
		switch(pos)
		{
			case ItensMenuOficina.SELECAO_TERMINAL:
				return item_select==ItensMenuOficina.SELECAO_TERMINAL ? R.drawable.home_sel : R.drawable.home;
			case ItensMenuOficina.SOBRE:
				return item_select==ItensMenuOficina.SOBRE ? R.drawable.about_sel : R.drawable.about;
			case ItensMenuOficina.LOGOUT:
				return item_select==ItensMenuOficina.LOGOUT ? R.drawable.arrow_left_sel : R.drawable.arrow_left;
			default:
				return pos==item_select ? R.drawable.arrow_sel : R.drawable.arrow;
		}
	}
}
