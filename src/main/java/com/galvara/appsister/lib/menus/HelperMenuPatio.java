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
import com.galvara.appsister.lib.commons.ItensMenuPatio;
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
import java.util.List;

/**
 * Este Helper é responsável por montar o menu lateral e suas funcionalidades por toda aplicação mobile.
 */
public class HelperMenuPatio {

    /**
     * Not read by any method here; each method creates its own local font.
     */
    private Typeface font; //Fonte utilizada nos itens do menu

    /**
     * Static, so every build overwrites it for all HelperMenuPatio objects, and GetHeader returns
     * null until GetHeaderLMenu has run once.
     */
    private static AccountHeader header = null; //Objeto de cabeçalho do menu lateral
    /**
     * Static like header; GetMenu returns null until GetLeftMenu has built a drawer, and
     * afterwards returns the latest one.
     */
    private static Drawer menu = null; //Objeto de drawer do menu lateral
    /**
     * Static, so every HelperMenuPatio object hands back the same shared instance from
     * getInstance.
     */
    private static HelperMenuPatio instance = null; //Instanciação do Helper
    /**
     * SelItemMenu reads this on click, so GetLeftMenu sets it before building the drawer.
     */
    private Activity context; //Contexto de onde a criação do menu foi solicitada

    /**
     * Retorna a instancia desse Helper.
     * @return HelperMenu Instancia do Helper.
     */
    public HelperMenuPatio getInstance () {

        // Callable on any object because the field is static; the first call creates the shared
        // instance.
        if (instance == null) {
            instance = new HelperMenuPatio();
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

        // Also stores the result in the static header, so GetHeader reflects this call.
        return header = new AccountHeaderBuilder()
                .withActivity(activity)
                .withPaddingBelowHeader(true)
                .withSelectionFirstLine(nome_header)
                .withTypeface(font)
                .withDividerBelowHeader(false)
                .withHeaderBackground(R.drawable.bg_splash)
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
     * @return HelperMenu Retorna ele mesmo para possibilitar chamadas utilizando obrigatoriamente esse método antes de that.Get() da classe.
     */
    public HelperMenuPatio GetLeftMenu (final Activity activity, Toolbar toolbar, Bundle savedInstanceState, long select_item) {
        context = activity;
        // Replaces the shared static drawer; GetMenu no longer returns any drawer built earlier.
        menu = new DrawerBuilder()
                .withActivity(activity)
                .withAccountHeader(  new HelperMenuPatio().getInstance().GetHeaderLMenu(activity) )
                .withToolbar(toolbar)
                .withSliderBackgroundColor(context.getResources().getColor(R.color.colorTabTextUnselected))
                .withActionBarDrawerToggleAnimated(true)
                .withDrawerGravity(Gravity.LEFT)
                .withSavedInstance(savedInstanceState)
                .withDisplayBelowStatusBar(false)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        SelItemMenu(view, position, drawerItem);
                        // Returning false leaves the click unconsumed, so the library keeps its
                        // default handling after SelItemMenu starts the activity.
                        return false;
                    }
                })
                .withActionBarDrawerToggle(true)
                .build();

        // The int cast is used only for icon matching; selection below compares against the long
        // value, and both agree for ids 0 to 7.
        List<IDrawerItem> itens_menu = GetItensMenu(context, (int)select_item);

        for (IDrawerItem item_menu : itens_menu) {
            // Only the item whose identifier equals select_item is marked; a value outside the ids
            // leaves nothing selected.
            if (item_menu.getIdentifier() == select_item) {
                item_menu.withSetSelected(true);
            }

            // Items are added after build, in list order.
            menu.addItem(item_menu);
        }

        return this;
    }

    /**
     * Método de gerenciamento do objeto do helper do menu lateral possibilitando sua chamada
     * de maneira mais limpa direta pela method GetLeftMenu().get().
     * @return HelperMenu Retorna ele mesmo.
     */
    public HelperMenuPatio get () {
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

        // Identifiers double as indexes into the activity list in SelItemMenu and as cases in
        // GetMenuIcon, so changing one here means changing it there too.
        if (Program.APP_MODE == AppMode.BASE_SEPARADA) {
            // Only pátio mode shows terminal selection; other modes keep ids 1 to 7, so the
            // indexes stay valid.
            itens.add( new PrimaryDrawerItem().withName(R.string.text_selecao_terminal).withIdentifier(ItensMenuPatio.SELECAO_TERMINAL).withIcon( GetMenuIcon(ItensMenuPatio.SELECAO_TERMINAL, item_selected) ).withTypeface(font) );
            itens.add( new DividerDrawerItem() );
        }

        itens.add( new PrimaryDrawerItem().withName(R.string.text_consulta_container).withIdentifier(ItensMenuPatio.CONSULTA_CONTAINER).withIcon( GetMenuIcon(ItensMenuPatio.CONSULTA_CONTAINER, item_selected) ).withTypeface(font) );
        itens.add( new DividerDrawerItem() );
        itens.add( new PrimaryDrawerItem().withName(R.string.text_remover).withIdentifier(ItensMenuPatio.REMOVER).withIcon( GetMenuIcon(ItensMenuPatio.REMOVER, item_selected) ).withTypeface(font) );
        itens.add( new PrimaryDrawerItem().withName(R.string.text_carregar).withIdentifier(ItensMenuPatio.CARREGAR).withIcon( GetMenuIcon(ItensMenuPatio.CARREGAR, item_selected) ).withTypeface(font) );
        itens.add( new PrimaryDrawerItem().withName(R.string.text_embarque).withIdentifier(ItensMenuPatio.EMBARQUE).withIcon( GetMenuIcon(ItensMenuPatio.EMBARQUE, item_selected) ).withTypeface(font) );
        itens.add( new PrimaryDrawerItem().withName(R.string.text_descarga).withIdentifier(ItensMenuPatio.DESCARGA).withIcon( GetMenuIcon(ItensMenuPatio.DESCARGA, item_selected) ).withTypeface(font) );
        itens.add( new DividerDrawerItem() );
        itens.add( new PrimaryDrawerItem().withName(R.string.text_sobre).withIdentifier(ItensMenuPatio.SOBRE).withIcon( GetMenuIcon(ItensMenuPatio.SOBRE, item_selected) ).withTypeface(font) );
        itens.add( new DividerDrawerItem() );
        itens.add( new PrimaryDrawerItem().withName(R.string.text_logout).withIdentifier(ItensMenuPatio.LOGOUT).withIcon( GetMenuIcon(ItensMenuPatio.LOGOUT, item_selected) ).withTypeface(font) );
        itens.add( new DividerDrawerItem() );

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
        // The position in this list is the item identifier from GetItensMenu, e.g. id 6 opens
        // SobreActivity; keep both in the same order.
        List<Class> itens = new ArrayList<>();

        itens.add(TerminalActivity.class); //Seleção do terminal
        itens.add(ContainerConsultaActivity.class); //Consulta de container
        // Ids 2 to 5 all open IndexActivity.
        itens.add(IndexActivity.class); //Remover
        itens.add(IndexActivity.class); //Carregar
        itens.add(IndexActivity.class); //Embarque
        itens.add(IndexActivity.class); //Descarga
        itens.add(SobreActivity.class); //Sobre a empresa e app
        itens.add(LoginActivity.class); //Logout

        //Limpeza da sessão para impedir que seja possivel recarregar a página e continuar logado
        if (item.getIdentifier() == ItensMenuPatio.LOGOUT) {
            Program.USER = null;
        }

        if (Helper.CheckConection(context) == true) {
            Intent i = new Intent(context, itens.get((int) item.getIdentifier()));

            //Carregar e consulta de container
            if (item.getIdentifier() == ItensMenuPatio.CARREGAR || item.getIdentifier() == ItensMenuPatio.CONSULTA_CONTAINER) {
                i.putExtra("opt", "patio");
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

        // Ids 1 to 5 share the arrow icon; each case picks the _sel variant only when its id is
        // the selected one.
        switch (position) {
            case ItensMenuPatio.SELECAO_TERMINAL: //Seleção do terminal
                icone = (selected == position) ? R.drawable.home_sel : R.drawable.home;
                break;
            case ItensMenuPatio.LOGOUT: //Logout
                icone = (selected == position) ? R.drawable.arrow_left_sel : R.drawable.arrow_left;
                break;
            case ItensMenuPatio.SOBRE: //Sobre
                icone = (selected == position) ? R.drawable.about_sel : R.drawable.about;
                break;
            default:
                icone = (position == selected) ? R.drawable.arrow_sel : R.drawable.arrow;
        }

        return icone;
    }
}
