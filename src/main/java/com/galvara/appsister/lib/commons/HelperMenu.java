/*
 * Builds the app's left navigation drawer with MaterialDrawer and sends its clicks to activities.
 * GetLeftMenu creates the drawer with a header from GetHeaderLMenu, fills it from GetItensMenu and
 * routes item clicks to SelItemMenu. SelItemMenu turns the clicked identifier back into an
 * activity class and starts it, or starts NoInternetActivity when offline. Identifiers are
 * positions, so the item list and the click list must keep the same order. The drawer and header
 * live in static fields, so GetMenu and GetHeader on any instance return the latest build.
 */
package com.galvara.appsister.lib.commons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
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

public class HelperMenu {

    private static HelperMenu instance = null;

    /**
     * Static, so each build overwrites these for every instance.
     */
    private static AccountHeader header;
    private static Drawer menu;

    private Typeface font;
    private ArrayList<ItemMenu> itensMenu;

    /**
     * Identifiers of the fixed entries in the current list, -1 when absent; GetMenuIcon compares
     * against them to pick an icon pair.
     */
    private int item_sel_terminal = -1;
    private int item_sobre = -1;
    private int item_login = -1;
    private int item_logout = -1;
    private int item_area = -1;
    private int item_bluetooth = -1;

    /**
     * Set by GetLeftMenu; SelItemMenu needs it to check the connection and start activities.
     */
    private Activity context;

    /**
     * This is an instance method, so some HelperMenu must already exist to reach the shared one;
     * every call after the first returns that same object.
     */
    public HelperMenu getInstance(){

        if(instance == null)
            instance = new HelperMenu();

        return instance;
    }

    public AccountHeader GetHeaderLMenu(Activity actv){
        final Activity context =  actv;

        Typeface custonFont = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        final Typeface font = Typeface.create(custonFont, Typeface.BOLD);

        // The second header line is the user's USUA_NOME when logged in, else the client name.
        String second_line;

        if(Program.USER != null)
            second_line = Program.USER.get("USUA_NOME");
        else
            second_line = Program.CLIENTE_NAME;

        header = new AccountHeaderBuilder()
                .withActivity(actv)
                .withPaddingBelowHeader(false)
                .withSelectionSecondLine(second_line)
                .withTypeface(font)
                .withDividerBelowHeader(false)
                .withHeaderBackground(R.drawable.logobranco)
                        .withSelectionListEnabledForSingleProfile(false)
                .withProfileImagesVisible(false)
                .build();

        return header;
    }

    public HelperMenu GetLeftMenu(Activity actv, Toolbar tbar, Bundle state, long item){
        this.context = actv;

        menu = new DrawerBuilder()
                .withActivity(actv)
                .withAccountHeader(new HelperMenu().getInstance().GetHeaderLMenu(actv))
                .withToolbar(tbar)
                .withSliderBackgroundDrawable(context.getResources().getDrawable(R.drawable.bgmenumobile))
                .withActionBarDrawerToggleAnimated(true)
                .withDrawerGravity(Gravity.LEFT)
                .withSavedInstance(state)
                .withDisplayBelowStatusBar(false)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        SelItemMenu(view, position, drawerItem);
                        // Returning false leaves the click unconsumed, so the drawer goes on with
                        // its default handling.
                        return false;
                    }
                })
                .withActionBarDrawerToggle(true)
                .build();

        // Narrowed to int so GetMenuIcon can also give the selected entry its highlighted icon.
        int i = (int)item;
        for (IDrawerItem idrawer : GetItensMenu(context, i)) {
            if(idrawer.getIdentifier() == item)
                idrawer.withSetSelected(true);
            menu.addItem(idrawer);
        }

        return this;
    }

    public HelperMenu get(){
        return this;
    }

    public AccountHeader GetHeader(){
        return header;
    }

    public Drawer GetMenu(){
        return menu;
    }

    /**
     * Numbers only the clickable entries, from 0 in list order; dividers get no identifier. Logged
     * in with 3 permissions, the permissions are 0 to 2, logout is 3 and about is 4. Logged out,
     * the restricted area is 0 and about is 1.
     */
    private List<IDrawerItem> GetItensMenu(final Activity context, final int item_selecionado){
        Typeface custonFont = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        final Typeface font = Typeface.create(custonFont, Typeface.BOLD);
        itensMenu = new ArrayList<>();

        // Reset first because GetMenuIcon runs as each entry is built; a logout id of 3 left from
        // an earlier build would give permission entry 3 the logout icon.
        item_sel_terminal = -1;
        item_sobre = -1;
        item_login = -1;
        item_logout = -1;
        item_area = -1;

        int cur_item = -1;

        List<IDrawerItem> itens_list = new ArrayList<>();

        if (Program.USER != null) {
            itens_list.add(new DividerDrawerItem());

            for (ItemMenu Permissao : Program.PERMISSOES) {
                cur_item++;

                itens_list.add(new PrimaryDrawerItem()
                        .withName(Permissao.getTitulo())
                        .withIdentifier(cur_item)
                        .withIcon(GetMenuIcon(cur_item, item_selecionado))
                        .withTypeface(font));
            }

            itens_list.add(new DividerDrawerItem());
        }

        if(Program.USER != null) {
            cur_item = cur_item + 1;
            // Set before the entry is built so its icon call already sees it as the logout entry.
            item_logout = cur_item;
            itens_list.add(new PrimaryDrawerItem().withName(R.string.text_logout).withIdentifier(cur_item).withIcon(GetMenuIcon(cur_item, item_selecionado)).withTypeface(font));
            itens_list.add(new DividerDrawerItem());
        }else {
            itens_list.add(new DividerDrawerItem());
            cur_item = cur_item + 1;
            item_area = cur_item;
            itens_list.add(new PrimaryDrawerItem().withName(R.string.text_area_restrita).withIdentifier(cur_item).withTypeface(font).withIcon(GetMenuIcon(cur_item, item_selecionado)));

            itens_list.add(new DividerDrawerItem());
        }

        cur_item = cur_item + 1;
        item_sobre = cur_item;
        itens_list.add(new PrimaryDrawerItem().withName(R.string.text_sobre).withIdentifier(cur_item).withIcon(GetMenuIcon(cur_item, item_selecionado)).withTypeface(font));

        itens_list.add(new DividerDrawerItem());

        return itens_list;
    }

    private void SelItemMenu(View view, int i, IDrawerItem drawerItem){
        int index = (int) drawerItem.getIdentifier();

        // Activities in the same order as the identifiers given in GetItensMenu
        ArrayList<Class> itens_intent = new ArrayList<>();

        // Program.USER and PERMISSOES must be as they were when the menu was built, or an
        // identifier lands on another class or past the end of the list.
        if (Program.USER != null) {
            for (ItemMenu Permissao : Program.PERMISSOES) {
                itens_intent.add(Permissao.getItent());
            }
        }

        // One slot serves both logout (logged in) and restricted area (logged out), since each
        // sits just after the permissions; with 3 permissions, identifier 3 opens LoginActivity
        // and 4 opens SobreActivity.
        itens_intent.add(LoginActivity.class);

        itens_intent.add(SobreActivity.class);

        if(Helper.CheckConection(context)) {
            Intent Item = new Intent(context, itens_intent.get(index));
            Item.putExtra("opt", "oficina");
            Item.putExtra("item", index);
            context.startActivity(Item);
        }else{
            // When offline, NoInternetActivity receives the intended class as destino, plus the
            // index.
            Intent fmain = new Intent(context, NoInternetActivity.class);
            fmain.putExtra("destino", itens_intent.get(index));
            fmain.putExtra("item", index);
            context.startActivity(fmain);
        }
    }

    /**
     * Returns the highlighted drawable when identifier equals item_selecionado, else the plain
     * one; fixed entries get their own pair and the rest, each permission included, get the arrow
     * pair.
     */
    private int GetMenuIcon(int identifier, int item_selecionado){
        if(identifier == item_login){
            return (item_selecionado == identifier ? R.drawable.lock_sel : R.drawable.lock );
        }else if(identifier == item_area){
            return (item_selecionado == identifier ? R.drawable.lock_sel : R.drawable.lock);
        }else if(identifier == item_logout){
            return (item_selecionado == identifier ? R.drawable.arrow_left_sel : R.drawable.arrow_left);
        }else if(identifier == item_sel_terminal){
            return (item_selecionado == identifier ? R.drawable.lock_sel : R.drawable.lock);
        }else if(identifier == item_sobre){
            return (item_selecionado == identifier ? R.drawable.about_sel : R.drawable.about);
        }
        else{
            return (item_selecionado == identifier ? R.drawable.arrow_sel : R.drawable.arrow);
        }
    }
}
