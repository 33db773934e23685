package com.galvara.appsister.lib.menus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AppMode;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Este Helper é responsável por montar o menu lateral e suas funcionalidades para áreas sem acesso.
 */
public class HelperMenuPublic {

    /**
     * Not read by any method here; each method creates its own local font.
     */
    private Typeface font; //Fonte utilizada nos itens do menu

    /**
     * Static, so every build overwrites it for all HelperMenuPublic objects; GetHeader returns
     * null until GetHeaderLMenu has run once.
     */
    private static AccountHeader header = null; //Objeto de cabeçalho do menu lateral
    /**
     * Static like header; GetMenu returns null until GetLeftMenu has built a drawer.
     */
    private static Drawer menu = null; //Objeto de drawer do menu lateral
    /**
     * Static, so every HelperMenuPublic object hands back the same shared instance.
     */
    private static HelperMenuPublic instance = null; //Instanciação do Helper
    /**
     * SelItemMenu reads this on click, so GetLeftMenu sets it before building the drawer.
     */
    private Activity context; //Contexto de onde a criação do menu foi solicitada

    /**
     * Retorna a instancia desse Helper.
     * @return HelperMenuPublic Instancia do Helper.
     */
    public HelperMenuPublic getInstance () {

        if (instance == null) {
            instance = new HelperMenuPublic();
        }

        return instance;
    }

    /**
     * Controi o cabeçalho exibido no topo do menu lateral exibindo a primeira linha de informações
     * importantes para o usuário (nome do cliente e, no modo pátio, o terminal selecionado).
     * @param activity Activity de onde o menu is solicitado.
     * @return AccountHeader Retorna o cabeçalho do menu para ser utilizado em sua geração.
     */
    public AccountHeader GetHeaderLMenu (Activity activity) {
        // Rebuilt from the asset on every call, with bold applied over the regular face.
        final Typeface font = Typeface.create(Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoCondensed-Regular.ttf"), Typeface.BOLD);

        String nome_header = "";

        //Modo pátio (APP_MODE == 1)
        if (Program.APP_MODE == AppMode.BASE_SEPARADA && Program.T_SEL != null) {
            nome_header = (Program.CLIENTE_NAME + " " + Program.T_SEL.getNome());
        }
        else {
            nome_header = Program.CLIENTE_NAME;
        }

        // Also stores the result in the static header. Unlike the pátio header, no background or
        // padding is set here.
        return header = new AccountHeaderBuilder()
                .withActivity(activity)
                .withSelectionFirstLine(nome_header)
                .withTypeface(font)
                .withDividerBelowHeader(false)
                .withThreeSmallProfileImages(false)
                .withOnlySmallProfileImagesVisible(true)
                .withSelectionListEnabledForSingleProfile(false)
                .withProfileImagesVisible(false)
                .build();
    }

    /**
     * Exibe o menu lateral podendo assim listar todos os itens do menu. Neste momento ocorre o gerenciamento
     * da seleção e implementação das ações de cada item selecionado.
     * @param activity Activity de origem em que o menu foi solicitado.
     * @param toolbar Barra inferior de ferramentas da activity.
     * @param savedInstanceState Parametro original para a exibição do menu.
     * @param select_item Informa qual item deverá aparecer como selecionado dentre os itens listados no menu.
     * @return HelperMenuPublic Retorna ele mesmo para possibilitar chamadas utilizando obrigatoriamente esse método antes de that.Get() da classe.
     */
    public HelperMenuPublic GetLeftMenu (final Activity activity, Toolbar toolbar, Bundle savedInstanceState, long select_item) {
        context = activity;
        // Replaces the shared static drawer.
        menu = new DrawerBuilder()
                .withActivity(activity)
                .withAccountHeader(  new HelperMenuPublic().getInstance().GetHeaderLMenu(activity) )
                .withToolbar(toolbar)
                .withSliderBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_splash))
                .withActionBarDrawerToggleAnimated(true)
                .withDrawerGravity(Gravity.LEFT)
                .withSavedInstance(savedInstanceState)
                .withDisplayBelowStatusBar(false)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        SelItemMenu(view, position, drawerItem);
                        // Returning false leaves the click unconsumed, so the library keeps its
                        // default handling.
                        return false;
                    }
                })
                .withActionBarDrawerToggle(true)
                .build();

        // The int cast feeds icon matching; selection below compares against the long value.
        List<IDrawerItem> itens_menu = GetItensMenu(context, (int)select_item);

        for (IDrawerItem item_menu : itens_menu) {
            // Only the item whose identifier equals select_item is marked; other values leave
            // nothing selected.
            if (item_menu.getIdentifier() == select_item) {
                item_menu.withSetSelected(true);
            }

            menu.addItem(item_menu);
        }

        return this;
    }

    /**
     * Método de gerenciamento do objeto do helper do menu lateral possibilitando sua chamada
     * de maneira mais limpa direta pela method GetLeftMenu().get().
     * @return HelperMenuPublic Retorna ele mesmo.
     */
    public HelperMenuPublic get () {
        return this;
    }

    /**
     * Método semi publico para a obtenção do cabeçalho do menu lateral.
     * @return AccountHeader Retorna o cabeçalho do menu lateral.
     */
    public AccountHeader GetHeader () {
        return header;
    }

    /**
     * Método semi publico para a obtenção do menu lateral
     * @return Drawer Retorna o objeto do menu lateral.
     */
    public Drawer GetMenu () {
        return menu;
    }

    /**
     * Constroi cada item do menu lateral para possibilitar futuramente sua inclusão dentro do mesmo.
     * @param activity Activity de origem em que foi solicitado o menu lateral.
     * @param item_selected Opção de item selecionado dentre as op~ções do menu.
     * @return List<IDrawerItem> Lista contendo os itens finalizados do menu lateral.
     */
    private List<IDrawerItem> GetItensMenu (Activity activity, int item_selected) {
        final Typeface font = Typeface.create(Typeface.createFromAsset(activity.getAssets(), "fonts/RobotoCondensed-Regular.ttf"), Typeface.BOLD);
        List<IDrawerItem> itens = new ArrayList<>();

        // In pátio mode the divider comes before terminal selection, the reverse of the order in
        // HelperMenuPatio.
        if (Program.APP_MODE == AppMode.BASE_SEPARADA) {
            itens.add( new DividerDrawerItem() );
            itens.add( new PrimaryDrawerItem().withName(R.string.text_selecao_terminal).withIdentifier(ItensMenuPublic.SELECAO_TERMINAL).withIcon( GetMenuIcon(ItensMenuPublic.SELECAO_TERMINAL, item_selected) ).withTypeface(font) );
        }

        // This is the same map object held by Program; nothing here modifies it.
        HashMap<String, Class> selects = Program.MODULOS;

        // Adds a single restricted-area item when the map has at least one entry; an empty map
        // gives none.
        for (Map.Entry<String, Class> select : selects.entrySet()) {
            String select_name = select.getKey();
            Class select_classe = select.getValue();

            itens.add( new PrimaryDrawerItem().withName(R.string.text_area_restrita).withIdentifier(ItensMenuPublic.AREA_RESTRITA).withIcon( GetMenuIcon(ItensMenuPublic.AREA_RESTRITA, item_selected) ).withTypeface(font) );
            break;
        }

        return itens;
    }

    /**
     * Ação carregada sempre que um item for selecionado dentro do menu lateral fornecendo uma resposta
     * ao click dentro do mesmo e replicando as ações necessárias para cada item selecionado.
     * @param view View original possibilitando usar o context para uma nova inicialização.
     * @param position Indica o número do item.
     * @param item Item em si, possibilita identificar por nome ou id qual o item em click.
     */
    private void SelItemMenu (View view, int position, IDrawerItem item) {
        // The index is the item identifier, so this order must match ItensMenuPublic: 0 terminal,
        // 1 consulta, 2 login, 3 sobre. AREA_RESTRITA (2) therefore opens LoginActivity.
        List<Class> itens = new ArrayList<>();

        itens.add(TerminalActivity.class); //Seleção do terminal
        itens.add(ContainerConsultaActivity.class); //Consulta de container
        itens.add(LoginActivity.class); //Login
        itens.add(SobreActivity.class); //Sobre a empresa e app

        if (Helper.CheckConection(context) == true) {
            Intent i = new Intent(context, itens.get((int) item.getIdentifier()));

            // Only sobre and consulta get opt=public, and only on the online path.
            if (item.getIdentifier() == ItensMenuPublic.SOBRE || item.getIdentifier() == ItensMenuPublic.CONSULTA_CONTAINER) {
                i.putExtra("opt", "public");
            }

            context.startActivity(i);
        }
        else {
            // When offline, the target class is passed as the destino extra instead of being
            // opened.
            Intent i = new Intent(context, NoInternetActivity.class);
            i.putExtra("destino", itens.get((int) item.getIdentifier()));

            context.startActivity(i);
        }
    }

    /**
     * Retorna o icone do item de acordo com sua posição atual e caso esteja selecionado ou não
     * @param position Número do item à ter seu icone recebido
     * @param selected Numero do item que está selecionado no menu neste momento
     * @return int Código do icone recebido através do R (resource) do Android
     */
    private int GetMenuIcon (int position, int selected) {
        int icone = 0;

        // CONSULTA_CONTAINER has no case of its own and falls to the arrow icon.
        switch (position) {
            case ItensMenuPublic.SELECAO_TERMINAL:
                icone = (selected == position) ? R.drawable.home_sel : R.drawable.home;
                break;
            case ItensMenuPublic.AREA_RESTRITA:
                icone = (selected == position) ? R.drawable.lock_sel : R.drawable.lock;
                break;
            case ItensMenuPublic.SOBRE:
                icone = (selected == position) ? R.drawable.about_sel : R.drawable.about;
                break;
            default:
                icone = (position == selected) ? R.drawable.arrow_sel : R.drawable.arrow;
        }

        return icone;
    }
}
